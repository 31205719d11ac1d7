package com.dordeno.yulin.testsupport;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Feed and post-detail tests: fresh users, posts and follows on the stand-in server, and a login
 * as the app does it (the oauth pair, then Thinksns.setMy with the user from User/show).
 */
public final class FeedSupport {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private FeedSupport() {
    }

    /** A new user with a name of its own; its uid. */
    public static long newUser(String prefix) {
        StandInServer server = TestServer.start();
        Store store = server.store();
        synchronized (FeedSupport.class) {
            long uid = 1000;
            for (Map<String, Object> u : store.all("users")) {
                uid = Math.max(uid, Store.asLong(u.get("uid")) + 1);
            }
            String name = prefix + SEQ.incrementAndGet() + "_" + (System.nanoTime() % 100000);
            UsersModule.addUser(server, store, uid, name, "139" + String.format("%08d", uid), "");
            return uid;
        }
    }

    public static String uname(long uid) {
        return String.valueOf(TestServer.start().store().find("users", "uid", uid).get("uname"));
    }

    /** Logs the user in as the app does after a login; the user as the app holds it. */
    public static ModelUser login(long uid) {
        TestServer.loginAs(uname(uid));
        ModelUser probe = new ModelUser((int) uid, uname(uid), "", ApiHttpClient.TOKEN, ApiHttpClient.TOKEN_SECRET);
        Object[] got = new Object[1];
        new Api.Users().show(probe, new ApiHttpClient.HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                got[0] = result;
            }

            @Override
            public void onError(Object err) {
                got[0] = err == null ? "error" : err;
            }
        });
        TestServer.await(() -> got[0] != null, 10_000);
        ModelUser user = (ModelUser) ((ListData<?>) got[0]).get(0);
        Thinksns.setMy(user);
        return user;
    }

    public static void logout() {
        Thinksns.setMy(null);
        TestServer.logout();
    }

    /** A post as the posting screens store it; its id (= feed_id = post_id). */
    public static long post(long uid, String title, String content, Object... more) {
        Map<String, Object> row = Store.row("uid", uid, "weiba_id", 0, "title", title, "content", content,
                "type", "post", "images", Arrays.asList(), "video", "", "topic_ids", "", "at_uids", "",
                "goods_ids", "", "digg_count", 0, "comment_count", 0, "read_count", 0, "collect_count", 0,
                "is_digest", 0, "is_top", 0, "ctime", StandInServer.now(), "status", 1);
        row.putAll(Store.row(more));
        return TestServer.start().store().insert("posts", row);
    }

    public static void follow(long uid, long fid) {
        TestServer.start().store().insert("follows", Store.row("uid", uid, "fid", fid, "ctime", StandInServer.now()));
    }

    /** The shown views under root whose text equals text. */
    public static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** The one shown view with this text under root (fails when there is none). */
    public static TextView text(View root, String text) {
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        return found.get(0);
    }

    /** Runs the main looper for about ms (replies and posted work arrive meanwhile). */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        try {
            TestServer.await(() -> System.currentTimeMillis() >= end, ms + 5000);
        } catch (AssertionError ignored) {
            // the time is up
        }
    }

    /** Clicks the row of the list that shows text (the row's own view, where lists put their clicks). */
    public static void clickRow(ViewGroup list, String text) {
        row(list, text).performClick();
    }

    /** The row of the list (its direct child) that shows text. */
    public static View row(ViewGroup list, String text) {
        View v = text(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The nearest view around v (v itself included) with this id. */
    public static View up(View v, int id) {
        while (v != null && v.getId() != id) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("no such parent");
        }
        return v;
    }

    /** The text of the latest toast (the app's toasts carry their text in tv_toast_text). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(com.dordeno.yulin.android.R.id.tv_toast_text);
            if (text != null) {
                return String.valueOf(text.getText());
            }
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
