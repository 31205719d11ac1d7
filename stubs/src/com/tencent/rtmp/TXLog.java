// Stand-in for Tencent LiteAV's TXLog (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.util.Log;

/** The SDK's log: lines go to logcat. */
public class TXLog {
    private TXLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
