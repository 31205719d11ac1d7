/*
 * Holds one current OnNavInfoModel, a list of navigation entries and a list of CommonBean goods,
 * all as Serializable fields with plain getters and setters.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.CommonBean;

import java.io.Serializable;
import java.util.List;

public class NewUserMoreModel implements Serializable {

    /**
     * A separate reference that the code does not tie to any element of nav_list; it may be null,
     * or absent from that list.
     */
    private OnNavInfoModel on_nav_info;
    private List<OnNavInfoModel> nav_list;
    private List<CommonBean> goods_lists;

    public List<OnNavInfoModel> getNav_list() {
        return nav_list;
    }

    public void setNav_list(List<OnNavInfoModel> nav_list) {
        this.nav_list = nav_list;
    }

    public List<CommonBean> getGoods_lists() {
        return goods_lists;
    }

    public void setGoods_lists(List<CommonBean> goods_lists) {
        this.goods_lists = goods_lists;
    }

    public OnNavInfoModel getOn_nav_info() {
        return on_nav_info;
    }

    public void setOn_nav_info(OnNavInfoModel on_nav_info) {
        this.on_nav_info = on_nav_info;
    }
}
