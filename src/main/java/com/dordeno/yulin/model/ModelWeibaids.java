/*
 * Wraps a single weiba_ids string in a SociaxItem, stored as given with no splitting; the
 * overrides return false and null.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelWeibaids extends SociaxItem {
    private String weiba_ids;

    public String getWeiba_ids() {
        return weiba_ids;
    }

    public void setWeiba_ids(String weiba_ids) {
        this.weiba_ids = weiba_ids;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
