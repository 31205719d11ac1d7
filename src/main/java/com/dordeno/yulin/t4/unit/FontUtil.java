package com.dordeno.yulin.t4.unit;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives prices, counters and dates the app's number face. This tree ships no font asset, so the
 * number face is the platform's condensed sans-serif in bold, created once and shared.
 */
public class FontUtil {

    private static Typeface numberTypeface;

    private FontUtil() {
    }

    public static void setFont(Context context, TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(getNumberTypeface());
    }

    private static synchronized Typeface getNumberTypeface() {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return numberTypeface;
    }
}
