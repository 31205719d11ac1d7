package com.dordeno.yulin.thinksnsbase.utils;

import android.content.Context;

/**
 * Small screen helpers. {@link #dip2px(Context, float)}: dp to whole pixels at the screen's
 * density, rounded to the nearest pixel.
 */
public class YuLinUtil {

    private YuLinUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
