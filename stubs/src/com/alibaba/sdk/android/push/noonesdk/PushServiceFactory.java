// Stand-in for Aliyun EMAS push's PushServiceFactory (push cloud SDK that can't run here); a plain stand-in.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/** Holds the one push service of the process. */
public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    private PushServiceFactory() {
    }

    /** Gives the push service the application context (call once at app start). */
    public static void init(Context context) {
        SERVICE.attachContext(context);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
