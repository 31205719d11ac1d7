// Stand-in for a class of the Xiaomi MiPush SDK (obfuscated name ba, used by the in-tree MiPushClient$3); a plain stand-in.
package com.xiaomi.push;

import android.content.Context;
import android.provider.Settings;

import java.util.Map;

/** Further device identifiers besides the device id (the Android id). */
public class ba {
    private static ba instance;

    private final Context context;

    private ba(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized ba a(Context context) {
        if (instance == null) {
            instance = new ba(context);
        }
        return instance;
    }

    /** Whether there is any further identifier to report. */
    public boolean a() {
        String id = androidId();
        return id != null && id.length() > 0;
    }

    /** Adds the further identifiers (hashed) to a message's extras. */
    public void a(Map<String, String> extras) {
        String id = androidId();
        if (id != null && id.length() > 0) {
            extras.put("aid_md5", bp.a(id));
        }
    }

    private String androidId() {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
