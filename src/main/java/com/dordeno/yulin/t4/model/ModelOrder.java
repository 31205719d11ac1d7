/*
 * Holds one order as returned to the client: ids and serial numbers, a timestamp for each stage,
 * prices and freight, state codes and flags, and nested buyer, seller, goods and logistics
 * objects. It has no constructor or parsing of its own and no logic beyond getters and setters.
 * Every field therefore keeps its Java default of 0, 0.0 or null until a setter or an outside
 * filler sets it. As a Serializable type it can be written with Java serialization together with
 * its nested objects.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.io.Serializable;

/**
 * Java serialization of this object also writes buyer_info, seller_info, goods_info and
 * logistical_info, so each of their types must be serializable whenever the field is non-null, or
 * writing fails with NotSerializableException.
 */
public class ModelOrder extends SociaxItem implements Serializable {

	private int order_id;//订单id
	/**
	 * Stored as long, so serial numbers above the int maximum of 2,147,483,647 fit, unlike the int
	 * ids around them.
	 */
	private long order_sn;//订单编号
	private long pay_sn;//支付单号
	private int buyer_uid;//购买人主键（消费者）
	private int seller_uid;//卖家主键
	/**
	 * Times are int; only breach_time is long, so only it can hold a value past 2,147,483,647,
	 * such as a millisecond count.
	 */
	private int add_time;//下单时间
	private int expire_time;
	private int pay_time;//支付时间
	private int receiving_time;//收货时间
	private int finish_time;//订单交易完成时间
	private int buyer_remind_time;//提醒发货时间
	private int seller_remind_time;//提醒收货时间
	private int seller_remind_evaluate_time;
	/**
	 * Prices are double, so binary rounding shows up in sums: 0.1 + 0.2 yields
	 * 0.30000000000000004.
	 */
	private double order_price;//商品金额
	private double order_all_price;//订单总价
	private int shipping_type;
	private double order_freight;//物流费用
	private String payment_code;//支付方式
	/**
	 * is_lock, order_state and evaluate_state are raw ints; this class sets no allowed range, so
	 * any code passed to a setter is kept as is.
	 */
	private int is_lock;//是否锁单
	private int order_state;//订单状态
	private int evaluate_state;//评价状态
	private int now_time;//当前时间
	private int group;

    /**
     * is_breach and is_auction are int flags rather than boolean, so any value, not just 0 and 1,
     * can be stored.
     */
    private int is_breach;//是否有赔偿
    private long breach_time;//赔偿时间
	private int is_auction;//是否拍卖商品

    private String note;//备注

	/**
	 * The nested objects start null and the getters return them as stored, so callers must
	 * null-check them before reading buyer or seller details.
	 */
	private UserInfoBean buyer_info;
	private UserInfoBean seller_info;
	private GoodsBean goods_info;
	private LogisticalInfoBean logistical_info;

    public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public long getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(long order_sn) {
		this.order_sn = order_sn;
	}

	public long getPay_sn() {
		return pay_sn;
	}

	public void setPay_sn(long pay_sn) {
		this.pay_sn = pay_sn;
	}

	public int getBuyer_uid() {
		return buyer_uid;
	}

	public void setBuyer_uid(int buyer_uid) {
		this.buyer_uid = buyer_uid;
	}

	public int getSeller_uid() {
		return seller_uid;
	}

	public void setSeller_uid(int seller_uid) {
		this.seller_uid = seller_uid;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public int getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(int expire_time) {
		this.expire_time = expire_time;
	}

	public int getPay_time() {
		return pay_time;
	}

	public void setPay_time(int pay_time) {
		this.pay_time = pay_time;
	}

	public int getReceiving_time() {
		return receiving_time;
	}

	public void setReceiving_time(int receiving_time) {
		this.receiving_time = receiving_time;
	}

	public int getFinish_time() {
		return finish_time;
	}

	public void setFinish_time(int finish_time) {
		this.finish_time = finish_time;
	}

	public int getBuyer_remind_time() {
		return buyer_remind_time;
	}

	public void setBuyer_remind_time(int buyer_remind_time) {
		this.buyer_remind_time = buyer_remind_time;
	}

	public int getSeller_remind_time() {
		return seller_remind_time;
	}

	public void setSeller_remind_time(int seller_remind_time) {
		this.seller_remind_time = seller_remind_time;
	}

	public int getSeller_remind_evaluate_time() {
		return seller_remind_evaluate_time;
	}

	public void setSeller_remind_evaluate_time(int seller_remind_evaluate_time) {
		this.seller_remind_evaluate_time = seller_remind_evaluate_time;
	}

	public double getOrder_price() {
		return order_price;
	}

	public void setOrder_price(double order_price) {
		this.order_price = order_price;
	}

	public double getOrder_all_price() {
		return order_all_price;
	}

	public void setOrder_all_price(double order_all_price) {
		this.order_all_price = order_all_price;
	}

	public int getShipping_type() {
		return shipping_type;
	}

	public void setShipping_type(int shipping_type) {
		this.shipping_type = shipping_type;
	}

	public double getOrder_freight() {
		return order_freight;
	}

	public void setOrder_freight(double order_freight) {
		this.order_freight = order_freight;
	}

	public String getPayment_code() {
		return payment_code;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	public int getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(int is_lock) {
		this.is_lock = is_lock;
	}

	public int getOrder_state() {
		return order_state;
	}

	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}

	public int getEvaluate_state() {
		return evaluate_state;
	}

	public void setEvaluate_state(int evaluate_state) {
		this.evaluate_state = evaluate_state;
	}

	public int getNow_time() {
		return now_time;
	}

	public void setNow_time(int now_time) {
		this.now_time = now_time;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public UserInfoBean getBuyer_info() {
		return buyer_info;
	}

	public void setBuyer_info(UserInfoBean buyer_info) {
		this.buyer_info = buyer_info;
	}

	public UserInfoBean getSeller_info() {
		return seller_info;
	}

	public void setSeller_info(UserInfoBean seller_info) {
		this.seller_info = seller_info;
	}

	public GoodsBean getGoods_info() {
		return goods_info;
	}

	public void setGoods_info(GoodsBean goods_info) {
		this.goods_info = goods_info;
	}

	public LogisticalInfoBean getLogistical_info() {
		return logistical_info;
	}

	public void setLogistical_info(LogisticalInfoBean logistical_info) {
		this.logistical_info = logistical_info;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}

	/**
	 * Declared after its accessors, which Java allows; it starts at 0 like the other int fields.
	 */
	private int goods_num;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getIs_auction() {
		return is_auction;
	}

	public void setIs_auction(int is_auction) {
		this.is_auction = is_auction;
	}

	public int getIs_breach() {
		return is_breach;
	}

	public void setIs_breach(int is_breach) {
		this.is_breach = is_breach;
	}

	public long getBreach_time() {
		return breach_time;
	}

	public void setBreach_time(long breach_time) {
		this.breach_time = breach_time;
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
