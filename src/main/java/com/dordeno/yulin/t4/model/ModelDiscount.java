/*
 * Holds one discount's data as a SociaxItem: id, title, live start and end times, store id, a
 * goods_commonids string and three int status fields. Its methods only store and return fields,
 * plus two SociaxItem overrides that read none of them.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelDiscount extends SociaxItem {
    private int discount_id;
    private String title;
    /**
     * live_starttime and live_endtime are long, unlike the int times in the coupon models, so
     * values beyond 2147483647 fit here.
     */
    private long live_starttime;
    private long live_endtime;
    private int store_id;
    private String goods_commonids;
    /**
     * state, is_start and goods_state are independent ints; nothing here ties is_start to the live
     * times.
     */
    private int state;
    private int is_start;
    private int goods_state;

    public int getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(int goods_state) {
        this.goods_state = goods_state;
    }

    public int getDiscount_id() {
        return discount_id;
    }

    public void setDiscount_id(int discount_id) {
        this.discount_id = discount_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime(long live_starttime) {
        this.live_starttime = live_starttime;
    }

    public long getLive_endtime() {
        return live_endtime;
    }

    public void setLive_endtime(long live_endtime) {
        this.live_endtime = live_endtime;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getGoods_commonids() {
        return goods_commonids;
    }

    public void setGoods_commonids(String goods_commonids) {
        this.goods_commonids = goods_commonids;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIs_start() {
        return is_start;
    }

    public void setIs_start(int is_start) {
        this.is_start = is_start;
    }

    /**
     * Returns false no matter what the fields hold.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Returns null; no field here supplies a value.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
