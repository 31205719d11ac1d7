// Stand-in for Aliyun EMAS push's CloudPushService (push cloud SDK that can't run here); a plain stand-in.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * This device's push service. The device id is made on the device (kept in its own preferences
 * file, so it stays the same across starts); removing aliases, which needs the push cloud, fails,
 * as there is no cloud to reach from here.
 */
public class CloudPushService {
    private static final String PREFS = "alicloud_push_standin";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String ERROR_NO_CLOUD = "NETWORK_UNAVAILABLE";

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Context context;

    /** Called by PushServiceFactory.init. */
    public void attachContext(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** This device's push id; null before PushServiceFactory.init has been given a context. */
    public synchronized String getDeviceId() {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** Removes an alias (null: all) of this device on the push cloud. */
    public void removeAlias(String alias, CommonCallback callback) {
        fail(callback, "removeAlias " + alias);
    }

    private void fail(final CommonCallback callback, final String what) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(ERROR_NO_CLOUD, what + ": push cloud not reachable");
            }
        });
    }
}
