/*
 * Holds a stamp's id, title and color as a Serializable value with plain accessors.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class ModelStamp implements Serializable {
    private int stamp_id;
    private String stamp_title;
    private String stamp_color;

    /**
     * Sets only the title and color; stamp_id stays 0 until setStamp_id is called.
     */
    public ModelStamp(String stamp_title, String stamp_color) {
        this.stamp_title = stamp_title;
        this.stamp_color = stamp_color;
    }

    /**
     * Leaves both strings null and the id at 0.
     */
    public ModelStamp() {
    }

    public int getStamp_id() {
        return stamp_id;
    }

    public void setStamp_id(int stamp_id) {
        this.stamp_id = stamp_id;
    }

    public String getStamp_title() {
        return stamp_title;
    }

    public void setStamp_title(String stamp_title) {
        this.stamp_title = stamp_title;
    }

    public String getStamp_color() {
        return stamp_color;
    }

    public void setStamp_color(String stamp_color) {
        this.stamp_color = stamp_color;
    }
}
