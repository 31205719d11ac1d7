/*
 * Serializable holder for one anchor's identity and session data. Every field is public and can be
 * set directly, or through one of two constructors that fill different subsets.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * 主播信息
 */
public class AnchorInfo implements Serializable {
    public String userID;       // 用户名
    public String userName;     // 主播昵称
    public String userAvatar;   // 主播头像

    public String userSig;
    public String accType;
    public long sdkAppID;

    public String accelerateURL;

    public AnchorInfo(){

    }
    /**
     * Fills the three display fields and accelerateURL. userSig and accType stay null, and
     * sdkAppID stays 0.
     */
    public AnchorInfo(String userID, String userName, String userAvatar, String accelerateURL){
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.accelerateURL = accelerateURL;
    }

    /**
     * Fills the display and sign-in fields. accelerateURL stays null.
     */
    public AnchorInfo(String userID, String userName, String userAvatar, String userSig, String accType, long sdkAppID){
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userSig = userSig;
        this.accType = accType;
        this.sdkAppID = sdkAppID;
    }
}
