// Stand-in for Umeng's UMConfigure (cloud analytics; the served jar fails JVM verification here):
// keeps the privacy grant and init state on the device; MobclickAgent logs events only once init ran.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean preInit;
    private static boolean policyGranted;
    private static boolean init;

    public static void preInit(Context context, String appKey, String channel) {
        preInit = true;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    /** Starts collecting only after preInit and a granted privacy policy, as the SDK requires. */
    public static void init(Context context, int deviceType, String pushSecret) {
        init = preInit && policyGranted;
    }

    public static boolean isInit() {
        return init;
    }

}
