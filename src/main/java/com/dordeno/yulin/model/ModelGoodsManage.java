/*
 * Groups one goods-management result: a CommonBean goods list, CatBean categories and a list of
 * OrderType sort options, each reachable through a plain getter and setter and null until set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.io.Serializable;
import java.util.List;

public class ModelGoodsManage extends SociaxItem {
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    private List<CommonBean> goods_list;
    private List<CatBean> category;
    private List<OrderType> order_type;

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CommonBean> goods_list) {
        this.goods_list = goods_list;
    }

    public List<CatBean> getCategory() {
        return category;
    }

    public void setCategory(List<CatBean> category) {
        this.category = category;
    }

    public List<OrderType> getOrder_type() {
        return order_type;
    }

    public void setOrder_type(List<OrderType> order_type) {
        this.order_type = order_type;
    }

    /**
     * Static nested, so it can be created without a ModelGoodsManage instance; it is Serializable
     * on its own, while the outer class only extends SociaxItem. Each entry pairs a type key with
     * a display title, both plain strings that stay null until set.
     */
    public static class OrderType implements Serializable {
        /**
         * title : 最新
         * type : create
         */
        private String type;
        private String title;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
