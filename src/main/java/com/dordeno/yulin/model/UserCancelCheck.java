/*
 * Carries five int has_* markers and a phone string through plain accessors with no derived state;
 * the SociaxItem hooks give fixed answers, checkValid false and getUserface null.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

/**
 * 注销账号信息检测
 */

public class UserCancelCheck extends SociaxItem {
    /**
     * has_purse : 1
     * has_live_bond : 0
     * has_mall_order : 0
     * has_mall_store : 1
     * has_mall_bond : 0
     */

    private int has_purse;
    /**
     * Each has_* marker is an int, 0 or 1 in the sample; an unset marker reads as 0, so a field
     * missing from the data cannot be told apart from a reported 0.
     */
    private int has_live_bond;
    private int has_mall_order;
    /**
     * Not in the sample payload; stays null unless set.
     */
    private String user_phone;
    private int has_mall_store;
    private int has_mall_bond;

    public int getHas_purse() {
        return has_purse;
    }

    public void setHas_purse(int has_purse) {
        this.has_purse = has_purse;
    }

    public int getHas_mall_store() {
        return has_mall_store;
    }

    public void setHas_mall_store(int has_mall_store) {
        this.has_mall_store = has_mall_store;
    }

    public int getHas_mall_bond() {
        return has_mall_bond;
    }

    public void setHas_mall_bond(int has_mall_bond) {
        this.has_mall_bond = has_mall_bond;
    }

    public int getHas_live_bond() {
        return has_live_bond;
    }

    public void setHas_live_bond(int has_live_bond) {
        this.has_live_bond = has_live_bond;
    }

    public int getHas_mall_order() {
        return has_mall_order;
    }

    public void setHas_mall_order(int has_mall_order) {
        this.has_mall_order = has_mall_order;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    /**
     * Returns false whatever the field values, so nothing here validates the markers.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
