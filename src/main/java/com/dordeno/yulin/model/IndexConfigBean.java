/*
 * Carries the home page configuration: background image, search hint text, ad switch, type and
 * data, an activity record, and a page type paired with its own background. Fields are public and
 * also have getters and setters, so both routes read and write the same storage.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * 首页配置
 */

public class IndexConfigBean implements Serializable {

    /**
     * Public fields can be changed directly, bypassing the setters, so no setter can serve as the
     * sole place to react to a change.
     */
    public String index_bg;
    public String index_search_txt;
    public int index_ad_open;
    public int index_ad_type;
    /**
     * index_ad_data is a raw String; whatever structure index_ad_type implies must be parsed by
     * the caller.
     */
    public String index_ad_data;
    public ActivityBean index_activity_info;

    public int index_type_522;//首页类型
    /**
     * Meant to be read together with index_type_522; setting one does not update the other.
     */
    public String index_bg_522; //首页底部区域背景图片，与首页类型对应
    public String index_bg_title;

    public String getIndex_bg_title() {
        return index_bg_title;
    }

    public void setIndex_bg_title(String index_bg_title) {
        this.index_bg_title = index_bg_title;
    }

    public String getIndex_bg_522() {
        return index_bg_522;
    }

    public void setIndex_bg_522(String index_bg_522) {
        this.index_bg_522 = index_bg_522;
    }

    public int getIndex_type_522() {
        return index_type_522;
    }

    public void setIndex_type_522(int index_type_522) {
        this.index_type_522 = index_type_522;
    }


    public String getIndex_bg() {
        return index_bg;
    }

    public void setIndex_bg(String index_bg) {
        this.index_bg = index_bg;
    }

    public String getIndex_search_txt() {
        return index_search_txt;
    }

    public void setIndex_search_txt(String index_search_txt) {
        this.index_search_txt = index_search_txt;
    }

    public int getIndex_ad_open() {
        return index_ad_open;
    }

    public void setIndex_ad_open(int index_ad_open) {
        this.index_ad_open = index_ad_open;
    }

    public int getIndex_ad_type() {
        return index_ad_type;
    }

    public void setIndex_ad_type(int index_ad_type) {
        this.index_ad_type = index_ad_type;
    }

    public String getIndex_ad_data() {
        return index_ad_data;
    }

    public void setIndex_ad_data(String index_ad_data) {
        this.index_ad_data = index_ad_data;
    }

    public ActivityBean getIndex_activity_info() {
        return index_activity_info;
    }

    public void setIndex_activity_info(ActivityBean index_activity_info) {
        this.index_activity_info = index_activity_info;
    }
}
