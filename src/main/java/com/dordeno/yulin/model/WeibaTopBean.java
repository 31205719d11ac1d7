package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;

/**
 * A contributor of a circle with the contribution value.
 */
public class WeibaTopBean {
    private int uid;
    private String count_sum;
    private UserInfoBean user_info;

    public int getUid() {
        return uid;
    }

    public String getCount_sum() {
        return count_sum;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }
}
