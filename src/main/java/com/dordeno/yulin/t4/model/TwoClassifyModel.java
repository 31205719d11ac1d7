/*
 * Holds one current OnNavInfoModel, two more lists of the same type under nav2 and nav3, and a
 * list of CommonBean goods, with plain Serializable accessors only.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.CommonBean;

import java.io.Serializable;
import java.util.List;

public class TwoClassifyModel implements Serializable{

    private OnNavInfoModel nav_info;
    /**
     * nav2 and nav3 share a type, and no code links either one to the other or to nav_info. Each
     * list is null until set.
     */
    private List<OnNavInfoModel> nav2;
    private List<OnNavInfoModel> nav3;
    private List<CommonBean> goods;

    public List<CommonBean> getGoods() {
        return goods;
    }

    public void setGoods(List<CommonBean> goods) {
        this.goods = goods;
    }

    public OnNavInfoModel getNav_info() {
        return nav_info;
    }

    public void setNav_info(OnNavInfoModel nav_info) {
        this.nav_info = nav_info;
    }

    public List<OnNavInfoModel> getNav2() {
        return nav2;
    }

    public void setNav2(List<OnNavInfoModel> nav2) {
        this.nav2 = nav2;
    }

    public List<OnNavInfoModel> getNav3() {
        return nav3;
    }

    public void setNav3(List<OnNavInfoModel> nav3) {
        this.nav3 = nav3;
    }
}
