/*
 * Holds one discounted goods entry as plain data: ids tying it to a discount, store, goods and
 * picture, live start and end times, float price and discount bounds, and fields whose names end
 * in _format. Every accessor only stores or returns its own field, with no conversion between the
 * float values and the _format fields, so whoever fills the object must set both sides. As a
 * SociaxItem subclass it also supplies that base type's checkValid and getUserface.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelDiscountGoods extends SociaxItem {

    /**
     * Primitive fields default to 0 until a setter runs, so a 0 id or time here cannot be told
     * apart from one that was never set.
     */
    private int discount_goods_common_id;
    /**
     * live_starttime and live_endtime are long here, unlike the int fields of the same names in
     * ModelDiscountList; moving a value from this class into that one needs a narrowing cast.
     */
    private long live_starttime;
    private long live_endtime;
    private int goods_commonid;
    private int discount_id;
    private int store_id;
    private int pic_id;

    /**
     * These accessors use fields declared further down; Java resolves field names across the whole
     * class body, so declaration order does not matter.
     */
    public String getDiscount_coupon_after_min_format() {
        return discount_coupon_after_min_format;
    }

    public void setDiscount_coupon_after_min_format( String discount_coupon_after_min_format ) {
        this.discount_coupon_after_min_format = discount_coupon_after_min_format;
    }

    public String getDiscount_coupon_after_max_format() {
        return discount_coupon_after_max_format;
    }

    public void setDiscount_coupon_after_max_format( String discount_coupon_after_max_format ) {
        this.discount_coupon_after_max_format = discount_coupon_after_max_format;
    }

    private String discount_coupon_after_min_format;
    private String discount_coupon_after_max_format;

    /**
     * goods_ids is kept as one String, not a list; nothing in this class splits or checks it.
     */
    private String goods_ids;
    /**
     * Each min/max pair is set by independent setters, so nothing here keeps the min at or below
     * the max.
     */
    private float discount_min;
    private float discount_max;
    private float discount_goods_price_min;
    private float discount_goods_price_max;
    /**
     * state is a bare int with no range check; any value given to setState is kept as is.
     */
    private int state;
    private String goods_image;
    private String goods_name;
    /**
     * These two _format fields are float, while the other _format fields are String, so callers
     * must pass the matching type to each setter.
     */
    private float discount_min_format;
    private float discount_max_format;
    private String goods_price_min_format;
    private String goods_price_max_format;
    private String discount_goods_price_min_format;//商家活动优惠后最低价

    public String getDiscount_goods_price_min_format() {
        return discount_goods_price_min_format;
    }

    public void setDiscount_goods_price_min_format( String discount_goods_price_min_format ) {
        this.discount_goods_price_min_format = discount_goods_price_min_format;
    }

    public String getDiscount_goods_price_max_format() {
        return discount_goods_price_max_format;
    }

    public void setDiscount_goods_price_max_format( String discount_goods_price_max_format ) {
        this.discount_goods_price_max_format = discount_goods_price_max_format;
    }

    /**
     * Declared after its accessors; it is a String, kept apart from the float
     * discount_goods_price_max, and neither is derived from the other.
     */
    private String discount_goods_price_max_format;

    public int getDiscount_goods_common_id() {
        return discount_goods_common_id;
    }

    public void setDiscount_goods_common_id( int discount_goods_common_id ) {
        this.discount_goods_common_id = discount_goods_common_id;
    }

    public long getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime( long live_starttime ) {
        this.live_starttime = live_starttime;
    }

    public long getLive_endtime() {
        return live_endtime;
    }

    public void setLive_endtime( long live_endtime ) {
        this.live_endtime = live_endtime;
    }

    public int getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid( int goods_commonid ) {
        this.goods_commonid = goods_commonid;
    }

    public int getDiscount_id() {
        return discount_id;
    }

    public void setDiscount_id( int discount_id ) {
        this.discount_id = discount_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id( int store_id ) {
        this.store_id = store_id;
    }

    public int getPic_id() {
        return pic_id;
    }

    public void setPic_id( int pic_id ) {
        this.pic_id = pic_id;
    }

    public String getGoods_ids() {
        return goods_ids;
    }

    public void setGoods_ids( String goods_ids ) {
        this.goods_ids = goods_ids;
    }

    public float getDiscount_min() {
        return discount_min;
    }

    public void setDiscount_min( float discount_min ) {
        this.discount_min = discount_min;
    }

    public float getDiscount_max() {
        return discount_max;
    }

    public void setDiscount_max( float discount_max ) {
        this.discount_max = discount_max;
    }

    public float getDiscount_goods_price_min() {
        return discount_goods_price_min;
    }

    public void setDiscount_goods_price_min( float discount_goods_price_min ) {
        this.discount_goods_price_min = discount_goods_price_min;
    }

    public float getDiscount_goods_price_max() {
        return discount_goods_price_max;
    }

    public void setDiscount_goods_price_max( float discount_goods_price_max ) {
        this.discount_goods_price_max = discount_goods_price_max;
    }

    public int getState() {
        return state;
    }

    public void setState( int state ) {
        this.state = state;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image( String goods_image ) {
        this.goods_image = goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name( String goods_name ) {
        this.goods_name = goods_name;
    }

    public float getDiscount_min_format() {
        return discount_min_format;
    }

    public void setDiscount_min_format( float discount_min_format ) {
        this.discount_min_format = discount_min_format;
    }

    public float getDiscount_max_format() {
        return discount_max_format;
    }

    public void setDiscount_max_format( float discount_max_format ) {
        this.discount_max_format = discount_max_format;
    }

    public String getGoods_price_min_format() {
        return goods_price_min_format;
    }

    public void setGoods_price_min_format( String goods_price_min_format ) {
        this.goods_price_min_format = goods_price_min_format;
    }

    public String getGoods_price_max_format() {
        return goods_price_max_format;
    }

    public void setGoods_price_max_format( String goods_price_max_format ) {
        this.goods_price_max_format = goods_price_max_format;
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
