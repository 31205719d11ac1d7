/*
 * Holds status codes for several verification checks, plus a remark string, as plain int and
 * String fields with getters and setters and no logic; as a SociaxItem it gives fixed answers to
 * the base methods.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class Step1Bean extends SociaxItem {

    /**
     * have_brand_store is an int like the other status fields, so any value can be stored and
     * nothing limits it to the codes listed beside them.
     */
    private int have_brand_store;
    private String brand_store_verifyremark;
    private int verified_status;//	营业执照认证 0未认证3认证
    private int phone_status;//	手机认证 0未认证3认证
    private int verifying;//	系统认证是否进行中 0未进行中1进行中
    private int is_refuse;//	营业执照认证拒绝状态 2拒绝
    public int getHave_brand_store() {
        return have_brand_store;
    }

    public void setHave_brand_store(int have_brand_store) {
        this.have_brand_store = have_brand_store;
    }

    public String getBrand_store_verifyremark() {
        return brand_store_verifyremark;
    }

    public void setBrand_store_verifyremark(String brand_store_verifyremark) {
        this.brand_store_verifyremark = brand_store_verifyremark;
    }

    public int getVerified_status() {
        return verified_status;
    }

    public void setVerified_status(int verified_status) {
        this.verified_status = verified_status;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public void setPhone_status(int phone_status) {
        this.phone_status = phone_status;
    }

    public int getVerifying() {
        return verifying;
    }

    public void setVerifying(int verifying) {
        this.verifying = verifying;
    }

    public int getIs_refuse() {
        return is_refuse;
    }

    public void setIs_refuse(int is_refuse) {
        this.is_refuse = is_refuse;
    }

    /**
     * Gives false for every instance, whatever the status codes hold.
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
