/*
 * Carries one live-room member's profile and badge fields as public strings, plus an admin flag, a
 * fish_sum count and a rank. The avatar adapter sorts members by fish_sum and picks a crown image
 * from rank.
 */
package com.dordeno.yulin.t4.android.live;

import java.io.Serializable;

public class TCSimpleUserInfo implements Serializable{
    public String userid;
    public String headPic;
    public String nickName;
    public String accelerateURL;  //点播播放地址

    public String level;
    public String wearNameplateLevel;
    public String wearNameplateText;
    public String theNameplateLevel;
    public String ldVipLevel;
    public String ldVipStatus;
    public String ldJinChangShow;
    /**
     * Stays 0 when a constructor without an isAdmin argument is used.
     */
    public int    is_room_admin;
    //点赞数
    public int fish_sum;
    //点赞排行名次 0名次最靠前，-1表示未进入排行
    public int rank = -1;


    public TCSimpleUserInfo() {
    }

    /**
     * Fields not passed in stay null, and is_room_admin and fish_sum stay 0.
     */
    public TCSimpleUserInfo(String userid, String nickName, String headPic, String level) {
        this.userid = userid;
        this.nickName = nickName;
        this.headPic = headPic;
        this.level   = level;
    }
    public TCSimpleUserInfo(String userid, String nickName,
                            String headPic, String level,int isAdmin){
        this.userid = userid;
        this.nickName = nickName;
        this.headPic = headPic;
        this.level   = level;
        this.is_room_admin=isAdmin;
    }
    /**
     * Every badge argument is a String taken by position, so a swapped argument still compiles and
     * lands in the wrong field.
     */
    public TCSimpleUserInfo(String userid, String nickName,
                            String headPic, String level,
                            String wearNameplateLevel,
                            String wearNameplateText,
                            String theNameplateLevel,
                            String ldVipLevel,
                            String ldVipStatus,
                            String ldJinChangShow, int isAdmin) {
        this.userid = userid;
        this.nickName = nickName;
        this.headPic = headPic;
        this.level   = level;
        this.is_room_admin=isAdmin;
        this.wearNameplateLevel = wearNameplateLevel;
        this.wearNameplateText = wearNameplateText;
        this.theNameplateLevel = theNameplateLevel;
        this.ldVipLevel = ldVipLevel;
        this.ldVipStatus = ldVipStatus;
        this.ldJinChangShow = ldJinChangShow;
    }
    public void setFish_sum(int fish_sum) {
        this.fish_sum = fish_sum;
    }
    public int getFish_sum() {
        return fish_sum;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
    public int getRank() {
        return rank;
    }
}
