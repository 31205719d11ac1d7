/*
 * Pairs an AuctionGoodsBean with a list of AuctionInviteBean records as one Serializable object.
 * Both fields start null, and getInvite_list returns the stored list rather than a copy, so edits
 * through it change this object.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 项目信息获取邀请数据的返回数据类
 */

public class AuctionOfferInviteBean implements Serializable {

    /**
     * goods : {}
     * invite_list : [{},{},{}]
     */

    private AuctionGoodsBean goods;
    private List<AuctionInviteBean> invite_list;

    public AuctionGoodsBean getGoods() {
        return goods;
    }

    public void setGoods(AuctionGoodsBean goods) {
        this.goods = goods;
    }

    public List<AuctionInviteBean> getInvite_list() {
        return invite_list;
    }

    public void setInvite_list(List<AuctionInviteBean> invite_list) {
        this.invite_list = invite_list;
    }
}
