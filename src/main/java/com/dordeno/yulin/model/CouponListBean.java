/*
 * Holds two coupon lists and returns an empty list instead of null for either, so callers can
 * iterate without a null check.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.ArrayList;
import java.util.List;

public class CouponListBean extends SociaxItem {
    private List<ModelCoupon> type_1;

    public List<ModelCoupon> getType_1() {
        // A new ArrayList is created on every call while type_1 is null, so items added to the
        // returned list are not kept; call setType_1 to store a list.
        return type_1 == null ? new ArrayList<>():type_1;
    }

    public void setType_1(List<ModelCoupon> type_1) {
        this.type_1 = type_1;
    }

    private List<ModelCoupon> type_2;

    public List<ModelCoupon> getType_2() {
        return type_2== null ? new ArrayList<>():type_2;
    }

    public void setType_2(List<ModelCoupon> type_2) {
        this.type_2 = type_2;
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
