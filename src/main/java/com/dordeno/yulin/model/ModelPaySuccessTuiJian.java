/*
 * Carries a list of coupons and a list of CommonBean goods as a SociaxItem. Its setters store the
 * given list references as they are.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelPaySuccessTuiJian extends SociaxItem {

    private List<ModelCoupon> coupon_list;
    private List<CommonBean> goods_list;

    public List<ModelCoupon> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<ModelCoupon> coupon_list) {
        this.coupon_list = coupon_list;
    }

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CommonBean> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * Fixed at false, independent of either list.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Fixed at null.
     */
    @Override
    public String getUserface() {
        return null;
    }

}
