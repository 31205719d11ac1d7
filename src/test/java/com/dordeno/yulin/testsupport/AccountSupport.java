package com.dordeno.yulin.testsupport;

import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.AccountModule;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * For the tests of logging in, registering and the account: fresh users and phone numbers, the
 * SMS code the server issued, the text of the last toast, a login as the app completes it, and
 * a raw request to the stand-in server.
 */
public final class AccountSupport {

    private static final AtomicLong NEXT_PHONE = new AtomicLong(13900000000L + (System.nanoTime() / 1000) % 90000000L);

    private AccountSupport() {
    }

    /** An 11-digit mobile number no user of this JVM has yet. */
    public static String newPhone() {
        Store store = TestServer.start().store();
        String phone;
        do {
            phone = String.valueOf(NEXT_PHONE.getAndIncrement());
        } while (store.find("users", "phone", phone) != null);
        return phone;
    }

    /** A new user with this phone ("" for none) and the seed password, named 鱼友 + uid; its uid. */
    public static long newUser(String phone) {
        StandInServer server = TestServer.start();
        synchronized (AccountSupport.class) {
            long uid = 1;
            for (Map<String, Object> user : server.store().all("users")) {
                uid = Math.max(uid, Store.asLong(user.get("uid")) + 1);
            }
            UsersModule.addUser(server, server.store(), uid, "鱼友" + uid, phone, "");
            return uid;
        }
    }

    /** The user row of the phone on the server, or null. */
    public static Map<String, Object> userOfPhone(String phone) {
        return TestServer.start().store().find("users", "phone", phone);
    }

    /** Waits for the code the server sent to phone for purpose (register, findback, bind, ...). */
    public static String awaitCode(String phone, String purpose) {
        Store store = TestServer.start().store();
        TestServer.await(() -> AccountModule.issuedCode(store, phone, purpose) != null, 10_000);
        return AccountModule.issuedCode(store, phone, purpose);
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

    /** The text of the last toast (the app's toasts with an icon carry it in tv_toast_text). */
    public static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = view == null ? null : view.findViewById(R.id.tv_toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view showing text in the dialog shown last (the app's alert dialogs have no ids). */
    public static void clickInLastDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        View found = find(dialog.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** POSTs name/value pairs to the server's act Mod/act (path form); the reply body. */
    public static String post(String modAct, String... nameValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(TestServer.start().baseUrl() + "api/" + modAct).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } catch (java.io.IOException e) {
            throw new AssertionError("request " + modAct + " failed", e);
        }
    }
}
