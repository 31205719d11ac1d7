/*
 * Holds one goods entry, with fields for cart, order and return contexts: ids, price figures kept
 * as raw numbers and as separate display strings, activity, coupon and freight data, and several
 * selection flags. Every member is plain state behind a getter and setter pair with no logic
 * between fields, so setting one value never updates a related one. It extends SociaxItem and
 * answers the two SociaxItem methods it overrides with fixed values at the end of the class.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

/**
 * An instance may have only one context's fields filled; the rest keep Java defaults of 0, false
 * or null, so a caller cannot tell an unset id from an id of 0 or an unset flag from false.
 */
public class GoodsListBean extends SociaxItem {

    private int is_full_package;//购物车商品是否可满赠
    private int store_id;
    private int goods_commonid;
    private int goods_id;//商品id
    private int freight_id;
    private String goods_name;
    private String goods_tag;//商品标签
    /**
     * Money arrives in mixed types here: goods_price is a String, activity_price and
     * cart_goods_price are float, and coupon_price is an int. Any arithmetic across them needs
     * explicit conversion, and a String price must be parsed before it can be compared.
     */
    private String goods_price;
    private int is_vip_user;//判断用户是否是vip
    private String goods_vip_price_format;//vip折扣价
    private int is_vip;//原是否是vip
    private String goods_price_format;//普通购买价格
    private String seckill_goods_price;//秒杀或拼爆款或抢购购买价格
    private String seckill_goods_price_format;//秒杀或拼爆款或抢购购买价格带符号
    private String goods_image;//商品主图片
    private String activity_type;//活动类型
    private int activity_id;
    private float activity_price;
    private String activity_price_format;
    /**
     * Null until setActivity_ext_format is called; nothing here creates it, so callers reading
     * nested values must check for null first.
     */
    private CommonBean.ActivityExtFormatBean activity_ext_format;
    private String store_name;
    private boolean store_is_or_no;
    private int seller_uid;
    private int is_coupon;
    /**
     * is_checked (int) and isChecked (boolean, below) are two separate selection states.
     * setIs_checked(1) leaves isChecked() returning false, so code that reads one must be kept in
     * step with code that writes it.
     */
    private int is_checked = 0;
    private int coupon_id;
    private boolean edit_is_or_no;
    /**
     * Read by two getters, isIs_or_no() and is_or_no(), which return the same value; setIs_or_no
     * is the only writer.
     */
    private boolean is_or_no;
    /**
     * The field shares its name with the getter isChecked(); Java allows this because fields and
     * methods live in separate namespaces. It is reached only through isChecked() and
     * setChecked(boolean).
     */
    private boolean isChecked = false;

    private boolean top_is_or_no;//控制属性布局显示隐藏
    private int cart_id;
    private int spec_id;
    private String spec_name;
    private int status;
    private long ctime;
    private long etime;
    private int storage;
    /**
     * storage, limitation and goods_num are independent ints; nothing in this class keeps
     * goods_num at or below either of them.
     */
    private int limitation;

    private int delivery_template_fee;//运费模板标识
    private String delivery_fee;//运费
    private String delivery_fee_format;//运费，带描述信息
    /**
     * Each numeric total has a separate _format String holding its display text. For example,
     * setCoupon_after_price_total(9.9f) leaves coupon_after_price_total_format unchanged, so both
     * must be set for the shown and computed amounts to agree.
     */
    private float coupon_after_price_total;//优惠券后优惠小计
    private String coupon_after_price_total_format;//优惠券后优惠小计
    private String coupon_after_price_format;
    /**
     * diff_price and diff_price_format follow the same pairing rule: the float drives any
     * calculation, the String only what is displayed.
     */
    private float diff_price;//满减优惠
    private String diff_price_format;//满减优惠
    /**
     * Both nested activity objects stay null unless set; a caller branching on activity_type
     * should still null-check whichever one it reads.
     */
    private ModelGroupBuyBean group_buy_data;//拼团活动时返回
    private ModelCommodityDetailNew.ActivityDataBean activity_data;//拼团活动时返回
    private FreightTemplateBean freight_template;
    private String goods_freight_format;//运费
    /**
     * goods_freight is a String, not a number, so freight totals must be parsed before they are
     * summed with other prices.
     */
    private String goods_freight;//运费数字

    private int goods_num;//商品数量
    private int buyer_uid;
    private String goods_image_url;//商品图片
    private float cart_goods_price;//商品价格
    private String cart_goods_price_format;//商品购买原小计
    private String freight_result;//运费模板选择
    private String sub_total;//商品总价


    private int order_goods_id;//订单商品ID
    private int order_id;//订单id
    private int snapshoot_id;//商品记录ID
    private int coupon_rid;//优惠券
    /**
     * coupon_price is an int, so it holds whole amounts only; a fractional coupon value would be
     * truncated by whatever code converts it before calling the setter.
     */
    private int coupon_price;//优惠券金额

    private int shipping_id;//退货快递id
    private String pay_txt;//商品属性

    /**
     * Null unless setDiscount is called; the tiered discount rules live in the nested type, not in
     * this class.
     */
    private ModelCommodityDetailNew.DiscountBean discount;//阶梯优惠
    private float goods_vip_price;//vip价格

    private int evaluate_id;//评价id

    public int getIs_full_package() {
        return is_full_package;
    }

    public void setIs_full_package(int is_full_package) {
        this.is_full_package = is_full_package;
    }

    public String getAuction_goods_type() {
        return auction_goods_type;
    }

    public void setAuction_goods_type(String auction_goods_type) {
        this.auction_goods_type = auction_goods_type;
    }

    /**
     * Declared after its accessors; where a field sits in a class body has no effect in Java, so
     * the getter above compiles and reads this field normally.
     */
    private String auction_goods_type;//拍卖商品类型

    public String getCoupon_after_price_format() {
        return coupon_after_price_format;
    }

    public void setCoupon_after_price_format(String coupon_after_price_format) {
        this.coupon_after_price_format = coupon_after_price_format;
    }

    public String getSub_total_format() {
        return sub_total_format;
    }

    public void setSub_total_format(String sub_total_format) {
        this.sub_total_format = sub_total_format;
    }

    /**
     * Display text for the subtotal, kept apart from the sub_total String; setting either leaves
     * the other as it was.
     */
    private String sub_total_format;


    public float getGoods_vip_price() {
        return goods_vip_price;
    }

    public void setGoods_vip_price(float goods_vip_price) {
        this.goods_vip_price = goods_vip_price;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }


    /**
     * goods_verify and goods_state are separate ints, and this class never combines them into a
     * single "can buy" answer; callers must test both.
     */
    private int goods_verify;//商品上架状态

    public int getGoods_verify() {
        return goods_verify;
    }

    public void setGoods_verify(int goods_verify) {
        this.goods_verify = goods_verify;
    }

    public int getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(int goods_state) {
        this.goods_state = goods_state;
    }

    private int goods_state;//商品状态，是否可以购买


    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public float getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(float activity_price) {
        this.activity_price = activity_price;
    }

    public float getCart_goods_price() {
        return cart_goods_price;
    }

    public void setCart_goods_price(float cart_goods_price) {
        this.cart_goods_price = cart_goods_price;
    }

    public String getCart_goods_price_format() {
        return cart_goods_price_format;
    }

    public void setCart_goods_price_format(String cart_goods_price_format) {
        this.cart_goods_price_format = cart_goods_price_format;
    }

    public int getFreight_id() {
        return freight_id;
    }

    public void setFreight_id(int freight_id) {
        this.freight_id = freight_id;
    }

    public int getDelivery_template_fee() {
        return delivery_template_fee;
    }

    public void setDelivery_template_fee(int delivery_template_fee) {
        this.delivery_template_fee = delivery_template_fee;
    }

    public float getDiff_price() {
        return diff_price;
    }

    public void setDiff_price(float diff_price) {
        this.diff_price = diff_price;
    }

    public float getCoupon_after_price_total() {
        return coupon_after_price_total;
    }

    public void setCoupon_after_price_total(float coupon_after_price_total) {
        this.coupon_after_price_total = coupon_after_price_total;
    }

    public String getDiff_price_format() {
        return diff_price_format;
    }

    public void setDiff_price_format(String diff_price_format) {
        this.diff_price_format = diff_price_format;
    }

    public String getCoupon_after_price_total_format() {
        return coupon_after_price_total_format;
    }

    public void setCoupon_after_price_total_format(String coupon_after_price_total_format) {
        this.coupon_after_price_total_format = coupon_after_price_total_format;
    }

    /**
     * Same field as is_or_no() further down; either getter may be used and both stay in agreement
     * because neither caches the value.
     */
    public boolean isIs_or_no() {
        return is_or_no;
    }

    public int getIs_vip_user() {
        return is_vip_user;
    }

    public int getIs_checked() {
        return is_checked;
    }

    /**
     * Writes only the int flag; isChecked() is not touched.
     */
    public void setIs_checked(int is_checked) {
        this.is_checked = is_checked;
    }

    public void setIs_vip_user(int is_vip_user) {
        this.is_vip_user = is_vip_user;
    }

    public String getGoods_vip_price_format() {
        return goods_vip_price_format;
    }

    public void setGoods_vip_price_format(String goods_vip_price_format) {
        this.goods_vip_price_format = goods_vip_price_format;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public CommonBean.ActivityExtFormatBean getActivity_ext_format() {
        return activity_ext_format;
    }

    public void setActivity_ext_format(CommonBean.ActivityExtFormatBean activity_ext_format) {
        this.activity_ext_format = activity_ext_format;
    }

    public String getActivity_price_format() {
        return activity_price_format;
    }

    public void setActivity_price_format(String activity_price_format) {
        this.activity_price_format = activity_price_format;
    }

    public ModelCommodityDetailNew.DiscountBean getDiscount() {
        return discount;
    }

    public void setDiscount(ModelCommodityDetailNew.DiscountBean discount) {
        this.discount = discount;
    }

    public ModelGroupBuyBean getGroup_buy_data() {
        return group_buy_data;
    }

    public void setGroup_buy_data(ModelGroupBuyBean group_buy_data) {
        this.group_buy_data = group_buy_data;
    }

    public ModelCommodityDetailNew.ActivityDataBean getActivity_data() {
        return activity_data;
    }

    public void setActivity_data(ModelCommodityDetailNew.ActivityDataBean activity_data) {
        this.activity_data = activity_data;
    }

    public FreightTemplateBean getFreight_template() {
        return freight_template;
    }

    public void setFreight_template(FreightTemplateBean freight_template) {
        this.freight_template = freight_template;
    }

    public boolean isEdit_is_or_no() {
        return edit_is_or_no;
    }

    public void setEdit_is_or_no(boolean edit_is_or_no) {
        this.edit_is_or_no = edit_is_or_no;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Writes only the boolean flag; getIs_checked() still returns whatever int was last set.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean is_or_no() {
        return is_or_no;
    }

    public void setIs_or_no(boolean is_or_no) {
        this.is_or_no = is_or_no;
    }

    public boolean isTop_is_or_no() {
        return top_is_or_no;
    }

    public void setTop_is_or_no(boolean top_is_or_no) {
        this.top_is_or_no = top_is_or_no;
    }

    public boolean isStore_is_or_no() {
        return store_is_or_no;
    }

    public void setStore_is_or_no(boolean store_is_or_no) {
        this.store_is_or_no = store_is_or_no;
    }

    public int getIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(int is_coupon) {
        this.is_coupon = is_coupon;
    }

    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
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

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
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

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(int goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(String goods_tag) {
        this.goods_tag = goods_tag;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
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

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public int getBuyer_uid() {
        return buyer_uid;
    }

    public void setBuyer_uid(int buyer_uid) {
        this.buyer_uid = buyer_uid;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getDelivery_fee_format() {
        return delivery_fee_format;
    }

    public void setDelivery_fee_format(String delivery_fee_format) {
        this.delivery_fee_format = delivery_fee_format;
    }

    public String getFreight_result() {
        return freight_result;
    }

    public void setFreight_result(String freight_result) {
        this.freight_result = freight_result;
    }

    public String getGoods_freight() {
        return goods_freight;
    }

    public void setGoods_freight(String goods_freight) {
        this.goods_freight = goods_freight;
    }

    public String getGoods_freight_format() {
        return goods_freight_format;
    }

    public void setGoods_freight_format(String goods_freight_format) {
        this.goods_freight_format = goods_freight_format;
    }

    public String getSub_total() {
        return sub_total;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public int getOrder_goods_id() {
        return order_goods_id;
    }

    public void setOrder_goods_id(int order_goods_id) {
        this.order_goods_id = order_goods_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getSnapshoot_id() {
        return snapshoot_id;
    }

    public void setSnapshoot_id(int snapshoot_id) {
        this.snapshoot_id = snapshoot_id;
    }

    public int getCoupon_rid() {
        return coupon_rid;
    }

    public void setCoupon_rid(int coupon_rid) {
        this.coupon_rid = coupon_rid;
    }

    public int getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(int coupon_price) {
        this.coupon_price = coupon_price;
    }

    public int getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(int shipping_id) {
        this.shipping_id = shipping_id;
    }

    public String getGoods_price_format() {
        return goods_price_format;
    }

    public void setGoods_price_format(String goods_price_format) {
        this.goods_price_format = goods_price_format;
    }

    public String getSeckill_goods_price() {
        return seckill_goods_price;
    }

    public void setSeckill_goods_price(String seckill_goods_price) {
        this.seckill_goods_price = seckill_goods_price;
    }

    public String getSeckill_goods_price_format() {
        return seckill_goods_price_format;
    }

    public void setSeckill_goods_price_format(String seckill_goods_price_format) {
        this.seckill_goods_price_format = seckill_goods_price_format;
    }

    public String getPay_txt() {
        return pay_txt;
    }

    public void setPay_txt(String pay_txt) {
        this.pay_txt = pay_txt;
    }

    public int getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(int evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    /**
     * Always reports false, whatever the fields hold, so any SociaxItem code that filters on
     * checkValid() treats every instance of this class the same way.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Always returns null, so callers that use getUserface() on a generic SociaxItem must handle
     * null for these entries.
     */
    @Override
    public String getUserface() {
        return null;
    }

}
