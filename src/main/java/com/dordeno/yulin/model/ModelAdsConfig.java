/*
 * Holds one ad configuration: an int on/off value, an int type, a String of ad data and an
 * ActivityBean. There is no constructor besides the implicit one, so fields start at 0 or null,
 * and each setter stores its argument unchanged.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * 广告配置
 */
public class ModelAdsConfig implements Serializable{
    private int weiba_ad_open;
    private int weiba_ad_type;
    /**
     * Kept as raw text; nothing in this class parses it according to weiba_ad_type.
     */
    private String weiba_ad_data;
    private ActivityBean weiba_activity_info;

    public int getWeiba_ad_open() {
        return weiba_ad_open;
    }

    public void setWeiba_ad_open(int weiba_ad_open) {
        this.weiba_ad_open = weiba_ad_open;
    }

    public int getWeiba_ad_type() {
        return weiba_ad_type;
    }

    public void setWeiba_ad_type(int weiba_ad_type) {
        this.weiba_ad_type = weiba_ad_type;
    }

    public String getWeiba_ad_data() {
        return weiba_ad_data;
    }

    public void setWeiba_ad_data(String weiba_ad_data) {
        this.weiba_ad_data = weiba_ad_data;
    }

    public ActivityBean getWeiba_activity_info() {
        return weiba_activity_info;
    }

    public void setWeiba_activity_info(ActivityBean weiba_activity_info) {
        this.weiba_activity_info = weiba_activity_info;
    }
}
