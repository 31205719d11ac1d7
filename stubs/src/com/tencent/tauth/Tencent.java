// Stand-in for QQ Connect's Tencent entry point (sign-in SDK that can't run here); a plain stand-in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ login. There is no QQ client or QQ authorisation page on this host, so a login cannot
 * complete: login reports onError to its listener (on the main thread) and no session is opened.
 * A session exists only after a login result carrying an access token was handed in through
 * handleResultData; logout drops it.
 */
public class Tencent {

    /** Extra of a login result intent holding the JSON answer (access_token, openid, ...). */
    private static final String EXTRA_LOGIN_RESPONSE = "qq_connect_login_response";
    /** Error code reported when no QQ client can take the login. */
    private static final int ERROR_NO_CLIENT = -6;

    private static final Map<String, Tencent> INSTANCES = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** One instance per app id. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0;
    }

    /** Starts a QQ login for the given scope; without a QQ client it fails at once. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_NO_CLIENT, "QQ login is not available",
                            "no QQ client or authorisation page for app " + appId + " on this device"));
                }
            });
        }
        return ERROR_NO_CLIENT;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    /**
     * Hands an activity result to the login listener when it is a QQ login result; any other
     * result (null, or without the login answer) is left alone and false is returned.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || !data.hasExtra(EXTRA_LOGIN_RESPONSE)) {
            return false;
        }
        String response = data.getStringExtra(EXTRA_LOGIN_RESPONSE);
        if (response == null || response.length() == 0) {
            if (listener != null) {
                listener.onCancel();
            }
            return true;
        }
        try {
            JSONObject json = new JSONObject(response);
            synchronized (Tencent.class) {
                for (Tencent tencent : INSTANCES.values()) {
                    tencent.accessToken = json.optString("access_token", null);
                    tencent.openId = json.optString("openid", null);
                }
            }
            if (listener != null) {
                listener.onComplete(json);
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.onError(new UiError(-4, "bad login response", e.getMessage()));
            }
        }
        return true;
    }
}
