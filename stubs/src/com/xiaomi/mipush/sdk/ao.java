// Stand-in for a class of the Xiaomi MiPush SDK (obfuscated name ao, used by the in-tree MiPushClient$3); a plain stand-in.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.push.hj;
import com.xiaomi.push.ii;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends packets to the push service. There is no push service on this host to connect to, so
 * packets stay in the outbox (and are logged).
 */
public class ao {
    private static final String TAG = "MiPushSender";
    private static ao instance;

    private final List<ii> outbox = new ArrayList<>();

    private ao() {
    }

    public static synchronized ao a(Context context) {
        if (instance == null) {
            instance = new ao();
        }
        return instance;
    }

    /** Sends a packet of the given kind (encrypted or not) for the target package (null: this app). */
    public synchronized void a(ii packet, hj kind, boolean encrypt, String targetPackage) {
        outbox.add(packet);
        Log.i(TAG, "queued " + kind + (encrypt ? " (encrypted)" : "") + " for "
                + (targetPackage == null ? "this app" : targetPackage) + ": " + packet);
    }
}
