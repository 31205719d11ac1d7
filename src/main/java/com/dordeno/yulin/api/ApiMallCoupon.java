/*
 * Holds only String constants and no methods. CART matches ApiMall.CART, and MALL_COUPON_INDEX
 * holds the same index text as ApiMall.INDEX.
 */
package com.dordeno.yulin.api;

public interface ApiMallCoupon {


    static final String MOD_NAME                       = "MallCoupon";
    static final String MALL_COUPON_INDEX              = "index";
    static final String CART                           = "cart";
    static final String CARD                           = "card";
    static final String COUPON_DETAIL                           = "coupon_detail";
}
