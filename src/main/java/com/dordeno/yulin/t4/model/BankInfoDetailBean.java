/*
 * A serializable holder that groups a store's data, a formatted amount string, a long time span
 * and a bank record, each stored and returned by reference with no checks.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.StoreDataBean;

import java.io.Serializable;

public class BankInfoDetailBean implements Serializable {
    private StoreDataBean store_info;
    private String amount_format;
    /**
     * time_span is a long and stays 0 until setTime_span runs.
     */
    private long time_span;
    private BankInfoBean bank;

    public StoreDataBean getStore_info() {
        return store_info;
    }

    public void setStore_info(StoreDataBean store_info) {
        this.store_info = store_info;
    }

    public String getAmount_format() {
        return amount_format;
    }

    public void setAmount_format(String amount_format) {
        this.amount_format = amount_format;
    }

    public long getTime_span() {
        return time_span;
    }

    public void setTime_span(long time_span) {
        this.time_span = time_span;
    }

    public BankInfoBean getBank() {
        return bank;
    }

    public void setBank(BankInfoBean bank) {
        this.bank = bank;
    }
}
