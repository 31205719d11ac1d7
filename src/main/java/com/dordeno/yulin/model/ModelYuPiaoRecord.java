/*
 * One read-only fish-ticket exchange record that plugs into the SociaxItem base through two
 * overrides.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

/**
 * One exchange of fish tickets; status 1 succeeded.
 */
public class ModelYuPiaoRecord extends SociaxItem {
    private int id;
    private int value;
    private int status;
    private long ctime;

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    public long getCtime() {
        return ctime;
    }

    @Override
    public boolean checkValid() {
        // Valid only for a positive id; a record whose id stayed at the default 0, or is negative,
        // fails.
        return id > 0;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
