package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * The fan-club name a host asked for; status 0 in review, 1 passed, 2 refused.
 */
public class ModelSettingNameplate implements Serializable {
    private String nameplate;
    private int status;

    public String getNameplate() {
        return nameplate;
    }

    public int getStatus() {
        return status;
    }
}
