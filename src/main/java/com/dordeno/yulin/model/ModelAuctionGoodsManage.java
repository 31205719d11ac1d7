/*
 * Groups the data for a goods management list: the auction goods, their categories and the
 * available sort orders. Each is a list stored and returned by reference through plain accessors.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.io.Serializable;
import java.util.List;

/**
 * 商品管理列表：商品、分类、排序方式
 */

public class ModelAuctionGoodsManage extends SociaxItem{

    private List<AuctionGoodsBean> goods_list;
    private List<CatBean> category;

    private List<OrderType> order_type;


    public List<AuctionGoodsBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<AuctionGoodsBean> goods_list) {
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
     * Returns false for every instance, whatever the lists hold, and getUserface below always
     * returns null.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }


    /**
     * Static nested class, so unlike the inner classes in LogBean it needs no enclosing instance;
     * it pairs a type String with a title String.
     */
    public static class OrderType implements Serializable {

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
