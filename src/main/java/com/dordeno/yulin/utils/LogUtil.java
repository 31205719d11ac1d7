package com.dordeno.yulin.utils;

import android.util.Log;

import com.dordeno.yulin.android.BuildConfig;

/**
 * The app's log helper. It writes through android.util.Log only when the build's
 * {@code BuildConfig.enableLog} switch is on, so release builds (enableLog = false) log nothing.
 * Any value may be passed as the message; it is written as {@code String.valueOf(msg)}.
 * {@link #print(Object)} logs under the fixed tag {@value #TAG}.
 */
public class LogUtil {

    public static final String TAG = "YuLin";

    protected LogUtil() {
    }

    private static boolean enabled() {
        return BuildConfig.enableLog;
    }

    public static void d(String tag, Object msg) {
        if (enabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Object msg) {
        if (enabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void print(Object msg) {
        if (enabled()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
