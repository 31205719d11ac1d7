package com.dordeno.yulin.model;

/**
 * A profit-sharing payout to the shop balance.
 */
public class Profitsharing {
    private String finish_amount_format;
    private String finish_time_format;

    public String getFinish_amount_format() {
        return finish_amount_format;
    }

    public String getFinish_time_format() {
        return finish_time_format;
    }
}
