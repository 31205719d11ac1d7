package com.dordeno.yulin.testsupport;

import android.view.View;
import android.view.ViewGroup;

import com.dordeno.yulin.standin.Store;

import java.util.List;
import java.util.Map;

/** For the live and course tests: wallet rows, and views in any window on screen. */
public final class LiveSupport {

    private LiveSupport() {
    }

    /** Sets uid's wallet: balance (yuan), fish coins and pay password. */
    public static void wallet(long uid, double balance, long fishCoins, String payPassword) {
        Store store = TestServer.start().store();
        Map<String, Object> w = store.find("wallets", "uid", uid);
        Map<String, Object> values = Store.row("uid", uid, "balance", balance, "fish_coin", fishCoins, "pay_password", payPassword);
        if (w == null) {
            store.insert("wallets", values);
        } else {
            store.update("wallets", Store.asLong(w.get("id")), values);
        }
    }

    public static double balance(long uid) {
        return Double.parseDouble(String.valueOf(TestServer.start().store().find("wallets", "uid", uid).get("balance")));
    }

    public static long fishCoins(long uid) {
        return Store.asLong(TestServer.start().store().find("wallets", "uid", uid).get("fish_coin"));
    }

    /** The first view of class cls in the windows on screen, the window opened last first; or null. */
    public static <T extends View> T find(Class<T> cls) {
        List<View> roots = CirclesSupport.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            T found = find(roots.get(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
