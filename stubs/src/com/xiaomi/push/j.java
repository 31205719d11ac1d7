// Stand-in for a class of the Xiaomi MiPush SDK (obfuscated name j, used by the in-tree MiPushClient$3); a plain stand-in.
package com.xiaomi.push;

import android.content.Context;
import android.os.Process;
import android.telephony.TelephonyManager;

/** Device identifiers. */
public class j {
    /** Uids of one Android user space span this many values. */
    private static final int PER_USER_RANGE = 100000;

    private j() {
    }

    /** The device id (IMEI); null when the device has none or the app may not read it. */
    public static String d(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getImei();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The secondary device id (MEID); null when there is none or it may not be read. */
    public static String f(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getMeid();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The Android user space this process runs in (0 for the device owner). */
    public static int a() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
