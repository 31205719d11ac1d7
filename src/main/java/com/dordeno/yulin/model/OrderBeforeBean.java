/*
 * Carries the data shown before an order: one GoodsBean, a default Address and an address count,
 * each set and read directly. Because it implements Serializable, writing an instance out also
 * needs its non-null field types to be serializable.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class OrderBeforeBean implements Serializable {

    private GoodsBean goods_info;

    private Address default_address;

    private int user_address_count;

    public Address getDefault_address() {
        return default_address;
    }

    public void setDefault_address(Address default_address) {
        this.default_address = default_address;
    }

    public GoodsBean getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsBean goods_info) {
        this.goods_info = goods_info;
    }

    public int getUser_address_count() {
        return user_address_count;
    }

    public void setUser_address_count(int user_address_count) {
        this.user_address_count = user_address_count;
    }
}
