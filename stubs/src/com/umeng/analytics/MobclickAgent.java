// Stand-in for Umeng analytics' MobclickAgent (a cloud analytics service; the served common 9.4.4 jar
// fails JVM bytecode verification on this host): events are logged on the device, sent nowhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId, map);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        record(eventId, map);
    }

    public static void onPageStart(String page) {
        record("page_start", page);
    }

    public static void onProfileSignIn(String userId) {
        record("profile_sign_in", userId);
    }

    /** Events count only once the user has granted the privacy policy and init ran (UMConfigure). */
    private static void record(String eventId, Object value) {
        if (!UMConfigure.isInit()) {
            return;
        }
        Log.d(TAG, eventId + (value == null ? "" : " " + value));
    }
}
