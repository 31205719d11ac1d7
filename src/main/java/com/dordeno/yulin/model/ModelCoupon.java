/*
 * Holds one coupon record as plain state: ids, issuing store, threshold and discount amounts in
 * raw and formatted string form, a validity window, issue counts, per-user counts and the goods it
 * is scoped to. Each member is a field with a matching getter and setter, so no method computes or
 * checks anything, and a value read back is exactly the one last set. Fields never set keep Java
 * defaults: 0 for numbers, false for is_check, and null for strings, lists and coupon_user, so
 * readers must null-check those before use.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelCouponNew;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * Package: com.dordeno.yulin.model
 * FileName: ModelCoupon
 */
public class ModelCoupon extends SociaxItem {
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
    /**
     * Only the three codes in the trailing note are documented, and setType stores any int without
     * checking it.
     */
    private int type;//0平台,1商家,2代金券
    private int coupon_id;
    private int coupon_rid;
    private int is_coupon_rid;
    private int goods_commonid;
    private String store_name;
    /**
     * The formatted strings and the raw full_price and price strings are set independently, so
     * nothing here keeps the formatted text in step with the raw value.
     */
    private String full_price_format;
    private String price_format;
    /**
     * starttime and endtime are independent longs that no method compares, so a window whose start
     * is after its end is stored as given.
     */
    private long starttime;
    private long endtime;
    private String full_price;
    private String price;
    private int amount;
    private int limit_amount;
    private int is_secret;
    /**
     * Typed with the nested CouponUser of ModelCouponNew, so this model reuses that per-user
     * shape; it stays null until setCoupon_user is called.
     */
    private ModelCouponNew.CouponUser coupon_user;
    /**
     * get_amount and unget_amount are stored apart from amount and none is derived from another
     * here, so changing one leaves the others as they were.
     */
    private int get_amount;
    private int unget_amount;
    /**
     * is_check is the only boolean field; every other is_ field here is an int, so test those
     * against a value rather than as a boolean.
     */
    private boolean is_check;
    private int scene;
    private int is_scope_goods;
    /**
     * Ids are boxed Integers, so a null element throws a NullPointerException when unboxed into an
     * int; goods holds full CommonBean entries, and the two lists are set separately with no check
     * that they match.
     */
    private List<Integer> goods_commonids_format;
    private List<CommonBean> goods;
    private int is_stopissue;
    /**
     * The three per-user counts are independent ints, and nothing here enforces that used plus
     * unused equals received.
     */
    private int user_use_amount;//用户使用优惠券数量
    private int user_unuse_amount;//用户未使用优惠券数量
    private int user_get_amount;//用户领取优惠券数量

    public int getIs_secret() {
        return is_secret;
    }

    public void setIs_secret(int is_secret) {
        this.is_secret = is_secret;
    }

    public ModelCouponNew.CouponUser getCoupon_user() {
        return coupon_user;
    }

    public void setCoupon_user(ModelCouponNew.CouponUser coupon_user) {
        this.coupon_user = coupon_user;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getIs_coupon_rid() {
        return is_coupon_rid;
    }

    public void setIs_coupon_rid(int is_coupon_rid) {
        this.is_coupon_rid = is_coupon_rid;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getIs_scope_goods() {
        return is_scope_goods;
    }

    public void setIs_scope_goods(int is_scope_goods) {
        this.is_scope_goods = is_scope_goods;
    }

    public List<Integer> getGoods_commonids_format() {
        return goods_commonids_format;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list, or to
     * the one the getter returns, change this coupon; setGoods works the same way.
     */
    public void setGoods_commonids_format(List<Integer> goods_commonids_format) {
        this.goods_commonids_format = goods_commonids_format;
    }

    public List<CommonBean> getGoods() {
        return goods;
    }

    public void setGoods(List<CommonBean> goods) {
        this.goods = goods;
    }

    public int getIs_stopissue() {
        return is_stopissue;
    }

    public void setIs_stopissue(int is_stopissue) {
        this.is_stopissue = is_stopissue;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getCoupon_rid() {
        return coupon_rid;
    }

    public void setCoupon_rid(int coupon_rid) {
        this.coupon_rid = coupon_rid;
    }

    public int getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(int goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public String getPrice_format() {
        return price_format;
    }

    public void setPrice_format(String price_format) {
        this.price_format = price_format;
    }

    public String getFull_price_format() {
        return full_price_format;
    }

    public void setFull_price_format(String full_price_format) {
        this.full_price_format = full_price_format;
    }

    public int getUser_get_amount() {
        return user_get_amount;
    }

    public void setUser_get_amount(int user_get_amount) {
        this.user_get_amount = user_get_amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFull_price() {
        return full_price;
    }

    public void setFull_price(String full_price) {
        this.full_price = full_price;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getLimit_amount() {
        return limit_amount;
    }

    public void setLimit_amount(int limit_amount) {
        this.limit_amount = limit_amount;
    }

    public int getGet_amount() {
        return get_amount;
    }

    public void setGet_amount(int get_amount) {
        this.get_amount = get_amount;
    }

    public int getUnget_amount() {
        return unget_amount;
    }

    public void setUnget_amount(int unget_amount) {
        this.unget_amount = unget_amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUser_use_amount() {
        return user_use_amount;
    }

    public void setUser_use_amount(int user_use_amount) {
        this.user_use_amount = user_use_amount;
    }

    public int getUser_unuse_amount() {
        return user_unuse_amount;
    }

    public void setUser_unuse_amount(int user_unuse_amount) {
        this.user_unuse_amount = user_unuse_amount;
    }

}
