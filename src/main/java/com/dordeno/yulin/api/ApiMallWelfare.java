/*
 * Holds three String constants and declares no methods.
 */
package com.dordeno.yulin.api;

public interface ApiMallWelfare {

    static final String MOD_NAME                       = "MallWelfare";
    static final String WELFARE_INDEX              = "welfareIndex";
    static final String COUPON_ZONE              = "couponZone";
}
