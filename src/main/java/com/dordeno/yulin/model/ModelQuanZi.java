/*
 * A circle found by search whose fields are read-only except the join flag, the one field with a
 * setter, so it can be changed in place on an existing object.
 */
package com.dordeno.yulin.model;

/**
 * A circle found by search; is_follow 1 when the user has joined it.
 */
public class ModelQuanZi {
    private int weiba_id;
    private int cid;
    private String weiba_name;
    private String weiba_name_short;
    private String intro;
    private String logo_url;
    private int is_follow;

    public int getWeiba_id() {
        return weiba_id;
    }

    public int getCid() {
        return cid;
    }

    public String getWeiba_name() {
        return weiba_name;
    }

    public String getWeiba_name_short() {
        return weiba_name_short;
    }

    public String getIntro() {
        return intro;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public int getIs_follow() {
        return is_follow;
    }

    /**
     * Writes the flag directly with no range check, so any int is stored.
     */
    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
