/*
 * Bundles the coordinates and the place names of the device into one Serializable value. All
 * values are given once to the constructor and only read afterwards, since there are no setters.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;

/**
 * The place of the device when a live starts.
 */
public class ModelLocation implements Serializable {
    private String longitude;
    private String latitude;
    private String province;
    private String city;
    private String district;
    private String address;

    /**
     * Arguments run longitude before latitude, then province, city, district and address; swapping
     * the first two at a call would swap the coordinates without any error.
     */
    public ModelLocation(String longitude, String latitude, String province, String city, String district, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
