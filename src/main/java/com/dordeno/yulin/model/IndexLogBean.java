package com.dordeno.yulin.model;

/**
 * One change of the experience index. type is "增加" for a gain, otherwise a loss.
 */
public class IndexLogBean {
    private int id;
    private String type;
    private String desc;
    private int value;
    private long ctime;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

    public long getCtime() {
        return ctime;
    }
}
