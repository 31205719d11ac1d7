/*
 * Carries login details for an SDK session as public fields that code reads and writes directly.
 * The full constructor takes sdkAppID as an int, which is widened into the long field.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    public long sdkAppID;           //应用ID

    public String accType;         //帐号类型

    public String userID;          //用户Id

    public String userName;        //用户昵称

    public String userAvatar;       //用户头像地址

    public String userSig;              //用户鉴权字符串

    public LoginInfo(){

    }

    public LoginInfo(int sdkAppID, String accType, String userID, String userName, String userAvatar, String userSig){
        this.sdkAppID = sdkAppID;
        this.accType = accType;
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userSig = userSig;
    }
}
