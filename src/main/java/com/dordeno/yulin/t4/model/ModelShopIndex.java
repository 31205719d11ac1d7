/*
 * Holds the data of a store's home page as one feed item: a free-shipping offer, follow state,
 * store details, index log entries, three CommonBean lists, coupons and four share strings. Every
 * member is a plain getter or setter with no validation, so list fields stay null until set and
 * callers must check before iterating. Neither SociaxItem hook draws on the fields here:
 * checkValid gives false and getUserface gives null whatever they hold.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.FreeShippingBean;
import com.dordeno.yulin.model.IndexLogBean;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelShopIndex extends SociaxItem {

    private FreeShippingBean full_package;
    /**
     * Kept as an int rather than a boolean, so whatever number is supplied is stored as is; the
     * class draws no line between 0, 1 or other values.
     */
    private int is_follow;
    private StoreDataBean store_data;
    private List<IndexLogBean> index_log;
    /**
     * discount_rank, salenum_rank and goods_list share the CommonBean element type, so only the
     * field an entry sits in tells the three lists apart.
     */
    private List<CommonBean> discount_rank;
    private List<CommonBean> salenum_rank;
    private List<CommonBean> goods_list;
    private List<ModelCoupon> coupon_data;

    /**
     * The four share_ strings are independent; nothing here requires them to be set together or
     * checks that share_url or share_icon is non-empty.
     */
    private String share_title;
    private String share_description;
    private String share_icon;
    private String share_url;

    public FreeShippingBean getFull_package() {
        return full_package;
    }

    public void setFull_package(FreeShippingBean full_package) {
        this.full_package = full_package;
    }

    public List<IndexLogBean> getIndex_log() {
        return index_log;
    }

    public void setIndex_log(List<IndexLogBean> index_log) {
        this.index_log = index_log;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public List<CommonBean> getDiscount_rank() {
        return discount_rank;
    }

    public void setDiscount_rank(List<CommonBean> discount_rank) {
        this.discount_rank = discount_rank;
    }

    public List<CommonBean> getSalenum_rank() {
        return salenum_rank;
    }

    public void setSalenum_rank(List<CommonBean> salenum_rank) {
        this.salenum_rank = salenum_rank;
    }

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CommonBean> goods_list) {
        this.goods_list = goods_list;
    }

    public StoreDataBean getStore_data() {
        return store_data;
    }

    public void setStore_data(StoreDataBean store_data) {
        this.store_data = store_data;
    }

    public List<ModelCoupon> getCoupon_data() {
        return coupon_data;
    }

    public void setCoupon_data(List<ModelCoupon> coupon_data) {
        this.coupon_data = coupon_data;
    }


    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_description() {
        return share_description;
    }

    public void setShare_description(String share_description) {
        this.share_description = share_description;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    @Override
    public boolean checkValid() {
        return false;
    }


    @Override
    public String getUserface() {
        return null;
    }
}
