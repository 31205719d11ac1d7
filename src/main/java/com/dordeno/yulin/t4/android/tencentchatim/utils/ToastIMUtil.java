package com.dordeno.yulin.t4.android.tencentchatim.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dordeno.yulin.t4.android.Thinksns;

/**
 * Toasts of the chat and media screens. {@link #toastLongMessage(String)} shows a long toast from
 * any thread (it is posted to the main thread), replacing the previous one still on screen.
 */
public class ToastIMUtil {

    private static Toast sToast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastIMUtil() {
    }

    public static void toastLongMessage(final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(Thinksns.getContext(), message, Toast.LENGTH_LONG);
                sToast.show();
            }
        });
    }
}
