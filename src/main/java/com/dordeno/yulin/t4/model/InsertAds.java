/*
 * A serializable ad record: ids, title, owner uid, type and place codes, several int flags, a
 * weight, province and city codes, jump type and data strings, an image string, three counters,
 * start, end and creation times, and a display id. Every field is a plain value with a getter and
 * setter, and nothing is derived or validated, so consistency between fields is up to whoever
 * fills them.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;

/**
 * 广告信息
 */
public class InsertAds implements Serializable {

    /**
     * All int and long fields default to 0 and the String ones to null until set; flag fields such
     * as is_del are ints, so any int, not only 0 or 1, is stored as given.
     */
    private int ad_id;
    private String ad_title;
    private int ad_uid;
    private int ad_type;
    private int ad_place;
    private int is_show_once;
    private int is_first_refresh;
    private int ad_weight;
    /**
     * province and city are independent ints; nothing checks that the city belongs to the
     * province.
     */
    private int province;
    private int city;
    private String ad_jump_type;
    private String ad_data;
    private String ad_image;
    private int ad_sell_total;
    private int ad_display_total;
    /**
     * ad_surplus_total is stored, not computed: changing ad_display_total from 5 to 6, for
     * example, leaves ad_surplus_total at whatever value it already held.
     */
    private int ad_surplus_total;
    /**
     * start_time, end_time and ctime are longs; setters accept them in any order, so an end_time
     * earlier than start_time is kept as is.
     */
    private long start_time;
    private long end_time;
    private long ctime;
    private int is_del;
    private int is_statistics;
    private int display_id;

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public int getAd_uid() {
        return ad_uid;
    }

    public void setAd_uid(int ad_uid) {
        this.ad_uid = ad_uid;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public int getAd_place() {
        return ad_place;
    }

    public void setAd_place(int ad_place) {
        this.ad_place = ad_place;
    }

    public int getIs_show_once() {
        return is_show_once;
    }

    public void setIs_show_once(int is_show_once) {
        this.is_show_once = is_show_once;
    }

    public int getIs_first_refresh() {
        return is_first_refresh;
    }

    public void setIs_first_refresh(int is_first_refresh) {
        this.is_first_refresh = is_first_refresh;
    }

    public int getAd_weight() {
        return ad_weight;
    }

    public void setAd_weight(int ad_weight) {
        this.ad_weight = ad_weight;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getAd_jump_type() {
        return ad_jump_type;
    }

    public void setAd_jump_type(String ad_jump_type) {
        this.ad_jump_type = ad_jump_type;
    }

    public String getAd_data() {
        return ad_data;
    }

    public void setAd_data(String ad_data) {
        this.ad_data = ad_data;
    }

    public String getAd_image() {
        return ad_image;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public int getAd_sell_total() {
        return ad_sell_total;
    }

    public void setAd_sell_total(int ad_sell_total) {
        this.ad_sell_total = ad_sell_total;
    }

    public int getAd_display_total() {
        return ad_display_total;
    }

    public void setAd_display_total(int ad_display_total) {
        this.ad_display_total = ad_display_total;
    }

    public int getAd_surplus_total() {
        return ad_surplus_total;
    }

    public void setAd_surplus_total(int ad_surplus_total) {
        this.ad_surplus_total = ad_surplus_total;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getIs_statistics() {
        return is_statistics;
    }

    public void setIs_statistics(int is_statistics) {
        this.is_statistics = is_statistics;
    }

    public int getDisplay_id() {
        return display_id;
    }

    public void setDisplay_id(int display_id) {
        this.display_id = display_id;
    }

}
