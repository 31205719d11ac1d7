/*
 * Carries the navigation ad settings: an open flag, a type, a data string and an activity bean.
 * They can be read through the public fields or the getters and setters, and the object can be
 * passed through Java serialization.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * Serialization only works if nav_activity_info is null or its class is itself Serializable;
 * otherwise writing throws NotSerializableException.
 */
public class navConfigBean implements Serializable{
    /**
     * Public, so code can write it directly without the setter, and no check limits its value.
     */
    public int nav_ad_open;
    public int nav_ad_type;
    public String nav_ad_data;
    public ActivityBean nav_activity_info;


    public int getNav_ad_open() {
        return nav_ad_open;
    }

    public void setNav_ad_open(int nav_ad_open) {
        this.nav_ad_open = nav_ad_open;
    }

    public int getNav_ad_type() {
        return nav_ad_type;
    }

    public void setNav_ad_type(int nav_ad_type) {
        this.nav_ad_type = nav_ad_type;
    }

    public String getNav_ad_data() {
        return nav_ad_data;
    }

    public void setNav_ad_data(String nav_ad_data) {
        this.nav_ad_data = nav_ad_data;
    }

    public ActivityBean getNav_activity_info() {
        return nav_activity_info;
    }

    public void setNav_activity_info(ActivityBean nav_activity_info) {
        this.nav_activity_info = nav_activity_info;
    }
}
