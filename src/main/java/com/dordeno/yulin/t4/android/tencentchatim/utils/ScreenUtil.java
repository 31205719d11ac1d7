/*
 * Both getters read the display metrics of the context's resources on each call and return their
 * width or height in pixels, and the private constructor keeps the class from being instantiated.
 */
package com.dordeno.yulin.t4.android.tencentchatim.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Display size in px of the given context's screen. */
public class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
