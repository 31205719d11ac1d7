// Stand-in for Tencent UGCKit's LogReport (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.utils;

import android.util.Log;

/**
 * Playback reports. The kit sent these to Tencent's report server; there is none to reach here,
 * so they go to logcat.
 */
public class LogReport {
    private static final String TAG = "UGCKitReport";
    private static final LogReport INSTANCE = new LogReport();

    private LogReport() {
    }

    public static LogReport getInstance() {
        return INSTANCE;
    }

    public void reportVodPlaySucc(int event) {
        Log.i(TAG, "vod play success, event " + event);
    }

    public void reportVodPlayFail(int event) {
        Log.w(TAG, "vod play failed, event " + event);
    }
}
