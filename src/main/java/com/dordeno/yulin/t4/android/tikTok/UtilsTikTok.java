package com.dordeno.yulin.t4.android.tikTok;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Helpers of the short-video pages.
 */
public class UtilsTikTok {

    private UtilsTikTok() {
    }

    /**
     * Takes the view out of its parent, so it can be put into another page; a view without a
     * parent is left alone.
     */
    public static void removeViewFormParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
