package com.dordeno.yulin.t4.unit;

/**
 * Guards against double taps across the app: {@link #isFastDoubleClick(long)} is true when the
 * previous guarded tap happened less than {@code diff} ms ago (that tap should then be
 * dropped); otherwise it records this tap and returns false.
 */
public class ButtonUtils {

    private static long lastClickTime = 0;

    private ButtonUtils() {
    }

    public static synchronized boolean isFastDoubleClick(long diff) {
        long now = System.currentTimeMillis();
        if (lastClickTime > 0 && now - lastClickTime < diff) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
