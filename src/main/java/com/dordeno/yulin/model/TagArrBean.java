/*
 * Serializable holder for one goods entry's price, discount and activity data, with no logic
 * beyond field access. Prices arrive twice, as raw values (goods_price as a float,
 * discount_goods_price as a String) and as ready-made display strings, and each getter returns
 * exactly what its setter stored. Two selection markers sit side by side, the int is_check and the
 * boolean check, and setting one never changes the other, so callers must keep them in step
 * themselves.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class TagArrBean implements Serializable {
    /**
     * discount_goods_id : 3
     * discount : 1
     * discount_format : 一
     * discount_goods_price_format : 0.10
     * discount_goods_price : 0.10
     * goods_price_format : 0.10
     * activity_type : 0
     * limitation : 5
     * storage : 1
     * goods_price : 0.1
     * goods_tag : 20
     * goods_commonid : 18
     * is_check : 1
     * tag_name : 活动专享价
     * goods_id : 3
     */

    private String discount_goods_id; //商品id
    /**
     * Kept as a String, so any arithmetic on the discount needs parsing first; the sample holds 1
     * here next to a separate text form in discount_format.
     */
    private String discount; //优惠百分比
    private String discount_format;
    private String discount_goods_price_format; //优惠价格
    private String discount_goods_price; //优惠价格
    private String goods_price_format; //商品原价
    /**
     * An unset field stays 0, which is the no-activity code in the list, so a value missing from
     * the data reads as no activity.
     */
    private int activity_type;      //活动类型 0无活动  1秒杀促销  2限时促销  3购满赠送   4优惠套装
    private int limitation;    //限购数
    private int storage;       //库存
    /**
     * A float cannot hold most decimal prices exactly (the sample's 0.1 is stored as a nearby
     * binary value), so show goods_price_format rather than printing this number.
     */
    private float goods_price;      //商品原价
    private String goods_tag;       //活动标签
    private int goods_commonid;     //每个活动商品id
    /**
     * Int flag from the data, kept apart from the boolean check below; the sample sets it to 1.
     */
    private int is_check;
    private String tag_name;        //标签名
    /**
     * Int flag with no conversion helper; it reads 0 when absent, as does is_discount_type below.
     */
    private int is_vip;             //是否会员价
    private String goods_vip_price_format;//会员优惠价
    private int is_discount_type;
    /**
     * A String while goods_commonid is an int, so comparing the two ids needs a conversion; in the
     * sample goods_id and discount_goods_id are both 3 while goods_commonid is 18.
     */
    private String goods_id; //商品id
    /**
     * Not part of the sample payload, so it stays false unless setCheck is called; isCheck follows
     * the JavaBean naming for booleans.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getGoods_vip_price_format() {
        return goods_vip_price_format;
    }

    public void setGoods_vip_price_format(String goods_vip_price_format) {
        this.goods_vip_price_format = goods_vip_price_format;
    }

    public int getIs_discount_type() {
        return is_discount_type;
    }

    public void setIs_discount_type(int is_discount_type) {
        this.is_discount_type = is_discount_type;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public String getDiscount_goods_id() {
        return discount_goods_id;
    }

    public void setDiscount_goods_id(String discount_goods_id) {
        this.discount_goods_id = discount_goods_id;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount_format() {
        return discount_format;
    }

    public void setDiscount_format(String discount_format) {
        this.discount_format = discount_format;
    }

    public String getDiscount_goods_price_format() {
        return discount_goods_price_format;
    }

    public void setDiscount_goods_price_format(String discount_goods_price_format) {
        this.discount_goods_price_format = discount_goods_price_format;
    }

    public String getDiscount_goods_price() {
        return discount_goods_price;
    }

    public void setDiscount_goods_price(String discount_goods_price) {
        this.discount_goods_price = discount_goods_price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(int goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public String getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(String goods_tag) {
        this.goods_tag = goods_tag;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public int getLimitation() {
        return limitation;
    }

    public void setLimitation(int limitation) {
        this.limitation = limitation;
    }

    public String getGoods_price_format() {
        return goods_price_format;
    }

    public void setGoods_price_format(String goods_price_format) {
        this.goods_price_format = goods_price_format;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }


}
