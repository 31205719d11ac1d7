// Stand-in for a class of the Xiaomi MiPush SDK (obfuscated name m_2, used by the in-tree MiPushClient$3); a plain stand-in.
package com.xiaomi.push;

import android.os.Build;

/** Device checks. */
public class m_2 {

    private m_2() {
    }

    /**
     * Whether this device runs Xiaomi's own ROM, whose system push service keeps the client info
     * itself (MiPushClient$3 then sends no client-info update).
     */
    public static boolean d_4() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
