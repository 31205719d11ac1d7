/*
 * Holds a user info object, one ModelAds, two VipFuctionBean lists, two HeadWear lists, a
 * CreditListsBean list and a CommonBean list, each reached through a plain getter and setter. It
 * implements Serializable instead of extending SociaxItem and declares no serialVersionUID, so the
 * JVM derives one from the class shape and adding or removing fields changes it.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class ModelVipCenter implements Serializable {

    private UserInfoBean user_info;


    private ModelAds ad_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public ModelAds getAd_info() {
        return ad_info;
    }

    public void setAd_info(ModelAds ad_info) {
        this.ad_info = ad_info;
    }

    /**
     * Both privilege lists share VipFuctionBean as element type; they are separate fields and
     * nothing here merges or compares them.
     */
    private List<VipFuctionBean> privilege_diamonds; // 钻石会员权益
    private List<VipFuctionBean> privilege_supreme; // 至尊会员权益

    public List<VipFuctionBean> getPrivilege_diamonds() {
        return privilege_diamonds;
    }

    public void setPrivilege_diamonds(List<VipFuctionBean> privilege_diamonds) {
        this.privilege_diamonds = privilege_diamonds;
    }

    public List<VipFuctionBean> getPrivilege_supreme() {
        return privilege_supreme;
    }

    public void setPrivilege_supreme(List<VipFuctionBean> privilege_supreme) {
        this.privilege_supreme = privilege_supreme;
    }


    /**
     * head_wear_lists and background_lists share the HeadWear element type, so the field an item
     * is stored in is the only thing telling the two kinds apart.
     */
    private List<HeadWear> head_wear_lists;
    private List<HeadWear> background_lists;  // 围屏

    public List<HeadWear> getHead_wear_lists() {
        return head_wear_lists;
    }

    public void setHead_wear_lists(List<HeadWear> head_wear_lists) {
        this.head_wear_lists = head_wear_lists;
    }

    public List<HeadWear> getBackground_lists() {
        return background_lists;
    }

    public void setBackground_lists(List<HeadWear> background_lists) {
        this.background_lists = background_lists;
    }


    /**
     * Like every list here, credit_lists is null until set and its getter returns the stored list,
     * not a copy.
     */
    private List<CreditListsBean> credit_lists;

    public List<CreditListsBean> getCredit_lists() {
        return credit_lists;
    }

    public void setCredit_lists(List<CreditListsBean> credit_lists) {
        this.credit_lists = credit_lists;
    }


    private List<CommonBean> vip_goods_lists; // 价格列表

    public List<CommonBean> getVip_goods_lists() {
        return vip_goods_lists;
    }

    public void setVip_goods_lists(List<CommonBean> vip_goods_lists) {
        this.vip_goods_lists = vip_goods_lists;
    }
}
