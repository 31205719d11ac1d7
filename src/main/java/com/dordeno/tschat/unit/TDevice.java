package com.dordeno.tschat.unit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen facts.
 * <ul>
 *     <li>{@link #getStatuBarHeight(Context)}: the status bar height in px (the system dimen
 *     status_bar_height, or 25dp when the system names none), used to push title bars down
 *     under an immersive status bar.</li>
 *     <li>{@link #getScreenWidth(Context)} / {@link #getScreenHeight(Context)}: display size in
 *     px.</li>
 *     <li>{@link #dpToPixel(Context, float)}: dp to px at the screen density.</li>
 * </ul>
 */
public class TDevice {

    private TDevice() {
    }

    public static int getStatuBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int height = context.getResources().getDimensionPixelSize(id);
            if (height > 0) {
                return height;
            }
        }
        return (int) (dpToPixel(context, 25f) + 0.5f);
    }

    public static float getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static float getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float dpToPixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
