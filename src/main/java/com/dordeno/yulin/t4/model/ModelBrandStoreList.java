/*
 * Models a brand store listing as a SociaxItem: one featured PhysicalStoreBean in top, two
 * ModelWeiba values named weiba and relation, and the store list itself.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * 品牌门店列表Model
 */

public class ModelBrandStoreList extends SociaxItem {

    private PhysicalStoreBean top;
    private ModelWeiba weiba;
    private ModelWeiba relation;
    private List<PhysicalStoreBean> list;

    public PhysicalStoreBean getTop() {
        return top;
    }

    public void setTop(PhysicalStoreBean top) {
        this.top = top;
    }

    public ModelWeiba getWeiba() {
        return weiba;
    }

    public void setWeiba(ModelWeiba weiba) {
        this.weiba = weiba;
    }

    public ModelWeiba getRelation() {
        return relation;
    }

    public void setRelation(ModelWeiba relation) {
        this.relation = relation;
    }

    public List<PhysicalStoreBean> getList() {
        return list;
    }

    public void setList(List<PhysicalStoreBean> list) {
        this.list = list;
    }

    /**
     * Returns false whatever the fields hold; it reads none of them.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Returns null unconditionally; no field here feeds it.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
