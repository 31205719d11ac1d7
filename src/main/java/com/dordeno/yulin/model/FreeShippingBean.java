package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

/**
 * A "free shipping above a price" campaign of a shop, with the areas it covers and how many goods
 * take part.
 */
public class FreeShippingBean implements Serializable {
    private int full_id;
    private String title;
    private String price_limit_format;
    private String ctime_format;
    private int goods_commonids_count;
    private List<AreaBean> area_list;

    public int getFull_id() {
        return full_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice_limit_format() {
        return price_limit_format;
    }

    public String getCtime_format() {
        return ctime_format;
    }

    public int getGoods_commonids_count() {
        return goods_commonids_count;
    }

    public void setGoods_commonids_count(int goods_commonids_count) {
        this.goods_commonids_count = goods_commonids_count;
    }

    public List<AreaBean> getArea_list() {
        return area_list;
    }

    /**
     * An area the campaign covers.
     */
    public static class AreaBean implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
