package com.dordeno.yulin.model;

/**
 * A help topic opened as a web page.
 */
public class ModelHelp {
    private String title;
    private String icon_url;
    private String web_url;

    public String getTitle() {
        return title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getWeb_url() {
        return web_url;
    }
}
