package com.dordeno.yulin.testsupport;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.ImModule;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Users of the messages tests: fresh users, the app's login (oauth pair + the user of User/show
 * in Thinksns.setMy, as after ActivityLogin), the chat SDK's login and logout.
 */
public final class MessagesSupport {

    private MessagesSupport() {
    }

    /** A new user (name prefix + its uid) with the seed password; its uid. */
    public static int newUser(String prefix) {
        StandInServer server = TestServer.start();
        Store store = server.store();
        synchronized (MessagesSupport.class) {
            long uid = 140000;
            for (java.util.Map<String, Object> u : store.all("users")) {
                uid = Math.max(uid, Store.asLong(u.get("uid")) + 1);
            }
            UsersModule.addUser(server, store, uid, prefix + uid, "1990" + uid, "");
            return (int) uid;
        }
    }

    public static String unameOf(int uid) {
        return String.valueOf(TestServer.start().store().find("users", "uid", uid).get("uname"));
    }

    /** Logs the app in as uid (no chat login); the user as User/show gives it. */
    public static ModelUser login(int uid) {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        TestServer.loginAs(unameOf(uid));
        final Object[] got = new Object[1];
        new Api.Users().show(new ModelUser(uid, unameOf(uid), null, ApiHttpClient.TOKEN, ApiHttpClient.TOKEN_SECRET), new ApiHttpClient.HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                got[0] = ((ListData<?>) result).get(0);
            }

            @Override
            public void onError(Object error) {
                got[0] = error;
            }
        });
        TestServer.await(() -> got[0] != null, 10_000);
        if (!(got[0] instanceof ModelUser)) {
            throw new AssertionError("User/show failed: " + got[0]);
        }
        ModelUser user = (ModelUser) got[0];
        Thinksns.setMy(user);
        return user;
    }

    /** Logs the chat SDK in as uid with the userSig the server issues (as Public/getStartInfo gives). */
    public static void imLogin(int uid) {
        String id = String.valueOf(uid);
        final boolean[] done = new boolean[1];
        TIMManager.getInstance().login(id, ImModule.userSig(TestServer.start(), id), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError("IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        TestServer.await(() -> done[0], 10_000);
    }

    /** Runs the main looper for about millis (replies that should NOT come get their chance). */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestServer.await(() -> System.currentTimeMillis() >= end, millis + 5_000);
    }

    /** The text of the latest toast (the app's picture toasts carry it in tv_toast_text); null for none. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        android.view.View view = toast.getView();
        android.widget.TextView text = view == null ? null : view.findViewById(com.dordeno.yulin.android.R.id.tv_toast_text);
        return text != null ? text.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Ends the app's and the chat SDK's sessions. */
    public static void logoutAll() {
        TIMManager.getInstance().logout(null);
        Thinksns.setMy(null);
        TestServer.logout();
    }
}
