/*
 * A read-only subject page record whose goods list holds CommonBean items and may be null.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

/**
 * A mall subject page with its goods. style picks the layout (1 or 2).
 */
public class SubjectBean implements Serializable {
    private int topic_id;
    private String title;
    private String main_image;
    /**
     * Stored as read, with no check that the value is 1 or 2.
     */
    private int style;
    private List<CommonBean> goods_list;

    public int getTopic_id() {
        return topic_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMain_image() {
        return main_image;
    }

    public int getStyle() {
        return style;
    }

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }
}
