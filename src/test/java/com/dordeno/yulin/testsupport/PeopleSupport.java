package com.dordeno.yulin.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * For the tests of search, people and profiles: fresh users and posts on the stand-in server, a
 * login as the app does it (oauth pair, then User/show into Thinksns.setMy), opening a screen, and
 * the texts a screen shows.
 */
public final class PeopleSupport {

    private PeopleSupport() {
    }

    public static Store store() {
        return TestServer.start().store();
    }

    /** A new user named uname + a number unique in the store; its uid. */
    public static long newUser(String uname) {
        StandInServer server = TestServer.start();
        Store store = server.store();
        synchronized (PeopleSupport.class) {
            long uid = 1;
            for (java.util.Map<String, Object> user : store.all("users")) {
                uid = Math.max(uid, Store.asLong(user.get("uid")) + 1);
            }
            UsersModule.addUser(server, store, uid, uname + uid, "139" + String.format("%08d", uid), "");
            return uid;
        }
    }

    public static String uname(long uid) {
        return String.valueOf(store().find("users", "uid", uid).get("uname"));
    }

    /** Logs in as the user uid: the oauth pair, then the user from User/show as the current user. */
    public static ModelUser login(long uid) {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        TestServer.loginAs(uname(uid));
        AtomicReference<Object> reply = new AtomicReference<>();
        ModelUser me;
        try {
            me = new ModelUser(new org.json.JSONObject().put("uid", uid));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new Api.Users().show(me, new ApiHttpClient.HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                reply.set(result);
            }

            @Override
            public void onError(Object error) {
                reply.set(error);
            }
        });
        TestServer.await(() -> reply.get() != null, 10_000);
        ModelUser user = (ModelUser) ((ListData<?>) reply.get()).get(0);
        Thinksns.setMy(user);
        return user;
    }

    public static void logout() {
        Thinksns.setMy(null);
        TestServer.logout();
    }

    /** A post of uid (a row of the shared table posts); its id. */
    public static long post(long uid, String title, String content) {
        return store().insert("posts", Store.row("uid", uid, "weiba_id", 0, "title", title, "content", content,
                "type", "post", "images", new ArrayList<String>(), "digg_count", 0, "comment_count", 0,
                "read_count", 0, "collect_count", 0, "is_digest", 0, "is_top", 0, "ctime", StandInServer.now(), "status", 1));
    }

    /** Starts the screen with the intent (visible, resumed), after the app's start-up state. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** The view of the screen's (or a nested) fragment of this type; null when there is none. */
    public static View fragmentView(androidx.fragment.app.FragmentActivity screen, Class<?> type) {
        return fragmentView(screen.getSupportFragmentManager(), type);
    }

    private static View fragmentView(androidx.fragment.app.FragmentManager manager, Class<?> type) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
            View nested = fragmentView(fragment.getChildFragmentManager(), type);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the shown view whose text is text (or its first clickable parent); false when none shows it. */
    public static boolean click(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view != null && view.performClick();
    }

    /** Clicks the shown row of a list or grid that shows text, as a tap on it does; false when none does. */
    public static boolean clickItem(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the dialog shown last (null when none shows). */
    public static View dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** The content of the popup window shown last (null when none shows). */
    public static View popup() {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    /** The text of the toast shown last (the app's toasts show it in a view of their own); "" when none. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            TextView text = toast.getView().findViewById(com.dordeno.yulin.android.R.id.tv_toast_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** Whether some shown text under view holds part. */
    public static boolean shows(View view, String part) {
        for (String text : texts(view)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
