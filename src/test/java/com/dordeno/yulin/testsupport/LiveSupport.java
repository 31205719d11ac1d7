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

    /** The texts of the messages sent to an IM group: text lines and custom payloads (decoded). */
    public static String groupTexts(String group) {
        StringBuilder out = new StringBuilder();
        for (Map<String, Object> m : TestServer.start().store().where("im_messages",
                m -> "Group".equals(m.get("conv_type")) && group.equals(String.valueOf(m.get("receiver"))))) {
            com.google.gson.JsonArray elems = com.google.gson.JsonParser.parseString(String.valueOf(m.get("elems"))).getAsJsonArray();
            for (com.google.gson.JsonElement e : elems) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                if (o.has("text")) {
                    out.append(o.get("text").getAsString()).append('\n');
                }
                if (o.has("data")) {
                    out.append(new String(java.util.Base64.getDecoder().decode(o.get("data").getAsString()),
                            java.nio.charset.StandardCharsets.UTF_8)).append('\n');
                }
            }
        }
        return out.toString();
    }

    /** The shown view with this id in the windows on screen, the window opened last first; or null. */
    public static View find(int id) {
        List<View> roots = CirclesSupport.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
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
