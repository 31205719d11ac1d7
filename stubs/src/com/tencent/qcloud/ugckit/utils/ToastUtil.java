// Stand-in for Tencent UGCKit's ToastUtil (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.qcloud.ugckit.UGCKit;

/** Short toasts from any thread. */
public class ToastUtil {
    private ToastUtil() {
    }

    public static void toastShortMessage(final String message) {
        final Context context = UGCKit.getAppContext();
        if (context == null) {
            return;
        }
        BackgroundTasks.getInstance().runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
