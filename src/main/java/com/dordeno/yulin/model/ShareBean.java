/*
 * Four read-only share Strings, any of which may be null. ModelShare's short keys use other names
 * for two of them (sharedesc, shareicon).
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * Share data (title, description, address, picture).
 */
public class ShareBean implements Serializable {
    private String sharetitle;
    private String sharedescription;
    private String shareurl;
    private String shareimg;

    public String getSharetitle() {
        return sharetitle;
    }

    public String getSharedescription() {
        return sharedescription;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }
}
