/*
 * Holds a goods price and a VIP price, both as strings, so any arithmetic needs them parsed first;
 * each is null until set.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class PriceData implements Serializable{

    private String goods_vip_price;
    private String goods_price;

    public String getGoods_vip_price() {
        return goods_vip_price;
    }

    public void setGoods_vip_price(String goods_vip_price) {
        this.goods_vip_price = goods_vip_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

}
