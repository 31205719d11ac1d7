/*
 * Holds the bank account a seller settles to: bank and branch, card holder and number, the
 * branch's province, city and area, and a phone. It exposes getters only, with no setters or
 * constructor, and being Serializable lets it be passed whole in a Bundle or Intent.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;

/**
 * The bank account bound to a shop for settlements.
 */
public class BankInfoBean implements Serializable {
    private int seller_uid;
    private String bank_name;
    private String bank_card_name;
    /**
     * Stored as a String, so leading zeros and long digit runs survive.
     */
    private String bank_card_number;
    private String open_bank_name;
    private String province_name;
    private String city_name;
    private String area_name;
    private String phone;

    public int getSeller_uid() {
        return seller_uid;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card_name() {
        return bank_card_name;
    }

    public String getBank_card_number() {
        return bank_card_number;
    }

    public String getOpen_bank_name() {
        return open_bank_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getPhone() {
        return phone;
    }
}
