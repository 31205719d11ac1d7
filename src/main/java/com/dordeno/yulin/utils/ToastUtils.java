package com.dordeno.yulin.utils;

/**
 * The app's toast helper, {@link com.dordeno.yulin.t4.android.video.ToastUtils}, under the name
 * some screens import. Every member is inherited, so both names share the same cached toasts.
 */
public class ToastUtils extends com.dordeno.yulin.t4.android.video.ToastUtils {

    private ToastUtils() {
    }
}
