/*
 * Serializable record for one goods item inside a bundle, carrying price ranges, sale counters,
 * review fields and an optional nested goods_common object. It only stores values: nothing here
 * picks between goods_price and tourdiy_goods_price, derives a price range or checks that a
 * minimum is not above its maximum, so that logic stays with callers. Numbers are kept both as
 * numeric fields and as preformatted strings, and this class never keeps the two in sync.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class TourdiyGoodsBean implements Serializable {

    /**
     * id : 34261
     * tourdiy_id : 8
     * store_id : 1
     * goods_ids : 262
     * tourdiy_price_min : 7000
     * tourdiy_price_max : 10000
     * goods_price_min : 7000.00
     * goods_price_max : 7000.00
     * is_check :
     * is_sellout : 1
     * amount : 0
     * amount_sell : 0
     * post_time : 1546678314
     * check_time : 0
     * check_uid : 0
     * sort : 1
     * member_num : 0
     * goods_commonid : 262
     * goods_price : 7000.00
     * tourdiy_goods_price : 7000.00
     * goods_price_format : 7000.00
     * tourdiy_goods_price_format : 7000.00
     */

    private int id;
    private int tourdiy_id; //套装id
    private int store_id;
    private String goods_ids;  //商品id
    /**
     * The filter bounds are ints while goods_price_min and goods_price_max are floats, so a
     * comparison promotes the int to float; in the sample both lows are 7000 and the filter high
     * is 10000.
     */
    private int tourdiy_price_min; //过滤价格最低
    private int tourdiy_price_max; //过滤价格最高
    private float goods_price_min; //商品价格最低
    private float goods_price_max; //商品价格最高
    /**
     * The sample shows this key empty while the field is an int, so whatever fills the bean must
     * tolerate a blank value; an unset field stays 0.
     */
    private int is_check;   //是否审核
    private int is_sellout; //是否卖完
    /**
     * No remaining-stock figure is stored; a caller would compute amount minus amount_sell, 0 - 0
     * = 0 in the sample, and is_sellout is a separate flag that is not derived from these counts.
     */
    private int amount;    //出售总数
    private int amount_sell;  //已卖总数
    private int post_time;
    private int check_time;
    private int check_uid;
    /**
     * Ordering key that is only stored; this class does not sort anything itself.
     */
    private int sort;
    private int member_num;
    private int goods_commonid;
    private float goods_price;          //商品价格
    /**
     * There is no separate flag saying a fixed bundle price exists: the float defaults to 0 when
     * absent, so a caller cannot tell an absent price from a real zero.
     */
    private float tourdiy_goods_price; //存在固定套装价格就用这个
    private String goods_price_format;
    private String tourdiy_goods_price_format;
    /**
     * Nested object not in the sample, so it is null until set; as a non-transient field of a
     * Serializable class, its class must be Serializable when non-null, or serializing this bean
     * throws NotSerializableException.
     */
    private CommonBean goods_common;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(int goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public int getTourdiy_id() {
        return tourdiy_id;
    }

    public void setTourdiy_id(int tourdiy_id) {
        this.tourdiy_id = tourdiy_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getGoods_ids() {
        return goods_ids;
    }

    public void setGoods_ids(String goods_ids) {
        this.goods_ids = goods_ids;
    }

    public int getTourdiy_price_min() {
        return tourdiy_price_min;
    }

    public void setTourdiy_price_min(int tourdiy_price_min) {
        this.tourdiy_price_min = tourdiy_price_min;
    }

    public int getTourdiy_price_max() {
        return tourdiy_price_max;
    }

    public void setTourdiy_price_max(int tourdiy_price_max) {
        this.tourdiy_price_max = tourdiy_price_max;
    }

    public float getGoods_price_min() {
        return goods_price_min;
    }

    public void setGoods_price_min(float goods_price_min) {
        this.goods_price_min = goods_price_min;
    }

    public float getGoods_price_max() {
        return goods_price_max;
    }

    public void setGoods_price_max(float goods_price_max) {
        this.goods_price_max = goods_price_max;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public int getIs_sellout() {
        return is_sellout;
    }

    public void setIs_sellout(int is_sellout) {
        this.is_sellout = is_sellout;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount_sell() {
        return amount_sell;
    }

    public void setAmount_sell(int amount_sell) {
        this.amount_sell = amount_sell;
    }

    public int getPost_time() {
        return post_time;
    }

    public void setPost_time(int post_time) {
        this.post_time = post_time;
    }

    public int getCheck_time() {
        return check_time;
    }

    public void setCheck_time(int check_time) {
        this.check_time = check_time;
    }

    public int getCheck_uid() {
        return check_uid;
    }

    public void setCheck_uid(int check_uid) {
        this.check_uid = check_uid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public float getTourdiy_goods_price() {
        return tourdiy_goods_price;
    }

    public void setTourdiy_goods_price(float tourdiy_goods_price) {
        this.tourdiy_goods_price = tourdiy_goods_price;
    }

    public String getGoods_price_format() {
        return goods_price_format;
    }

    public void setGoods_price_format(String goods_price_format) {
        this.goods_price_format = goods_price_format;
    }

    public String getTourdiy_goods_price_format() {
        return tourdiy_goods_price_format;
    }

    public void setTourdiy_goods_price_format(String tourdiy_goods_price_format) {
        this.tourdiy_goods_price_format = tourdiy_goods_price_format;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this bean.
     */
    public CommonBean getGoods_common() {
        return goods_common;
    }

    public void setGoods_common(CommonBean goods_common) {
        this.goods_common = goods_common;
    }
}
