/*
 * Describes the current user inside a live room: a message and a status code, int flags for host,
 * big-room admin, mid-room admin and disabled, the user's info and two room level objects. The
 * accessors only store and return values, and no flag is derived from another.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class LiveUserBean extends SociaxItem {

    private String msg;
    private int status;
    /**
     * The flags are ints, not booleans; nothing here limits them to 0 or 1 or keeps them
     * consistent, for example a host who is also marked as admin.
     */
    private int is_host_user;           // 是否是主播自己
    private int is_room_admin;          // 大房管理员
    private int is_mid_room_admin;      // 中房管理员
    private int is_disable;             // 用户是否被禁言
    /**
     * user_info and both level objects start as null until set, so reading them needs a null
     * check.
     */
    private UserInfoBean user_info;
    private RoomLevelBean room_level;
    /**
     * fans_wear_room_level is a separate object from room_level, and setting one leaves the other
     * untouched.
     */
    private RoomLevelBean fans_wear_room_level;

    public RoomLevelBean getFans_wear_room_level() {
        return fans_wear_room_level;
    }

    public void setFans_wear_room_level(RoomLevelBean fans_wear_room_level) {
        this.fans_wear_room_level = fans_wear_room_level;
    }

    public RoomLevelBean getRoom_level() {
        return room_level;
    }

    public void setRoom_level(RoomLevelBean room_level) {
        this.room_level = room_level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIs_host_user() {
        return is_host_user;
    }

    public void setIs_host_user(int is_host_user) {
        this.is_host_user = is_host_user;
    }

    public int getIs_room_admin() {
        return is_room_admin;
    }

    public void setIs_room_admin(int is_room_admin) {
        this.is_room_admin = is_room_admin;
    }

    public int getIs_mid_room_admin() {
        return is_mid_room_admin;
    }

    public void setIs_mid_room_admin(int is_mid_room_admin) {
        this.is_mid_room_admin = is_mid_room_admin;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public int getIs_disable() {
        return is_disable;
    }

    public void setIs_disable(int is_disable) {
        this.is_disable = is_disable;
    }

    /**
     * Always returns false, and getUserface always returns null.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }


}
