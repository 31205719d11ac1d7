/*
 * One room admin record: uid and ctime are plain values, and user_info may be null, so callers
 * must check it.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;

/**
 * An admin of a live room.
 */
public class RoomAdminBean {
    private int uid;
    private long ctime;
    private UserInfoBean user_info;

    public int getUid() {
        return uid;
    }

    public long getCtime() {
        return ctime;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }
}
