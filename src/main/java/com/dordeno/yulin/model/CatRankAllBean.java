/*
 * Serializable container grouping a share model, a list of CatRankBean entries and a CatBean, with
 * plain getters and setters and no logic of its own.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

public class CatRankAllBean implements Serializable {
    private ModelShare share;
    /**
     * Null until set, and the getter returns this same list, so changes made through it change
     * this object.
     */
    private List<CatRankBean> cat_rank;
    private CatBean cat_info;

    public ModelShare getShare() {
        return share;
    }

    public void setShare(ModelShare share) {
        this.share = share;
    }

    public List<CatRankBean> getCat_rank() {
        return cat_rank;
    }

    public void setCat_rank(List<CatRankBean> cat_rank) {
        this.cat_rank = cat_rank;
    }

    public CatBean getCat_info() {
        return cat_info;
    }

    public void setCat_info(CatBean cat_info) {
        this.cat_info = cat_info;
    }
}
