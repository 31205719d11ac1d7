/*
 * Holds one order as a flat mutable record. It covers identifiers, store, buyer and seller
 * references, and flags for coupon, VIP, seckill, discount and DIY-group use. It also carries
 * status codes, money amounts kept as strings, a series of long timestamps, the goods list, and
 * nested store, user, logistics, course, group and jump objects. Every accessor reads or writes
 * its field directly with no checks, conversions or derived values. Relations between fields, such
 * as a status matching the timestamps that are set, are therefore not enforced here. Unset int and
 * long fields read as 0, and object and String fields read as null.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * Most accessors follow one run, but the pairs for group, jump_info, pay_tip_txt,
 * auction_goods_type, has_vip and course sit near their fields instead; their position has no
 * effect at runtime.
 */
public class OrderBean extends SociaxItem {

    /**
     * order_id
     */

    private String order_id;

    /**
     * order_sn
     */

    private String order_sn;

    /**
     * out_sn
     */

    private String out_sn;
    /**
     * store_id
     */
    private int store_id;
    /**
     * store_name
     */
    private String store_name;
    /**
     * seller_uid
     */
    private int seller_uid;
    /**
     * buyer_uid
     */
    private int buyer_uid;
    /**
     * goods_ids
     */
    private String goods_ids;
    /**
     * has_platform_coupon
     */
    private int has_platform_coupon;

    /**
     * Like the other has_ fields this is an int, not a boolean, and no range is enforced, so a
     * test for nonzero and a test for equality with 1 can disagree on values such as 2.
     */
    private int has_vip;
    /**
     * has_seckill
     */
    private int has_seckill;

    /**
     * An int code with no constants or allowed range defined in this class.
     */
    private int auction_goods_type;
    /**
     * has_discount
     */
    private int has_discount;
    /**
     * has_tourdiy
     */
    private int has_tourdiy;
    /**
     * order_type
     */
    private int order_type;
    /**
     * payment_id
     */
    private int payment_id;
    /**
     * payment_code
     */
    private String payment_code;
    /**
     * order_status
     */
    private int order_status;
    /**
     * evaluate_status
     */
    private int evaluate_status;
    /**
     * evaluate_time
     */
    private int evaluate_time;
    /**
     * return_status
     */
    private int return_status;
    /**
     * total_amount
     */
    private String total_amount;
    /**
     * total_price
     */
    private String total_price;
    /**
     * delivery_fee
     */
    private String delivery_fee;
    /**
     * coupon_rids
     */
    private String coupon_rids;
    /**
     * coupon_price
     */
    private String coupon_price;
    /**
     * memo
     */
    private String memo;
    /**
     * from
     */
    private int from;

    /**
     * reduce_type减免类型，1：固定金额优惠，2：固定折扣
     */
    private int reduce_type;

    /**
     * reduce_amount减免金额
     */
    private String reduce_amount;

    /**
     * Kept as a String like the money fields, so any arithmetic on it needs parsing first and must
     * handle null or non-numeric text.
     */
    private String commission_proportion;

    /**
     * promotion_uid 推广ID
     */
    private int promotion_uid;

    /**
     * buynow
     */
    private int buynow;
    /**
     * extended_num
     */
    private int extended_num;
    /**
     * buyer_is_del
     */
    private int buyer_is_del;
    /**
     * seller_is_del
     */
    private int seller_is_del;
    /**
     * store_info
     */
    private StoreDataBean store_info;
    /**
     * buyer_info
     */
    private UserInfoBean buyer_info;
    /**
     * seller_info
     */
    private UserInfoBean seller_info;
    /**
     * logistical_info
     */
    private LogisticalInfoBean logistical_info;
    /**
     * shipping_count
     */
    private int shipping_count;
    /**
     * add_time
     */
    private long add_time;
    /**
     * seller_cancel_time
     */
    private long seller_cancel_time;

    /**
     * payment_time
     */
    private long payment_time;
    /**
     * buyer_remind_time
     */
    private long buyer_remind_time;
    /**
     * shipping_time
     */
    private long shipping_time;
    /**
     * seller_remind_time
     */
    private long seller_remind_time;
    /**
     * buyer_extended_time
     */
    private long buyer_extended_time;
    /**
     * finished_time
     */
    private long finished_time;

    /**
     * expire_time and now_time are stored as received and nothing here compares them; for example,
     * expire_time 1500 with now_time 1200 differ by 300 in whatever unit both share, and a
     * negative difference means now_time is already past expire_time.
     */
    private long expire_time;

    private long now_time;

    /**
     * is_settlement 0未结算 1已结算
     */
    private int is_settlement;

    /**
     * Separate from memo; both are free strings with no length limit or trimming here.
     */
    private String note;

    /**
     * goods_list
     */
    private List<GoodsListBean> goods_list;

    /**
     * 活动ID
     */
    private String activity_id;

    private int group;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * tourdiy_group holds the full ModelGoodsGroup while tourdiy_group_id holds a bare id; setting
     * one never updates the other, so the two can disagree.
     */
    private ModelGoodsGroup tourdiy_group;

    private int tourdiy_group_id;

    private String platform_coupon_rids;

    private String platform_coupon_price;

    /**
     * Returned exactly as set and null when absent, so any display of it needs a null check.
     */
    private String pay_tip_txt;

    /**
     * Jump information for order details
     */
    private ModelAds jump_info;

    /**
     * Returns the stored ModelAds by reference; null until setJump_info runs.
     */
    public ModelAds getJump_info() {
        return jump_info;
    }

    public void setJump_info(ModelAds jump_info) {
        this.jump_info = jump_info;
    }

    public String getPay_tip_txt() {
        return pay_tip_txt;
    }

    public void setPay_tip_txt(String pay_tip_txt) {
        this.pay_tip_txt = pay_tip_txt;
    }

    public int getAuction_goods_type() {
        return auction_goods_type;
    }

    public void setAuction_goods_type(int auction_goods_type) {
        this.auction_goods_type = auction_goods_type;
    }

    public int getHas_vip() {
        return has_vip;
    }

    public void setHas_vip(int has_vip) {
        this.has_vip = has_vip;
    }

    /**
     * 课程信息
     */
    private CourseBean course;

    /**
     * Course data lives only in this nested CourseBean; nothing here ties it to order_type or
     * goods_list.
     */
    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    /**
     * Returns the int as stored; the field comment names 0 and 1, but the setter accepts any other
     * value unchanged.
     */
    public int getIs_settlement() {
        return is_settlement;
    }

    public void setIs_settlement(int is_settlement) {
        this.is_settlement = is_settlement;
    }

    public int getPromotion_uid() {
        return promotion_uid;
    }

    public void setPromotion_uid(int promotion_uid) {
        this.promotion_uid = promotion_uid;
    }

    public String getCommission_proportion() {
        return commission_proportion;
    }

    public void setCommission_proportion(String commission_proportion) {
        this.commission_proportion = commission_proportion;
    }

    /**
     * Only reports the code; neither kind of reduction is applied in this class, and the meaning
     * of reduce_amount changes with it, so the same text, such as "8", must be read as money under
     * type 1 and as a discount under type 2.
     */
    public int getReduce_type() {
        return reduce_type;
    }

    public void setReduce_type(int reduce_type) {
        this.reduce_type = reduce_type;
    }

    public String getReduce_amount() {
        return reduce_amount;
    }

    public void setReduce_amount(String reduce_amount) {
        this.reduce_amount = reduce_amount;
    }

    /**
     * order_id and order_sn are Strings while store_id, seller_uid and buyer_uid are ints, so an
     * unset id is null for the first group and 0 for the second.
     */
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOut_sn() {
        return out_sn;
    }

    public void setOut_sn(String out_sn) {
        this.out_sn = out_sn;
    }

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

    public int getBuyer_uid() {
        return buyer_uid;
    }

    public void setBuyer_uid(int buyer_uid) {
        this.buyer_uid = buyer_uid;
    }

    /**
     * A single String, not a list; nothing here splits it or checks it against goods_list.
     */
    public String getGoods_ids() {
        return goods_ids;
    }

    public void setGoods_ids(String goods_ids) {
        this.goods_ids = goods_ids;
    }

    public int getHas_platform_coupon() {
        return has_platform_coupon;
    }

    public void setHas_platform_coupon(int has_platform_coupon) {
        this.has_platform_coupon = has_platform_coupon;
    }

    public int getHas_seckill() {
        return has_seckill;
    }

    public void setHas_seckill(int has_seckill) {
        this.has_seckill = has_seckill;
    }

    public int getHas_discount() {
        return has_discount;
    }

    public void setHas_discount(int has_discount) {
        this.has_discount = has_discount;
    }

    public int getHas_tourdiy() {
        return has_tourdiy;
    }

    public void setHas_tourdiy(int has_tourdiy) {
        this.has_tourdiy = has_tourdiy;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getEvaluate_status() {
        return evaluate_status;
    }

    public void setEvaluate_status(int evaluate_status) {
        this.evaluate_status = evaluate_status;
    }

    /**
     * evaluate_time is an int while every other time field here is a long, so it cannot hold a
     * value beyond the int range.
     */
    public int getEvaluate_time() {
        return evaluate_time;
    }

    public void setEvaluate_time(int evaluate_time) {
        this.evaluate_time = evaluate_time;
    }

    public int getReturn_status() {
        return return_status;
    }

    public void setReturn_status(int return_status) {
        this.return_status = return_status;
    }

    /**
     * total_amount, total_price, delivery_fee and coupon_price are all Strings and none is derived
     * from another; a total of "10.00" beside a fee of "2.00" is never checked, and summing them
     * needs parsing into a decimal type first.
     */
    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getCoupon_rids() {
        return coupon_rids;
    }

    public void setCoupon_rids(String coupon_rids) {
        this.coupon_rids = coupon_rids;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getBuynow() {
        return buynow;
    }

    public void setBuynow(int buynow) {
        this.buynow = buynow;
    }

    public int getExtended_num() {
        return extended_num;
    }

    public void setExtended_num(int extended_num) {
        this.extended_num = extended_num;
    }

    public int getBuyer_is_del() {
        return buyer_is_del;
    }

    public void setBuyer_is_del(int buyer_is_del) {
        this.buyer_is_del = buyer_is_del;
    }

    public int getSeller_is_del() {
        return seller_is_del;
    }

    public void setSeller_is_del(int seller_is_del) {
        this.seller_is_del = seller_is_del;
    }

    /**
     * store_info, buyer_info, seller_info and logistical_info are returned by reference and are
     * null until set; buyer_info and seller_info share UserInfoBean, so only the field tells buyer
     * from seller.
     */
    public StoreDataBean getStore_info() {
        return store_info;
    }

    public void setStore_info(StoreDataBean store_info) {
        this.store_info = store_info;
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

    public LogisticalInfoBean getLogistical_info() {
        return logistical_info;
    }

    public void setLogistical_info(LogisticalInfoBean logistical_info) {
        this.logistical_info = logistical_info;
    }

    public int getShipping_count() {
        return shipping_count;
    }

    public void setShipping_count(int shipping_count) {
        this.shipping_count = shipping_count;
    }

    /**
     * Like the other long time fields, add_time starts at 0, which cannot be told apart from a
     * stored 0; this class fixes no unit.
     */
    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public long getSeller_cancel_time() {
        return seller_cancel_time;
    }

    public void setSeller_cancel_time(long seller_cancel_time) {
        this.seller_cancel_time = seller_cancel_time;
    }

    public long getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(long payment_time) {
        this.payment_time = payment_time;
    }

    public long getBuyer_remind_time() {
        return buyer_remind_time;
    }

    public void setBuyer_remind_time(long buyer_remind_time) {
        this.buyer_remind_time = buyer_remind_time;
    }

    public long getShipping_time() {
        return shipping_time;
    }

    public void setShipping_time(long shipping_time) {
        this.shipping_time = shipping_time;
    }

    public long getSeller_remind_time() {
        return seller_remind_time;
    }

    public void setSeller_remind_time(long seller_remind_time) {
        this.seller_remind_time = seller_remind_time;
    }

    public long getBuyer_extended_time() {
        return buyer_extended_time;
    }

    public void setBuyer_extended_time(long buyer_extended_time) {
        this.buyer_extended_time = buyer_extended_time;
    }

    public long getFinished_time() {
        return finished_time;
    }

    public void setFinished_time(long finished_time) {
        this.finished_time = finished_time;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public long getNow_time() {
        return now_time;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the same List instance given to setGoods_list, not a copy, so edits through it
     * change this order; null means never set, while an empty list means set with no goods.
     */
    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }


    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public int getTourdiy_group_id() {
        return tourdiy_group_id;
    }

    public void setTourdiy_group_id(int tourdiy_group_id) {
        this.tourdiy_group_id = tourdiy_group_id;
    }

    /**
     * Store coupons and platform coupons use separate field pairs, coupon_rids with coupon_price
     * and platform_coupon_rids with platform_coupon_price, and nothing here merges or totals them.
     */
    public String getPlatform_coupon_rids() {
        return platform_coupon_rids;
    }

    public void setPlatform_coupon_rids(String platform_coupon_rids) {
        this.platform_coupon_rids = platform_coupon_rids;
    }

    public String getPlatform_coupon_price() {
        return platform_coupon_price;
    }

    public void setPlatform_coupon_price(String platform_coupon_price) {
        this.platform_coupon_price = platform_coupon_price;
    }

    public ModelGoodsGroup getTourdiy_group() {
        return tourdiy_group;
    }

    public void setTourdiy_group(ModelGoodsGroup tourdiy_group) {
        this.tourdiy_group = tourdiy_group;
    }

    /**
     * Null for every order, so shared code calling getUserface on SociaxItem objects must allow a
     * null result.
     */
    @Override
    public String getUserface() {
        return null;
    }


    /**
     * Returns false for every order regardless of content, so a checkValid filter would reject
     * each OrderBean.
     */
    @Override
    public boolean checkValid() {
        return false;
    }
}
