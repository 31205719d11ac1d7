// Stand-in for the Aliyun one-tap number login SDK's TokenRet (carrier sign-in SDK that can't run here); a plain stand-in.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A result of the number-auth helper: a code, a message and, on success, a token. */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

    /** Reads a result string as the helper writes it; null when it isn't a JSON object. */
    public static TokenRet fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            TokenRet ret = new TokenRet();
            ret.code = object.optString("code", null);
            ret.msg = object.optString("msg", null);
            ret.token = object.optString("token", null);
            return ret;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Writes a result the way fromJson reads it. */
    public static String toJson(String code, String msg, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            if (token != null) {
                object.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
