package com.dordeno.yulin.t4.model;

/**
 * The navigation entry a mall classify page belongs to.
 */
public class NavInfoBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
