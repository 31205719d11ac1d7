/*
 * Pairs a list of ModleYuQuanCat categories with a list of CommonBean goods in one Serializable
 * object; no link is kept between the two lists, and each is null until set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModleYuQuanCat;

import java.io.Serializable;
import java.util.List;

public class WeibaCatGoodsBean implements Serializable {
    private List<ModleYuQuanCat> cat_list;
    private List<CommonBean> goods_list;

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CommonBean> goods_list) {
        this.goods_list = goods_list;
    }

    public List<ModleYuQuanCat> getCat_list() {
        return cat_list;
    }

    public void setCat_list(List<ModleYuQuanCat> cat_list) {
        this.cat_list = cat_list;
    }
}
