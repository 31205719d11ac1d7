/*
 * Pairs one FreeShippingBean with a list of CommonBean goods behind plain accessors; being
 * Serializable, it serializes only when the objects held in both fields are serializable or null.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

public class FullPackageInfo implements Serializable {

    private FreeShippingBean full_info;
    private List<CommonBean> goods_list;


    public FreeShippingBean getFull_info() {
        return full_info;
    }

    public void setFull_info(FreeShippingBean full_info) {
        this.full_info = full_info;
    }

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CommonBean> goods_list) {
        this.goods_list = goods_list;

    }

}
