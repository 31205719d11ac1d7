/*
 * Serializable container pairing a list of AuctionGoodsBean items with two separate lists of
 * ModelAds. Each list is held by reference and exposed through its own getter and setter.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;

import java.io.Serializable;
import java.util.List;

/**
 * 和爪拍首页
 */

public class AuctionHome implements Serializable {
    private List<AuctionGoodsBean> goods_list;
    private List<ModelAds> slide_lists;//轮播图
    /**
     * A second ModelAds list kept apart from slide_lists; setting one leaves the other untouched.
     */
    private List<ModelAds> slide_lists_1;

    public List<ModelAds> getSlide_lists() {
        return slide_lists;
    }

    public void setSlide_lists(List<ModelAds> slide_lists) {
        this.slide_lists = slide_lists;
    }

    public List<ModelAds> getSlide_lists_1() {
        return slide_lists_1;
    }

    public void setSlide_lists_1(List<ModelAds> slide_lists_1) {
        this.slide_lists_1 = slide_lists_1;
    }

    public List<AuctionGoodsBean> getGoods_list() {
        return goods_list;
    }

    /**
     * Keeps the given list object itself, so changes made to it later also appear here.
     */
    public void setGoods_list(List<AuctionGoodsBean> goods_list) {
        this.goods_list = goods_list;
    }
}
