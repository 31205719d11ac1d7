/*
 * Holds one store's group in a cart listing: store details, its goods list, coupon data and a
 * memo, as plain fields with getters and setters. The only derived value is the coupon price,
 * whose getter turns an empty value into "0" so callers always get some text; every other getter
 * returns its field as stored.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class ShoppingCartListBean extends SociaxItem {

    private int store_id;
    private String store_name;
    private int seller_uid;
    private String activity_type;
    private int is_coupon;
    private String use_coupon_price;
    private String memo;

    private int use_coupon_type;//	使用优惠券类型 0未使用1平台2商家
    private int use_coupon_rid;//使用的优惠券id， 0未使用

    /**
     * coupon_list is a single CouponListBean, not a list, and stays null until setCoupon_list is
     * called.
     */
    private CouponListBean coupon_list;
    /**
     * Starts at -1 rather than the int default of 0, so a bean whose value was never set can be
     * told apart from one set to 0; only the setter changes it.
     */
    private int selected_coupon = -1;
    private List<GoodsListBean> goods_list;

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getSeller_uid() {
        return seller_uid;
    }

    public void setSeller_uid(int seller_uid) {
        this.seller_uid = seller_uid;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public int getIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(int is_coupon) {
        this.is_coupon = is_coupon;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    public CouponListBean getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(CouponListBean coupon_list) {
        this.coupon_list = coupon_list;
    }

    public int getSelected_coupon() {
        return selected_coupon;
    }

    public void setSelected_coupon(int selected_coupon) {
        this.selected_coupon = selected_coupon;
    }

    /**
     * Falls back to "0" when NullUtil.isStringEmpty reports the field empty; otherwise the stored
     * text comes back unchanged, so a price set as "12.5" is returned as "12.5".
     */
    public String getUse_coupon_price() {
        return NullUtil.isStringEmpty(use_coupon_price)?"0":use_coupon_price;
    }

    /**
     * Stores the raw value, so the field may be empty while the getter reports "0".
     */
    public void setUse_coupon_price(String use_coupon_price) {
        this.use_coupon_price = use_coupon_price;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getUse_coupon_type() {
        return use_coupon_type;
    }

    public void setUse_coupon_type(int use_coupon_type) {
        this.use_coupon_type = use_coupon_type;
    }

    public int getUse_coupon_rid() {
        return use_coupon_rid;
    }

    public void setUse_coupon_rid(int use_coupon_rid) {
        this.use_coupon_rid = use_coupon_rid;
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
