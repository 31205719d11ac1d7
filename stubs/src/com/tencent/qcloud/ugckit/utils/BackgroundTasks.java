// Stand-in for Tencent UGCKit's BackgroundTasks (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main (UI) thread. */
public class BackgroundTasks {
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BackgroundTasks() {
    }

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the UI thread: at once when called there, otherwise posted. */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
