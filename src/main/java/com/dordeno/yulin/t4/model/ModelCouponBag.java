package com.dordeno.yulin.t4.model;

import java.util.List;

/**
 * The coupons of the user with the count per kind: 1 all, 2 full-reduction, 3 no threshold.
 */
public class ModelCouponBag {
    private int count_1;
    private int count_2;
    private int count_3;
    private List<ModelCouponNew> data;

    public int getCount_1() {
        return count_1;
    }

    public int getCount_2() {
        return count_2;
    }

    public int getCount_3() {
        return count_3;
    }

    public List<ModelCouponNew> getData() {
        return data;
    }
}
