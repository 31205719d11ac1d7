/*
 * Holds only MOD_NAME and two action strings and declares no methods.
 */
package com.dordeno.yulin.api;

public interface ApiPay {
    String MOD_NAME= "Pay";
    String DO_PAY = "do_pay";
    String GET_PAY_WAY_LIST = "get_pay_code";
}
