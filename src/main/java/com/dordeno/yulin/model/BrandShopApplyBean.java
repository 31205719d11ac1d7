/*
 * Wraps a single list of PhysicalStoreBean entries as a SociaxItem. The list stays null until
 * setList is called, checkValid always returns false, and getUserface always returns null.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class BrandShopApplyBean extends SociaxItem {

    private List<PhysicalStoreBean> list;

    public void setList(List<PhysicalStoreBean> list) {
        this.list = list;
    }

    public List<PhysicalStoreBean> getList() {
        return list;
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
