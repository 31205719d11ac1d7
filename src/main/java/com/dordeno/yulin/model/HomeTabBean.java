package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * A tab of a home or circle page. type says what the tab shows (live_list, url, token_url,
 * goods_list, ...) and url carries its address or parameter.
 */
public class HomeTabBean implements Serializable {
    private int id;
    private String title;
    private String desc;
    private String icon;
    private String type;
    private String url;

    public HomeTabBean(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
