package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;

/**
 * A post linked to a Baike entry and the user who wrote it; id is the link id used for paging.
 */
public class BaikeWeiboAndUser {
    private int id;
    private WeiboBean post_info;
    private UserInfoBean user_info;

    public int getId() {
        return id;
    }

    public WeiboBean getPost_info() {
        return post_info;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }
}
