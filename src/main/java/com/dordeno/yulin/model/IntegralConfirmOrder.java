/*
 * Bundles the three parts that a points-redemption order confirmation needs, namely the delivery
 * address, the redeemed goods and the user's credit data, as one Serializable object with a getter
 * and setter for each part.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class IntegralConfirmOrder implements Serializable {

    private Address user_address_info;
    private IntegralShoppingGoods credit_goods;
    private IntegralCredit credit;

    public IntegralCredit getCredit() {
        return credit;
    }

    public void setCredit(IntegralCredit credit) {
        this.credit = credit;
    }

    public Address getUser_address_info() {
        return user_address_info;
    }

    public void setUser_address_info(Address user_address_info) {
        this.user_address_info = user_address_info;
    }

    public IntegralShoppingGoods getCredit_goods() {
        return credit_goods;
    }

    public void setCredit_goods(IntegralShoppingGoods credit_goods) {
        this.credit_goods = credit_goods;
    }
}
