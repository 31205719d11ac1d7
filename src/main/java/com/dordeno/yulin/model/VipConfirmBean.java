/*
 * Serializable aggregate of a user info record, two VipPackage lists and an ad record, each stored
 * and returned as the same reference with no checks. Any part not supplied stays null, so callers
 * should test the lists before iterating.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class VipConfirmBean implements Serializable {
    /**
     * diamonds_package : [{"id":111,"vip_type":2,"package_type":1,"day_span":28,"platform":2,"is_activity":1,"first_amount":0,"single_amount":298,"product_identifiers":"","first_amount_format":"0.00","single_amount_format":"2.98","normal_amount":"29.80","normal_amount_format":"¥29.80"},{"id":110,"vip_type":2,"package_type":1,"day_span":365,"platform":2,"is_activity":1,"first_amount":0,"single_amount":2998,"product_identifiers":"","first_amount_format":"0.00","single_amount_format":"29.98","normal_amount":"299.80","normal_amount_format":"¥299.80"}]
     * supreme_package : [{"id":113,"vip_type":3,"package_type":1,"day_span":365,"platform":2,"is_activity":0,"first_amount":0,"single_amount":100000,"product_identifiers":"","first_amount_format":"0.00","single_amount_format":"1000.00","normal_amount":"1200.00","normal_amount_format":"¥1.20K"}]
     */

    private UserInfoBean user_info;
    /**
     * Amounts inside each package are in cents with formatted twins: the sample's 298 becomes 2.98
     * and 2998 becomes 29.98, that is the value divided by 100 with two decimals.
     */
    private List<VipPackage> diamonds_package;
    /**
     * Format strings are not always plain decimals: the sample's normal_amount 1200.00 is shown as
     * ¥1.20K, so parse the raw fields, not the formatted ones.
     */
    private List<VipPackage> supreme_package;
    private ModelAds ad_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public List<VipPackage> getDiamonds_package() {
        return diamonds_package;
    }

    public void setDiamonds_package(List<VipPackage> diamonds_package) {
        this.diamonds_package = diamonds_package;
    }

    public List<VipPackage> getSupreme_package() {
        return supreme_package;
    }

    public void setSupreme_package(List<VipPackage> supreme_package) {
        this.supreme_package = supreme_package;
    }

    public ModelAds getAd_info() {
        return ad_info;
    }

    public void setAd_info(ModelAds ad_info) {
        this.ad_info = ad_info;
    }

}
