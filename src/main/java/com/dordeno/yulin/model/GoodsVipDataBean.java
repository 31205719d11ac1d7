/*
 * Groups a goods item's VIP pricing data: minimum and maximum price entries, a preformatted
 * reduction text, and a list of per-goods VIP tags. Every value is plain state behind getters and
 * setters, with prices held as Strings.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

public class GoodsVipDataBean implements Serializable {


    private PriceData price_min;
    private PriceData price_max;
    private String reduce_vip_price_format;
    /**
     * Null until set; Java serialization of this bean succeeds only if the list's runtime class
     * and PriceData are themselves Serializable.
     */
    private List<VipGoodsTagBean> vip_goods_tag;

    public List<VipGoodsTagBean> getVip_goods_tag() {
        return vip_goods_tag;
    }

    public void setVip_goods_tag(List<VipGoodsTagBean> vip_goods_tag) {
        this.vip_goods_tag = vip_goods_tag;
    }

    public PriceData getPrice_min() {
        return price_min;
    }

    public void setPrice_min(PriceData price_min) {
        this.price_min = price_min;
    }

    public PriceData getPrice_max() {
        return price_max;
    }

    public void setPrice_max(PriceData price_max) {
        this.price_max = price_max;
    }

    public String getReduce_vip_price_format() {
        return reduce_vip_price_format;
    }

    public void setReduce_vip_price_format(String reduce_vip_price_format) {
        this.reduce_vip_price_format = reduce_vip_price_format;
    }

    /**
     * Static nested class, so instances need no outer GoodsVipDataBean. It implements Serializable
     * so tags inside vip_goods_tag serialize along with the parent bean.
     */
    public static class VipGoodsTagBean implements Serializable {

        private String tag_name;
        private int goods_id;
        private String goods_vip_price;
        private String goods_price;

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_vip_price() {
            return goods_vip_price;
        }

        public void setGoods_vip_price(String goods_vip_price) {
            this.goods_vip_price = goods_vip_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }
    }
}
