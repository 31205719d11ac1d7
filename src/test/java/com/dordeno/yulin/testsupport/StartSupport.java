package com.dordeno.yulin.testsupport;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * For the tests of the start (launcher, guide, interest picker, home and its tabs): a fresh user,
 * a login as the app completes it, and the state of a device on which the app has run before.
 */
public final class StartSupport {

    private StartSupport() {
    }

    /** A new user (seed password) with a uid and name no user of this JVM has; its uid. */
    public static long newUser(String name) {
        StandInServer server = TestServer.start();
        synchronized (StartSupport.class) {
            long uid = 1;
            for (Map<String, Object> user : server.store().all("users")) {
                uid = Math.max(uid, Store.asLong(user.get("uid")) + 1);
            }
            UsersModule.addUser(server, server.store(), uid, name + uid, "1770000" + (1000 + uid), "");
            return uid;
        }
    }

    /** Logs the user in as the app does after a login: an oauth pair, then Thinksns.setMy(User/show). */
    public static ModelUser logIn(long uid) {
        TestServer.loginAs(String.valueOf(TestServer.start().store().find("users", "uid", uid).get("uname")));
        ModelUser[] shown = new ModelUser[1];
        new Api.Users().show(new ModelUser((int) uid, "", "", ApiHttpClient.TOKEN, ApiHttpClient.TOKEN_SECRET),
                new ApiHttpClient.HttpResponseListener() {
                    @Override
                    public void onSuccess(Object result) {
                        shown[0] = (ModelUser) ((ListData<?>) result).get(0);
                    }

                    @Override
                    public void onError(Object err) {
                        throw new AssertionError("User/show: " + err);
                    }
                });
        TestServer.await(() -> shown[0] != null, 10_000);
        Thinksns.setMy(shown[0]);
        return shown[0];
    }

    /** No user logged in. */
    public static void logOut() {
        TestServer.logout();
        Thinksns.setMy(null);
    }

    /**
     * A device on which the app ran before: the policy accepted, the guide seen, the interest
     * circles picked (subscribeWeibaIds); the app is running (AppStatusManager.STATUS_NORMAL).
     */
    public static void startedBefore(String subscribeWeibaIds) {
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        PreferenceUtils.put("is_first_privacy_olicy", true);
        PreferenceUtils.put("is_first_into_app", false);
        PreferenceUtils.put("subscribeWeibaIds", subscribeWeibaIds);
    }

    /** The shown TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Posts "Mod/act" with name/value pairs through the app's client as the logged-in user; the reply. */
    public static JSONObject post(String modAct, String... nameValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        JSONObject[] reply = new JSONObject[1];
        OKhttpUtils.getInstance().doPost(RuntimeEnvironment.getApplication(), modAct.split("/"), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                reply[0] = new JSONObject();
            }
        });
        TestServer.await(() -> reply[0] != null, 10_000);
        return reply[0];
    }
}
