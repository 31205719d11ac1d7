package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;

/**
 * A contributor of a Baike entry; id is the record id used for paging.
 */
public class BaiKeUserInfoBean {
    private int id;
    private UserInfoBean user_info;

    public int getId() {
        return id;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }
}
