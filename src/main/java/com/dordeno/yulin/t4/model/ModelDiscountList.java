/*
 * Holds one discount list entry as plain data: its id, title, store, start and end times, a
 * goods_commonids string and two int flags, each reached through a getter and setter that store or
 * return it unchanged.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelDiscountList extends SociaxItem{

    private int discount_id;
    private String title;
    /**
     * Times are int here, whereas ModelDiscountGoods holds live_starttime and live_endtime as
     * long.
     */
    private int live_starttime;
    private int live_endtime;
    private int store_id;
    /**
     * goods_commonids stays one String; nothing here splits it into ids.
     */
    private String goods_commonids;
    /**
     * state and is_start are separate fields; setting one never changes the other, and both
     * default to 0.
     */
    private int state;
    private int is_start;

    public int getIs_start() {
        return is_start;
    }

    public void setIs_start( int is_start ) {
        this.is_start = is_start;
    }

    public int getDiscount_id() {
        return discount_id;
    }

    public void setDiscount_id( int discount_id ) {
        this.discount_id = discount_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public int getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime( int live_starttime ) {
        this.live_starttime = live_starttime;
    }

    public int getLive_endtime() {
        return live_endtime;
    }

    public void setLive_endtime( int live_endtime ) {
        this.live_endtime = live_endtime;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id( int store_id ) {
        this.store_id = store_id;
    }

    public String getGoods_commonids() {
        return goods_commonids;
    }

    public void setGoods_commonids( String goods_commonids ) {
        this.goods_commonids = goods_commonids;
    }

    public int getState() {
        return state;
    }

    public void setState( int state ) {
        this.state = state;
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
