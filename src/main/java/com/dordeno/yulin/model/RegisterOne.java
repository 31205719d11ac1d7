/*
 * Carries registration status results: two int status codes and a slide list of ModelAds, with
 * SociaxItem overrides that return null and false.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class RegisterOne extends SociaxItem {


    /**
     * Both status ints start at 0 on a new instance. By the field notes, 0 means a failed check
     * rather than -1 for not attempted, so an unset value looks like a failure.
     */
    private int verified_status;//	account_register_status=1时有值 1表示身份证验证成功  0表示身份证验证失败 ”-1”表示未进行身份认证
    private int phone_status;//	1表示手机号验证成功 0表示手机号验证失败   ”-1”表示未进行手机认证
    private List<ModelAds> slide_info;

    public List<ModelAds> getSlide_info() {
        return slide_info;
    }

    public void setSlide_info(List<ModelAds> slide_info) {
        this.slide_info = slide_info;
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

    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public boolean checkValid() {
        return false;
    }
}
