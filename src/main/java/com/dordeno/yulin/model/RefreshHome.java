/*
 * Carries no data: getUserface returns null, checkValid returns false, and nothing else is
 * declared.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class RefreshHome extends SociaxItem {
    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public boolean checkValid() {
        return false;
    }
}
