// Stand-in for a class of the Xiaomi MiPush SDK (obfuscated name b, used by the in-tree MiPushClient$3); a plain stand-in.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** This app's MiPush account, as stored on the device. */
public class b {
    private static final String PREFS = "mipush_account";
    private static b instance;

    private final SharedPreferences prefs;

    private b(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized b a_5(Context context) {
        if (instance == null) {
            instance = new b(context);
        }
        return instance;
    }

    /** The app id this app registered with; null before it registered. */
    public String a_6() {
        return prefs.getString("app_id", null);
    }
}
