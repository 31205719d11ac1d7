/*
 * Has no fields of its own, and its two SociaxItem overrides return null and false.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class RefreshBean extends SociaxItem {
    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public boolean checkValid() {
        return false;
    }
}
