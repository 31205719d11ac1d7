/*
 * Records one points-goods order: the buyer, the goods' title, tag, score, price and image id held
 * as its own fields, payment and audit status with their times, a note and an address. Every
 * member is a plain field with a getter and a setter and no validation.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * Serializable, so an order that has a non-null user_address_info can be serialized only if
 * Address is serializable too.
 */
public class IntegralSumbitOrder implements Serializable {
    private String order_sn;  //订单号
    private int uid;   //用户ID
    /**
     * The goods values are stored on the order itself, so a later change to an
     * IntegralShoppingGoods object does not change them.
     */
    private int credit_goods_id;   //积分商品id
    private String credit_goods_title;  //积分商品标题
    private String credit_goods_tag;   //积分商品标签
    private int credit_goods_score;   //积分商品积分
    private int credit_goods_price;   //积分商品价格
    private int credit_goods_img_id;  //积分商品图片id
    /**
     * pay_status and audit_status are raw ints with no meaning defined here; pay_time and
     * audit_time stay 0 until set, so an unset time reads as 0.
     */
    private int pay_status;   //支付状态
    private int audit_status;   //审核状态
    private String note;   //备注
    private int add_time;   //创建时间  下单时间
    private int pay_time;  //订单支付时间
    private int audit_time;  //审核时间
    private Address user_address_info;  // 用户地址

    /**
     * These accessors come before the field they use; Java resolves fields at class level, so the
     * order has no effect.
     */
    public String getCredit_order_id() {
        return credit_order_id;
    }

    public void setCredit_order_id(String credit_order_id) {
        this.credit_order_id = credit_order_id;
    }

    /**
     * Unlike the int uid and goods id, this id is a String, so compare it with equals rather than
     * ==.
     */
    private String credit_order_id;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCredit_goods_id() {
        return credit_goods_id;
    }

    public void setCredit_goods_id(int credit_goods_id) {
        this.credit_goods_id = credit_goods_id;
    }

    public String getCredit_goods_title() {
        return credit_goods_title;
    }

    public void setCredit_goods_title(String credit_goods_title) {
        this.credit_goods_title = credit_goods_title;
    }

    public String getCredit_goods_tag() {
        return credit_goods_tag;
    }

    public void setCredit_goods_tag(String credit_goods_tag) {
        this.credit_goods_tag = credit_goods_tag;
    }

    public int getCredit_goods_score() {
        return credit_goods_score;
    }

    public void setCredit_goods_score(int credit_goods_score) {
        this.credit_goods_score = credit_goods_score;
    }

    public int getCredit_goods_price() {
        return credit_goods_price;
    }

    public void setCredit_goods_price(int credit_goods_price) {
        this.credit_goods_price = credit_goods_price;
    }

    public int getCredit_goods_img_id() {
        return credit_goods_img_id;
    }

    public void setCredit_goods_img_id(int credit_goods_img_id) {
        this.credit_goods_img_id = credit_goods_img_id;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public int getPay_time() {
        return pay_time;
    }

    public void setPay_time(int pay_time) {
        this.pay_time = pay_time;
    }

    public int getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(int audit_time) {
        this.audit_time = audit_time;
    }

    public Address getUser_address_info() {
        return user_address_info;
    }

    public void setUser_address_info(Address user_address_info) {
        this.user_address_info = user_address_info;
    }
}
