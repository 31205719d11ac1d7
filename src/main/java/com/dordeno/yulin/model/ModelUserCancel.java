package com.dordeno.yulin.model;

/**
 * Login reply of an account in its cancellation period: the message and the oauth pair to undo it
 * with.
 */
public class ModelUserCancel {
    private String msg;
    private String token;
    private String oauth_token_secret;
    private String weiba_ids;

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    public String getWeiba_ids() {
        return weiba_ids;
    }
}
