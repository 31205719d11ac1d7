package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * An uploaded attachment (image) with its size variants as the server sends them. attach_id
 * doubles as a local drawable id where a screen shows bundled pictures; is_check marks the picture
 * chosen in a picker.
 */
public class AttachInfoBean implements Serializable {
    private int attach_id;
    private String attach_url;
    private String attach_big;
    private String attach_middle;
    private String attach_medium;
    private int width;
    private int height;
    private boolean is_check;

    public int getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(int attach_id) {
        this.attach_id = attach_id;
    }

    public String getAttach_url() {
        return attach_url;
    }

    public String getAttach_big() {
        return attach_big;
    }

    public String getAttach_middle() {
        return attach_middle;
    }

    public String getAttach_medium() {
        return attach_medium;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }
}
