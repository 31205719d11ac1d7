/*
 * Holds checkout confirmation data: a default address and address count, cart entries as
 * ShoppingCartListBean items, platform coupons with a price string, and a selected-coupon marker.
 * Accessors read and write fields directly, and selected_coupon is the only field whose initial
 * value differs from the Java default.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class OrderConfirmBean extends SociaxItem {

    /**
     * default_address
     */
    private Address default_address;

    /**
     * address_count
     */
    private int address_count;

    /**
     * list
     */
    private List<ShoppingCartListBean> list;

    /**
     * platform_coupon_list
     */
    private List<ModelCoupon> platform_coupon_list;

    private String platform_coupon_price;

    /**Selected coupon, -1 when none is selected*/
    private int selected_coupon = -1;

    /**
     * A new instance reports -1 until setSelected_coupon is called, and the setter takes any int,
     * so values below -1 are stored unchanged.
     */
    public int getSelected_coupon() {
        return selected_coupon;
    }

    public void setSelected_coupon(int selected_coupon) {
        this.selected_coupon = selected_coupon;
    }

    public Address getDefault_address() {
        return default_address;
    }

    public void setDefault_address(Address default_address) {
        this.default_address = default_address;
    }

    public int getAddress_count() {
        return address_count;
    }

    public void setAddress_count(int address_count) {
        this.address_count = address_count;
    }

    public List<ShoppingCartListBean> getList() {
        return list;
    }

    public void setList(List<ShoppingCartListBean> list) {
        this.list = list;
    }

    public List<ModelCoupon> getPlatform_coupon_list() {
        return platform_coupon_list;
    }

    public void setPlatform_coupon_list(List<ModelCoupon> platform_coupon_list) {
        this.platform_coupon_list = platform_coupon_list;
    }

    /**
     * Set independently of platform_coupon_list and selected_coupon, so changing the selection
     * does not update this price.
     */
    public String getPlatform_coupon_price() {
        return platform_coupon_price;
    }

    public void setPlatform_coupon_price(String platform_coupon_price) {
        this.platform_coupon_price = platform_coupon_price;
    }

    @Override
    public String getUserface() {
        return null;
    }


    @Override
    public boolean checkValid() {
        return false;
    }
}
