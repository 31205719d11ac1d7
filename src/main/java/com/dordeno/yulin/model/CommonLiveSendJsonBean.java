/*
 * Carries one goods entry, with optional coupon figures, as a flat Serializable bean of Strings
 * plus an int type. Plain getters and setters store values as given and derive nothing.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class CommonLiveSendJsonBean implements Serializable {
/**
 * type is the only non-String field. Every price and amount is text, so this bean does no parsing
 * or rounding.
 */
private int type;
    private String goodsId;
    private String goodsImage;
    private String goodsName;
    private String goodsPrice;
    /**
     * couponsPrice, couponsAmount and couponsGetAmount are independent strings; couponsGetAmount
     * is not computed from the other two here.
     */
    private String couponsPrice;//优惠券原价
    private String couponsAmount;//优惠券金额
    private String couponsGetAmount;//实际优惠券金额
    private String couponsId;//优惠券ID
    private String goodsNum;

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getO_num() {
        return o_num;
    }

    public void setO_num(String o_num) {
        this.o_num = o_num;
    }

    /**
     * Stored as a String here, unlike CommonBean's int o_num.
     */
    private String o_num;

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

    public String getCouponsPrice() {
        return couponsPrice;
    }

    public void setCouponsPrice(String couponsPrice) {
        this.couponsPrice = couponsPrice;
    }

    public String getCouponsAmount() {
        return couponsAmount;
    }

    public void setCouponsAmount(String couponsAmount) {
        this.couponsAmount = couponsAmount;
    }

    public String getCouponsGetAmount() {
        return couponsGetAmount;
    }

    public void setCouponsGetAmount(String couponsGetAmount) {
        this.couponsGetAmount = couponsGetAmount;
    }

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }
}
