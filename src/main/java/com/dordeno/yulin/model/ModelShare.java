/*
 * Carries share data in two parallel sets of fields with matching names, plus share_img_content,
 * which exists only in the long form. The class does not merge the two sets: each getter returns
 * its own field. A caller must pick the set that was filled, and either set may be null.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * Share data of a page. The share_* keys come from the API, the short ones from the web page
 * bridge.
 */
public class ModelShare implements Serializable {
    private String share_title;
    private String share_description;
    private String share_url;
    private String share_icon;
    private String share_img_content;
    private String sharetitle;
    private String sharedesc;
    private String shareurl;
    private String shareicon;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_description() {
        return share_description;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public String getShare_img_content() {
        return share_img_content;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getShareicon() {
        return shareicon;
    }
}
