package com.dordeno.yulin.model;

/**
 * The settlement account of a shop with the review result of the payment service.
 */
public class SettlementBean {
    private String account_bank;
    private String account_number;
    private String verify_result;

    public String getAccount_bank() {
        return account_bank;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getVerify_result() {
        return verify_result;
    }
}
