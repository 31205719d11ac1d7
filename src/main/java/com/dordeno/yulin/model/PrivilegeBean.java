/*
 * Read-only display data for one privilege; all three Strings stay null unless filled from
 * outside.
 */
package com.dordeno.yulin.model;

/**
 * A privilege of a verified account.
 */
public class PrivilegeBean {
    private String title;
    private String content;
    private String icon_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
