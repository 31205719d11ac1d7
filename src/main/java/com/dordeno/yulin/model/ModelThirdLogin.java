package com.dordeno.yulin.model;

/**
 * Reply of a third-party login: status 1 logged in (oauth pair and uid), otherwise msg says why;
 * weiba_customize_ids are the subscribed circles.
 */
public class ModelThirdLogin {
    private int status;
    private String msg;
    private String uid;
    private String oauth_token;
    private String oauth_token_secret;
    private String weiba_customize_ids;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    public String getWeiba_customize_ids() {
        return weiba_customize_ids;
    }
}
