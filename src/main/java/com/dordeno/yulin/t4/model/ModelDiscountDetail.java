/*
 * Pairs one ModelDiscount with its list of ModelDiscountGoods under goods_common, as a SociaxItem
 * whose checkValid returns false and getUserface null.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelDiscountDetail extends SociaxItem {
    private ModelDiscount discount;
    private List<ModelDiscountGoods> goods_common;

    public ModelDiscount getDiscount() {
        return discount;
    }

    public void setDiscount(ModelDiscount discount) {
        this.discount = discount;
    }

    /**
     * Returns the list reference given to the setter, or null if none was set.
     */
    public List<ModelDiscountGoods> getGoods_common() {
        return goods_common;
    }

    public void setGoods_common(List<ModelDiscountGoods> goods_common) {
        this.goods_common = goods_common;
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
