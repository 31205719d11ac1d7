/*
 * Holds a flat set of goods, price, coupon and activity values as plain fields, each with one
 * getter and one setter, and does no computing or checking of its own. Price values are kept as
 * preformatted strings, so nothing here parses, rounds or converts them, and callers read them
 * back exactly as they were set.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so Java computes one from the
 * class's structure. Adding, removing or retyping a field changes that value, and instances
 * written before the change then fail to read back with an InvalidClassException.
 */
public class CommonLiveSendJsonBeanNew implements Serializable {

    private String goodsImage;
    private String goodsName;
    private String goodsId;
    private String goodsPrice;
    /**
     * couponsId is a String while coupon_id below is an int; the class keeps them as independent
     * values, so setting one leaves the other unchanged.
     */
    private String couponsId;
    /**
     * goodsNum is likewise a String, separate from the int o_num; nothing here parses or compares
     * the two.
     */
    private String goodsNum;
    private String goods_coupon_after_price_min_format;
    private String activity_coupon_after_price_format;
    private String goods_price_min_format; // 商品最小价格

    /**
     * The int fields start at 0 until a setter runs, so a caller cannot tell an explicit 0 from a
     * value that was never set.
     */
    private int activity_type;
    private int coupon_id;
    private int o_num;
    /**
     * Stays null until setNo_threshold_coupon is called, and the getter returns it as is, so
     * callers must check for null before reading the coupon.
     */
    private ModelCoupon no_threshold_coupon;

    private int type;
    private String activity_price_format;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActivity_coupon_after_price_format() {
        return activity_coupon_after_price_format;
    }

    public void setActivity_coupon_after_price_format(String activity_coupon_after_price_format) {
        this.activity_coupon_after_price_format = activity_coupon_after_price_format;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public int getO_num() {
        return o_num;
    }

    public void setO_num(int o_num) {
        this.o_num = o_num;
    }

    public ModelCoupon getNo_threshold_coupon() {
        return no_threshold_coupon;
    }

    public void setNo_threshold_coupon(ModelCoupon no_threshold_coupon) {
        this.no_threshold_coupon = no_threshold_coupon;
    }

    public String getGoods_coupon_after_price_min_format() {
        return goods_coupon_after_price_min_format;
    }

    public void setGoods_coupon_after_price_min_format(String goods_coupon_after_price_min_format) {
        this.goods_coupon_after_price_min_format = goods_coupon_after_price_min_format;
    }

    public String getGoods_price_min_format() {
        return goods_price_min_format;
    }

    public void setGoods_price_min_format(String goods_price_min_format) {
        this.goods_price_min_format = goods_price_min_format;
    }

    public String getActivity_price_format() {
        return activity_price_format;
    }

    public void setActivity_price_format(String activity_price_format) {
        this.activity_price_format = activity_price_format;
    }
}
