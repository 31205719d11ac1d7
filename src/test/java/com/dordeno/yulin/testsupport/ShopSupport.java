package com.dordeno.yulin.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.net.Request;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.app.AppStatusManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/**
 * For the shop (seller) tests: a fresh user logged in as the app is after a login, a shop of
 * that user, screens started with the intents the app builds, and the text a user sees.
 */
public final class ShopSupport {

    private ShopSupport() {
    }

    /** A new user (fresh uid and name), logged in: oauth pair and Thinksns.setMy(the User/show reply). */
    public static long newUser(String name) {
        StandInServer server = TestServer.start();
        Store store = server.store();
        long uid;
        synchronized (ShopSupport.class) {
            uid = 1000;
            for (Map<String, Object> u : store.all("users")) {
                uid = Math.max(uid, Store.asLong(u.get("uid")) + 1);
            }
            UsersModule.addUser(server, store, uid, name + uid, "139" + (10000000 + uid), "");
        }
        loginAs(name + uid);
        return uid;
    }

    /** Logs in as an existing user, as the app is after its login. */
    public static void loginAs(String uname) {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        TestServer.loginAs(uname);
        try {
            JSONObject reply = new JSONObject(Request.post("User", "show", Collections.<String, String>emptyMap()));
            Thinksns.setMy(new ModelUser(reply.getJSONObject("data")));
        } catch (ApiException | JSONException | com.dordeno.yulin.thinksnsbase.exception.DataInvalidException e) {
            throw new AssertionError("User/show failed", e);
        }
    }

    /** A user with an open shop (real name passed, personal shop opened through the server's acts). */
    public static long newSeller(String name) {
        long uid = newUser(name);
        Store store = TestServer.start().store();
        store.insert("real_name", Store.row("uid", uid, "real_name", "张三", "id_card", "110101199001011234",
                "status", 1, "ctime", StandInServer.now()));
        try {
            JSONObject reply = new JSONObject(Request.post("MallStore", "step2", Map.of(
                    "store_member_name", name + uid + "的小店", "store_presales", "13900000000", "province_id", "1",
                    "store_phone", "2", "area_id", "3", "store_address", "水族街1号", "store_company_desc", "1")));
            if (reply.optInt("status") != 1) {
                throw new AssertionError("shop not opened: " + reply);
            }
        } catch (ApiException | JSONException e) {
            throw new AssertionError(e);
        }
        return uid;
    }

    /** An act called as the app's API classes do, with the logged-in user's pair: the reply. */
    public static JSONObject call(String mod, String act, String... nameValues) {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        try {
            return new JSONObject(Request.post(mod, act, params));
        } catch (ApiException | JSONException e) {
            throw new AssertionError(mod + "/" + act + " failed", e);
        }
    }

    /** A small real PNG picture in the app's cache folder (what a picker hands back). */
    public static String picture(String name) {
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4EaCBFTEMLQkAaplQAc/OcKAAAAAASUVORK5CYII="));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** What a picture picker returns for these paths. */
    public static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(paths)));
    }

    /** A private field of a screen (its state the user sees only as pictures in progress). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result a finished screen set to the screen that started it. */
    public static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Lets time pass (the app's double-tap guards read the wall clock) with the main looper running. */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestServer.await(() -> System.currentTimeMillis() > end, millis + 5_000);
    }

    /** The newest window on screen holding a view with this id (popups live in windows of their own). */
    public static View window(int id) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            if (root != null && root.findViewById(id) != null) {
                return root;
            }
        }
        throw new AssertionError("no window shows that view");
    }

    /** A goods of the seller's store on sale, with one spec (as the goods acts leave it). */
    public static long goodsOnSale(long seller, String title, double price) {
        Store store = TestServer.start().store();
        long storeId = Store.asLong(storeOf(seller).get("id"));
        java.util.List<Object> specs = new java.util.ArrayList<>();
        long goodsId = store.insert("goods", Store.row("store_id", storeId, "uid", seller, "title", title, "price", price,
                "stock", 20L, "status", 1, "verify", 1, "cat_id", 201, "cat_id_1", 20, "images",
                new java.util.ArrayList<>(java.util.List.of("pic.png")), "ctime", StandInServer.now()));
        long specId = store.insert("goods_specs", Store.row("goods_id", goodsId));
        specs.add(Store.row("spec_id", specId, "name", "", "price", price, "vip_price", 0.0, "stock", 20L, "limitation", 0L));
        store.update("goods", goodsId, Store.row("specs", specs));
        return goodsId;
    }

    /** The shop row of a user. */
    public static Map<String, Object> storeOf(long uid) {
        return TestServer.start().store().find("stores", "uid", uid);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** The next activity the screen started (null when none). */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly text (null when none). */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button labelled text of the dialog on top. */
    public static void clickInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        View button = findText(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        button.performClick();
    }

    /** The text of the latest toast (the app's toasts carry it in their own view). */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null) {
            TextView text = view.findViewById(com.dordeno.yulin.android.R.id.tv_toast_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
