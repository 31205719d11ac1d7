package com.dordeno.yulin.t4.model;

/**
 * A verification type offered to the user.
 */
public class VInfoBean {
    private String type;
    private String info;
    private int usergroup_id;

    public String getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public int getUsergroup_id() {
        return usergroup_id;
    }
}
