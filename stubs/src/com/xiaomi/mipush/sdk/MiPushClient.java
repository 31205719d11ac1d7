// Stand-in for the Xiaomi MiPush SDK's MiPushClient (push service SDK that can't run here); a plain stand-in.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Holds the application context the push client works with (read by MiPushClient$3). */
public class MiPushClient {
    static Context sContext;

    private MiPushClient() {
    }
}
