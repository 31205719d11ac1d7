package com.dordeno.yulin.model;

/**
 * A live-room task: how far the user is (complete_value) towards limit_value and the intimacy it
 * gives (value).
 */
public class LiveTaskBean {
    private String name;
    private int complete_value;
    private int limit_value;
    private int value;

    public String getName() {
        return name;
    }

    public int getComplete_value() {
        return complete_value;
    }

    public int getLimit_value() {
        return limit_value;
    }

    public int getValue() {
        return value;
    }
}
