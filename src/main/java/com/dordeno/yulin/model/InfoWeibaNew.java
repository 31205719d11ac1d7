package com.dordeno.yulin.model;

/**
 * A circle tab of the circle home. cid 3 is a brand circle, -1 the "all circles" tab.
 */
public class InfoWeibaNew {
    private int weiba_id;
    private int cid;
    private String weiba_name;
    private String weiba_name_short;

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
}
