/*
 * Holds one bid of an auction log: bidder, price, time and status. Both SociaxItem overrides below
 * depend on user_info being present.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

/**
 * One bid in an auction log. status: 1 leading, 2 outbid, 3 won.
 */
public class AuctionPriceBean extends SociaxItem {
    private UserInfoBean user_info;
    private String price;
    private String ctime;
    private int status;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public String getPrice() {
        return price;
    }

    public String getCtime() {
        return ctime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A bid counts as valid only when it carries its bidder.
     */
    @Override
    public boolean checkValid() {
        return user_info != null;
    }

    /**
     * Returns the bidder's middle-size avatar, or null when either the bidder or its avatar is
     * missing.
     */
    @Override
    public String getUserface() {
        return user_info != null && user_info.getAvatar() != null ? user_info.getAvatar().getAvatar_middle() : null;
    }
}
