/*
 * Holds one integral shopping result in three independent parts: a credit object, a config string
 * and a goods list. The getters and setters only store and return the references they are given,
 * with no checks and no copying.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

public class IntegralShoppingBean implements Serializable {
    private IntegralCredit credit;
    private String config;
    private List<IntegralShoppingGoods> goods;

    public IntegralCredit getCredit() {
        return credit;
    }
    public void setCredit(IntegralCredit credit) {
        this.credit = credit;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public List<IntegralShoppingGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<IntegralShoppingGoods> goods) {
        this.goods = goods;
    }

}
