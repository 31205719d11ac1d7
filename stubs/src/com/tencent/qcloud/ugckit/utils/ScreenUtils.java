// Stand-in for Tencent UGCKit's ScreenUtils (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.util.TypedValue;

/** Screen measures. */
public class ScreenUtils {
    private ScreenUtils() {
    }

    /** dp to pixels on this screen. */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
