// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): the player's log helper.
package com.dueeeke.videoplayer.util;

import android.util.Log;

/** Logs under the player's tag. */
public final class L {

    private static final String TAG = "DKPlayer";

    private L() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
