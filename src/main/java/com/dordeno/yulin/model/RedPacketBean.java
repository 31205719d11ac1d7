/*
 * One red-packet grab, used as a list item and built around its user info.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

/**
 * One grab of a live red packet; best 1 for the luckiest grab.
 */
public class RedPacketBean extends SociaxItem {
    private UserInfoBean user_info;
    private int fish_pmoney;
    private int best;
    private long etime;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public int getFish_pmoney() {
        return fish_pmoney;
    }

    public int getBest() {
        return best;
    }

    public long getEtime() {
        return etime;
    }

    @Override
    public boolean checkValid() {
        // A grab without user info fails the check, whatever its amount.
        return user_info != null;
    }

    @Override
    public String getUserface() {
        // Guards both user_info and its avatar, so a missing avatar yields null instead of an
        // exception; otherwise the middle size is returned.
        return user_info != null && user_info.getAvatar() != null ? user_info.getAvatar().getAvatar_middle() : null;
    }
}
