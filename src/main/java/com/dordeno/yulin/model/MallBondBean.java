/*
 * Holds one bond (保证金) record tied to an auction goods item and, through mall_order_id, to a mall
 * order. It keeps ids, amounts, several status codes, timestamps and payment references, plus an
 * AuctionGoodsBean. There is only the implicit constructor, so all ints and longs start at 0 and
 * all references at null until the setters run. Each setter stores its argument unchanged, and no
 * field is computed from another.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 *付保证金，买受人保证金
 */

public class MallBondBean implements Serializable {

    /**
     * charge_id, bond_order_sn, api_pay_sn and pay_way are Strings stored as given; bond_order_id
     * is the int id, and nothing checks that these ids belong to the same order.
     */
    private String charge_id;
    /**
     * bond_amount and available_bond_amount are ints, and the matching *_format Strings are
     * separate fields. Setting an amount does not update its formatted text, so whoever fills the
     * bean must set both.
     */
    private int bond_amount;
    private int auction_goods_id;
    private int uid;
    private int bond_order_id;
    private String bond_order_sn;
    private String api_pay_sn;
    private String bond_amount_format;
    private String available_bond_amount_format;
    /**
     * Four separate status codes are kept (order_status, bond_status, status and
     * mall_order_status); none is derived from another, and the class gives their values no
     * meaning.
     */
    private int order_status;
    private int bond_status;
    /**
     * ctime, add_time, etime, pay_time and breach_time are longs with no unit fixed here; a time
     * that was never set reads as 0.
     */
    private long ctime;
    private long add_time;
    private long etime;
    private long pay_time;
    private String pay_way;
    /**
     * is_breach and is_apply are ints rather than booleans, so any int can be stored and read
     * back.
     */
    private int is_breach;
    private int is_apply;
    private long breach_time;
    private int status;
    private String order_note;
    /**
     * Stored by reference: getAuction_goods returns that same object, and auction_goods_id is not
     * kept in step with it.
     */
    private AuctionGoodsBean auction_goods;
    private int available_bond_amount;
    private int auction_id;
    private int mall_order_id;
    private int mall_order_status;


    public int getMall_order_status() {
        return mall_order_status;
    }

    public void setMall_order_status(int mall_order_status) {
        this.mall_order_status = mall_order_status;
    }

    public int getAuction_id() {
        return auction_id;
    }

    public void setAuction_id(int auction_id) {
        this.auction_id = auction_id;
    }

    public int getMall_order_id() {
        return mall_order_id;
    }

    public void setMall_order_id(int mall_order_id) {
        this.mall_order_id = mall_order_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getBond_order_id() {
        return bond_order_id;
    }

    public void setBond_order_id(int bond_order_id) {
        this.bond_order_id = bond_order_id;
    }

    public String getBond_order_sn() {
        return bond_order_sn;
    }

    public void setBond_order_sn(String bond_order_sn) {
        this.bond_order_sn = bond_order_sn;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public int getBond_amount() {
        return bond_amount;
    }

    public void setBond_amount(int bond_amount) {
        this.bond_amount = bond_amount;
    }

    public int getAvailable_bond_amount() {
        return available_bond_amount;
    }

    public void setAvailable_bond_amount(int available_bond_amount) {
        this.available_bond_amount = available_bond_amount;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getBond_status() {
        return bond_status;
    }

    public void setBond_status(int bond_status) {
        this.bond_status = bond_status;
    }

    public int getIs_breach() {
        return is_breach;
    }

    public void setIs_breach(int is_breach) {
        this.is_breach = is_breach;
    }

    public int getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(int is_apply) {
        this.is_apply = is_apply;
    }

    public long getBreach_time() {
        return breach_time;
    }

    public void setBreach_time(long breach_time) {
        this.breach_time = breach_time;
    }

    public int getAuction_goods_id() {
        return auction_goods_id;
    }

    public void setAuction_goods_id(int auction_goods_id) {
        this.auction_goods_id = auction_goods_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public long getPay_time() {
        return pay_time;
    }

    public void setPay_time(long pay_time) {
        this.pay_time = pay_time;
    }

    public String getOrder_note() {
        return order_note;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }

    public String getApi_pay_sn() {
        return api_pay_sn;
    }

    public void setApi_pay_sn(String api_pay_sn) {
        this.api_pay_sn = api_pay_sn;
    }

    public String getCharge_id() {
        return charge_id;
    }

    public void setCharge_id(String charge_id) {
        this.charge_id = charge_id;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }


    public String getBond_amount_format() {
        return bond_amount_format;
    }

    public void setBond_amount_format(String bond_amount_format) {
        this.bond_amount_format = bond_amount_format;
    }

    public String getAvailable_bond_amount_format() {
        return available_bond_amount_format;
    }

    public void setAvailable_bond_amount_format(String available_bond_amount_format) {
        this.available_bond_amount_format = available_bond_amount_format;
    }

    public AuctionGoodsBean getAuction_goods() {
        return auction_goods;
    }

    public void setAuction_goods(AuctionGoodsBean auction_goods) {
        this.auction_goods = auction_goods;
    }


}
