package com.dordeno.yulin.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.net.Request;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelUser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * For the mall (buyer) tests: fresh users logged in as after the app's login, a seller's store
 * and goods put in the shop side's tables (as the seller screens leave them), a wallet, screens
 * started with the intents the app builds, and what the user sees.
 */
public final class MallSupport {

    private MallSupport() {
    }

    public static Store store() {
        return TestServer.start().store();
    }

    /** A new user (fresh uid and name), logged in: oauth pair and Thinksns.setMy(the User/show reply). */
    public static long newUser(String name) {
        StandInServer server = TestServer.start();
        long uid;
        synchronized (MallSupport.class) {
            uid = 5000;
            for (Map<String, Object> u : server.store().all("users")) {
                uid = Math.max(uid, Store.asLong(u.get("uid")) + 1);
            }
            UsersModule.addUser(server, server.store(), uid, name + uid, "137" + (10000000 + uid), "");
        }
        loginAs(uid);
        return uid;
    }

    /** Logs in as the user uid, as the app is after its login. */
    public static void loginAs(long uid) {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        TestServer.loginAs(String.valueOf(store().find("users", "uid", uid).get("uname")));
        try {
            JSONObject reply = new JSONObject(Request.post("User", "show", Collections.<String, String>emptyMap()));
            Thinksns.setMy(new ModelUser(reply.getJSONObject("data")));
        } catch (Exception e) {
            throw new AssertionError("User/show failed", e);
        }
    }

    /** An open store of a new seller (not logged in as). */
    public static long newStore(String name) {
        long seller;
        synchronized (MallSupport.class) {
            seller = 5000;
            for (Map<String, Object> u : store().all("users")) {
                seller = Math.max(seller, Store.asLong(u.get("uid")) + 1);
            }
            UsersModule.addUser(TestServer.start(), store(), seller, "卖家" + seller, "136" + (10000000 + seller), "");
        }
        return store().insert("stores", Store.row("uid", seller, "store_name", name, "tel", "13600000000",
                "state", 1, "store_type", 1, "logo_url", "", "ctime", StandInServer.now()));
    }

    public static long sellerOf(long storeId) {
        return Store.asLong(store().get("stores", storeId).get("uid"));
    }

    /**
     * A goods on sale in a store; specs: name, price, stock triples (one unnamed spec for a goods
     * without specs), as the seller's add-goods leaves it.
     */
    public static long newGoods(long storeId, String title, Object... specs) {
        List<Object> list = new ArrayList<>();
        long stock = 0;
        double min = Double.MAX_VALUE;
        for (int i = 0; i + 2 < specs.length; i += 3) {
            long specId = store().insert("goods_specs", Store.row("goods_id", 0));
            list.add(Store.row("spec_id", specId, "name", specs[i], "price", specs[i + 1], "vip_price", 0,
                    "stock", specs[i + 2], "limitation", 0));
            stock += ((Number) specs[i + 2]).longValue();
            min = Math.min(min, ((Number) specs[i + 1]).doubleValue());
        }
        long id = store().insert("goods", Store.row("store_id", storeId, "uid", sellerOf(storeId), "title", title,
                "cat_id", 0, "cat_id_1", 0, "price", min, "stock", stock, "specs", list,
                "images", Collections.singletonList("http://127.0.0.1/none.png"), "body", title + "，包活到家",
                "freight_id", 0, "is_vip", 0, "status", 1, "verify", 1, "salenum", 0, "ctime", StandInServer.now()));
        for (Object s : list) {
            store().update("goods_specs", Store.asLong(((Map<?, ?>) s).get("spec_id")), Store.row("goods_id", id));
        }
        return id;
    }

    /** The app's goods_id of spec i of a goods. */
    public static long specId(long goodsId, int i) {
        List<?> specs = (List<?>) store().get("goods", goodsId).get("specs");
        return Store.asLong(((Map<?, ?>) specs.get(i)).get("spec_id"));
    }

    public static long stock(long goodsId, int i) {
        List<?> specs = (List<?>) store().get("goods", goodsId).get("specs");
        return Store.asLong(((Map<?, ?>) specs.get(i)).get("stock"));
    }

    /** A coupon of a store (0: the platform): price off orders of at least full yuan; amount of them. */
    public static long newCoupon(long storeId, String title, double price, double full, long amount) {
        long now = StandInServer.now();
        return store().insert("coupons", Store.row("store_id", storeId, "title", title, "price", price,
                "full_price", full, "amount", amount, "limit_amount", 1, "starttime", now - 60,
                "endtime", now + 7 * 86400, "goods_commonids", "", "scene", 0));
    }

    /** An address of uid (as the address screen saves it). */
    public static long newAddress(long uid, String name) {
        return store().insert("addresses", Store.row("uid", uid, "real_name", name, "mobile", "13712345678",
                "area_id_0", 11, "area_title_0", "浙江省", "area_id_1", 1101, "area_title_1", "杭州市",
                "area_id_2", 110102, "area_title_2", "西湖区", "address", "文三路100号", "is_default", 1));
    }

    /**
     * The logged-in user orders num of a spec (buy now) through the server's acts, as the order
     * confirmation submits it; the new order (unpaid).
     */
    public static Map<String, Object> unpaidOrder(long uid, long specId, int num) {
        long address = newAddress(uid, "林小鱼");
        try {
            JSONObject reply = new JSONObject(Request.post("MallOrder", "submitOrder", Map.of("buynow", "1",
                    "goods_id", String.valueOf(specId), "goods_num", String.valueOf(num), "add_id", String.valueOf(address),
                    "order_json", "[]", "use_plat_coupon_rid", "0")));
            if (reply.optInt("status") != 1) {
                throw new AssertionError("not ordered: " + reply);
            }
            return store().find("orders", "out_sn", reply.getString("out_sn"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Map<String, Object> order(Object id) {
        return store().get("orders", Store.asLong(id));
    }

    /** Gives uid a wallet with balance yuan and a pay password. */
    public static void wallet(long uid, double balance, String payPassword) {
        Map<String, Object> w = store().find("wallets", "uid", uid);
        if (w == null) {
            store().insert("wallets", Store.row("uid", uid, "balance", balance, "fish_coin", 0,
                    "pay_password", payPassword, "pay_errors", 0, "pay_locked_until", 0L));
        } else {
            store().update("wallets", Store.asLong(w.get("id")), Store.row("balance", balance, "pay_password", payPassword));
        }
    }

    public static double balance(long uid) {
        return Double.parseDouble(String.valueOf(store().find("wallets", "uid", uid).get("balance")));
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to a screen (pause, resume). */
    public static void comeBack(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
    }

    /** Runs the looper until the condition holds (10 s at most). */
    public static void until(java.util.function.BooleanSupplier done) {
        TestServer.await(done, 10_000);
    }

    /** Lets pending replies arrive (a short while). */
    public static void settle() {
        waitMillis(300);
    }

    /** Lets time pass as a user would between two taps (the app drops taps closer than 1 s). */
    public static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestServer.await(() -> System.currentTimeMillis() > end, millis + 5_000);
    }

    /** The next activity the screen started (null when none). */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static final Map<Activity, Intent> STARTED_BY = new java.util.WeakHashMap<>();

    /** Starts the activity the screen started last and returns it. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = started(from);
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
        }
        T activity = open(cls, next);
        STARTED_BY.put(activity, next);
        return activity;
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(STARTED_BY.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (the app's toasts carry it in their own view). */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null) {
            TextView text = view.findViewById(R.id.tv_toast_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view under root showing text (leading/trailing blanks aside; null when none). */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root views of every window on screen (activities, dialogs, popups), newest last. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        Object global = android.view.WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<>((List<View>) field(global, "mViews"));
        views.removeIf(v -> !v.isShown());
        return views;
    }

    /** The first shown view showing exactly text, in the newest window that has one. */
    public static View onScreen(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = withText(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root (itself included) that matches. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View root, java.util.function.Predicate<View> match) {
        if (match.test(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A field of an object (the app keeps some windows in private fields). */
    public static Object field(Object owner, String name) {
        if (owner == null) {
            return null;
        }
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    /** Taps the nearest view around v that reacts to taps (a list row around its text). */
    public static void tap(View v) {
        View target = v;
        while (target != null && !target.hasOnClickListeners()) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            throw new AssertionError("nothing to tap around " + v);
        }
        target.performClick();
    }

    /** All texts shown under root, joined by "|" (for asserting what the user sees). */
    public static String texts(View root) {
        StringBuilder s = new StringBuilder();
        collect(root, s);
        return s.toString();
    }

    private static void collect(View view, StringBuilder s) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            s.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), s);
            }
        }
    }
}
