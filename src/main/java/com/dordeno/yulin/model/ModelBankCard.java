/*
 * Describes one bank card tied to a user: ids, card type, registered name, ID and mobile, card
 * number, an int add time, and the bank's name, logo string and colour string. It extends
 * SociaxItem and overrides two of its methods with fixed results. Every other member is a plain
 * field accessor with no validation.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.io.Serializable;

public class ModelBankCard extends SociaxItem implements Serializable {

    @Override
    public boolean checkValid() {
        return false;
    }
    @Override
    public String getUserface() {
        return null;
    }

    private int card_id;
    private int user_id;
    private String card_type;
    private int bank_id;
    private String card_reg_name;
    private String card_reg_ID;
    /**
     * Stored as a String, so leading zeros and long digit runs survive. No format check is made.
     */
    private String card_number;
    private String card_reg_mobile;
    /**
     * Held as an int with no conversion, and the setter stores any value as given.
     */
    private int add_time;

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }

    public String getCard_reg_name() {
        return card_reg_name;
    }

    public void setCard_reg_name(String card_reg_name) {
        this.card_reg_name = card_reg_name;
    }

    public String getCard_reg_ID() {
        return card_reg_ID;
    }

    public void setCard_reg_ID(String card_reg_ID) {
        this.card_reg_ID = card_reg_ID;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getCard_reg_mobile() {
        return card_reg_mobile;
    }

    public void setCard_reg_mobile(String card_reg_mobile) {
        this.card_reg_mobile = card_reg_mobile;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    /**
     * bank_name, bank_log and bank_color are declared apart from the card fields. They follow the
     * same plain get/set pattern and start null.
     */
    private String bank_name;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_log() {
        return bank_log;
    }

    public void setBank_log(String bank_log) {
        this.bank_log = bank_log;
    }

    public String getBank_color() {
        return bank_color;
    }

    public void setBank_color(String bank_color) {
        this.bank_color = bank_color;
    }

    private String bank_log;
    private String bank_color;

}
