/*
 * Holds one coupon's data with the same flat fields as ModelCouponNew plus
 * available_coupon_goods_list, a list of GoodsListBean. It does not extend ModelCouponNew and
 * lacks its coupon_user and isNotEnable fields, so an instance cannot be passed where a
 * ModelCouponNew is expected, and turning one into the other means copying field by field. Every
 * method only stores or returns a field.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.GoodsListBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization succeeds only when each non-null list field holds a serializable list whose
 * elements, including each GoodsListBean, are serializable too.
 */
public class ModelCouponSolution implements Serializable {

    /**
     * Sits apart from coupon_id; nothing here relates the two.
     */
    private int coupon_rid;
    private String jump_url;//优惠券跳转链接
    private int scene;

    public int getCoupon_rid() {
        return coupon_rid;
    }

    public void setCoupon_rid(int coupon_rid) {
        this.coupon_rid = coupon_rid;
    }

    /**
     * Each list setter keeps the given reference, so the getter returns that same list; any list
     * left unset reads as null.
     */
    private List<Integer> contains_goods_commonids;
    private List<Integer> contains_goods_ids;
    /**
     * The only field that ModelCouponNew lacks; it holds goods objects rather than ids, and
     * nothing here checks that they match contains_goods_ids.
     */
    private List<GoodsListBean> available_coupon_goods_list;

    private int coupon_id;
    private int uid;
    /**
     * price and full_price are plain ints with no scale applied; price_format and
     * full_price_format are set separately and may disagree with them.
     */
    private int price;
    private int full_price;
    private String full_price_format;
    private String price_format;
    /**
     * Times are int, capped at 2147483647, with no check that endtime follows starttime.
     */
    private int starttime;
    private int endtime;
    /**
     * The count fields are independent: setting use_amount to 3 leaves unuse_amount and get_amount
     * as they were, since no code derives one from another.
     */
    private int amount;
    private int limit_amount;
    private int get_amount;
    private int use_amount;
    private int unuse_amount;
    private int get_dateline;
    private int use_dateline;
    private int unget_amount;
    /**
     * Kept as a String with no parsing, next to the List<Integer> id fields; the two forms are not
     * synchronized.
     */
    private String goods_commonids; //限制商品公共ID
    private int store_id;
    private int type;

    /**
     * The is_ fields are int, so their setters accept any value, not just 0 and 1.
     */
    private int is_scope_goods;
    private int attach_id;
    private int proportion;

    private int is_choiceness;
    private int is_stopissue;
    private int is_updategoods;
    private int is_secret;
    /**
     * Unlike ModelCouponNew, no CouponUser field follows, so per-user data lives only in the flat
     * uid, amount and dateline fields.
     */
    private String store_name;

    //----活动--
    private int a_uid;
    /**
     * These a_ fields, with a_uid above, are separate from their unprefixed counterparts and
     * nothing copies values between them.
     */
    private int a_get_amount;
    private int a_starttime;
    private int a_endtime;


    /**
     * Accessors follow the getX/setX pattern for every field; none validates or transforms its
     * value.
     */
    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFull_price() {
        return full_price;
    }

    public void setFull_price(int full_price) {
        this.full_price = full_price;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public int getEndtime() {
        return endtime;
    }

    public void setEndtime(int endtime) {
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

    public String getGoods_commonids() {
        return goods_commonids;
    }

    public void setGoods_commonids(String goods_commonids) {
        this.goods_commonids = goods_commonids;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(int attach_id) {
        this.attach_id = attach_id;
    }

    public int getProportion() {
        return proportion;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public int getIs_choiceness() {
        return is_choiceness;
    }

    public void setIs_choiceness(int is_choiceness) {
        this.is_choiceness = is_choiceness;
    }

    public int getIs_stopissue() {
        return is_stopissue;
    }

    public void setIs_stopissue(int is_stopissue) {
        this.is_stopissue = is_stopissue;
    }

    public int getIs_updategoods() {
        return is_updategoods;
    }

    public void setIs_updategoods(int is_updategoods) {
        this.is_updategoods = is_updategoods;
    }

    public int getIs_secret() {
        return is_secret;
    }

    public void setIs_secret(int is_secret) {
        this.is_secret = is_secret;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUse_amount() {
        return use_amount;
    }

    public void setUse_amount(int use_amount) {
        this.use_amount = use_amount;
    }

    public int getUnuse_amount() {
        return unuse_amount;
    }

    public void setUnuse_amount(int unuse_amount) {
        this.unuse_amount = unuse_amount;
    }

    public int getGet_dateline() {
        return get_dateline;
    }

    public void setGet_dateline(int get_dateline) {
        this.get_dateline = get_dateline;
    }

    public int getUse_dateline() {
        return use_dateline;
    }

    public void setUse_dateline(int use_dateline) {
        this.use_dateline = use_dateline;
    }

    public int getA_uid() {
        return a_uid;
    }

    public void setA_uid(int a_uid) {
        this.a_uid = a_uid;
    }

    public int getA_get_amount() {
        return a_get_amount;
    }

    public void setA_get_amount(int a_get_amount) {
        this.a_get_amount = a_get_amount;
    }

    public int getA_starttime() {
        return a_starttime;
    }

    public void setA_starttime(int a_starttime) {
        this.a_starttime = a_starttime;
    }

    public int getA_endtime() {
        return a_endtime;
    }

    public void setA_endtime(int a_endtime) {
        this.a_endtime = a_endtime;
    }

    /**
     * Returned exactly as set; an unset String reads as null, while unset int fields read as 0.
     */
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

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public List<Integer> getContains_goods_commonids() {
        return contains_goods_commonids;
    }

    public void setContains_goods_commonids(List<Integer> contains_goods_commonids) {
        this.contains_goods_commonids = contains_goods_commonids;
    }

    public List<Integer> getContains_goods_ids() {
        return contains_goods_ids;
    }

    public void setContains_goods_ids(List<Integer> contains_goods_ids) {
        this.contains_goods_ids = contains_goods_ids;
    }

    /**
     * Returns null until setAvailable_coupon_goods_list runs, so callers iterating it must check
     * first.
     */
    public List<GoodsListBean> getAvailable_coupon_goods_list() {
        return available_coupon_goods_list;
    }

    public void setAvailable_coupon_goods_list(List<GoodsListBean> available_coupon_goods_list) {
        this.available_coupon_goods_list = available_coupon_goods_list;
    }
}
