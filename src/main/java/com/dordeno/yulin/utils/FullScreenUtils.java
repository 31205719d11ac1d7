package com.dordeno.yulin.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen-shape checks for full-screen pages.
 * {@link #hasNotchScreen(Activity)} is true when the window reports a display cutout (notch or
 * punch hole) with a non-empty safe inset; before API 28 there is no cutout API and it is false.
 * The window must be attached (call it once the page is laid out).
 */
public class FullScreenUtils {

    private FullScreenUtils() {
    }

    public static boolean hasNotchScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout != null && (cutout.getSafeInsetTop() > 0 || cutout.getSafeInsetBottom() > 0
                || cutout.getSafeInsetLeft() > 0 || cutout.getSafeInsetRight() > 0);
    }
}
