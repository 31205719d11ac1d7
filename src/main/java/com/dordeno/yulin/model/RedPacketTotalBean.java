/*
 * Holds one red packet summary as parsed: ids, an amount, three counts, a time value and a nested
 * UserInfoBean. All fields are plain values with getters and setters, and nothing cross-checks
 * them.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class RedPacketTotalBean extends SociaxItem {

    /**
     * redpackage_id : 22
     * live_uid : 25
     * live_record_id : 0
     * fish_money : 5
     * num : 1
     * last_num : 1
     * stime : 1530778661
     * grab_num : 0
     * user_info : {"uid":25,"uname":"示例用户","rank_name":"","material_url":"","user_group_icon":"https://cdn.example/data/upload/avatar/25_center.jpg","verify_icon":"https://cdn.example/data/upload/avatar/25_center.jpg","fish_ball":0,"group_icon":"","authentication_type":0}
     */

    private int redpackage_id;
    private int live_uid;
    private int live_record_id;
    private int fish_money;
    /**
     * num, last_num and grab_num are independent ints. Nothing here keeps last_num at or below num
     * or ties grab_num to their difference, so the sample's num 1, last_num 1 and grab_num 0 are
     * only what was sent.
     */
    private int num;
    private int last_num;
    /**
     * stime is an int, unlike the long time fields in RecordBean, so it cannot hold values above
     * 2147483647.
     */
    private int stime;
    private int grab_num;
    private UserInfoBean user_info;

    public int getRedpackage_id() {
        return redpackage_id;
    }

    public void setRedpackage_id(int redpackage_id) {
        this.redpackage_id = redpackage_id;
    }

    public int getLive_uid() {
        return live_uid;
    }

    public void setLive_uid(int live_uid) {
        this.live_uid = live_uid;
    }

    public int getLive_record_id() {
        return live_record_id;
    }

    public void setLive_record_id(int live_record_id) {
        this.live_record_id = live_record_id;
    }

    public int getFish_money() {
        return fish_money;
    }

    public void setFish_money(int fish_money) {
        this.fish_money = fish_money;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getLast_num() {
        return last_num;
    }

    public void setLast_num(int last_num) {
        this.last_num = last_num;
    }

    public int getStime() {
        return stime;
    }

    public void setStime(int stime) {
        this.stime = stime;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public int getGrab_num() {
        return grab_num;
    }

    public void setGrab_num(int grab_num) {
        this.grab_num = grab_num;
    }

    /**
     * Returns null even though user_info may be set, so avatar data has to come from getUser_info.
     * checkValid below always returns false.
     */
    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

}
