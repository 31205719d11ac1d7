/*
 * Holds the results of one combined search as seven independent lists, one per result kind, each
 * with a plain getter and setter and no logic joining them. Every list starts null and stays null
 * until its setter runs, so readers must check each one before iterating it.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelQuanZi;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.model.WeiboBean;

import java.util.List;

/**
 * Unlike the coupon and discount models beside it, it neither implements Serializable nor extends
 * SociaxItem, so it cannot go through Java serialization or be used where a SociaxItem is
 * required.
 */
public class ModelAllSearch{

    private List<PhysicalStoreBean> brand_store;  //品牌门店
    private List<ModelQuanZi> index_weiba;//圈子列表  index_weiba
    private List<BaikeEntryBean> index_entry;
    private List<CommonBean> mall_goods;   //商品商城
    private List<UserInfoBean> index_user;   //用户索索
    private List<ModelTopic> index_topic;   //话题
    private List<WeiboBean> index_weiba_post;   //帖子

    public List<PhysicalStoreBean> getBrand_store() {
        return brand_store;
    }

    /**
     * Each setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show through the matching getter.
     */
    public void setBrand_store(List<PhysicalStoreBean> brand_store) {
        this.brand_store = brand_store;
    }

    public List<ModelQuanZi> getIndex_weiba() {
        return index_weiba;
    }

    public void setIndex_weiba(List<ModelQuanZi> index_weiba) {
        this.index_weiba = index_weiba;
    }

    public List<BaikeEntryBean> getIndex_entry() {
        return index_entry;
    }

    public void setIndex_entry(List<BaikeEntryBean> index_entry) {
        this.index_entry = index_entry;
    }

    public List<CommonBean> getMall_goods() {
        return mall_goods;
    }

    public void setMall_goods(List<CommonBean> mall_goods) {
        this.mall_goods = mall_goods;
    }

    public List<UserInfoBean> getIndex_user() {
        return index_user;
    }

    public void setIndex_user(List<UserInfoBean> index_user) {
        this.index_user = index_user;
    }

    public List<ModelTopic> getIndex_topic() {
        return index_topic;
    }

    public void setIndex_topic(List<ModelTopic> index_topic) {
        this.index_topic = index_topic;
    }

    public List<WeiboBean> getIndex_weiba_post() {
        return index_weiba_post;
    }

    public void setIndex_weiba_post(List<WeiboBean> index_weiba_post) {
        this.index_weiba_post = index_weiba_post;
    }

}
