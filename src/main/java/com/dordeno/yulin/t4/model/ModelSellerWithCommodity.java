/*
 * Pairs one seller's profile with that seller's goods as a feed item, and offers the seller's
 * middle-size avatar as the item's face image. getUserface reads through user_info on each call,
 * so a later setUser_info shows up at once.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class ModelSellerWithCommodity extends SociaxItem {

    private UserInfoBean user_info;
    private List<GoodsBean> user_goods;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public List<GoodsBean> getUser_goods() {
        return user_goods;
    }

    public void setUser_goods(List<GoodsBean> user_goods) {
        this.user_goods = user_goods;
    }


    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        // Each link is checked before the next is read, so a missing profile, a missing avatar
        // object or an avatar_middle that NullUtil.isStringEmpty flags all give null rather than
        // an exception.
        if (user_info != null
                && user_info.getAvatar() != null
                && !NullUtil.isStringEmpty(user_info.getAvatar().getAvatar_middle())) {
            return user_info.getAvatar().getAvatar_middle();
        } else {
            return null;
        }
    }
}
