package com.dordeno.yulin.thinksnsbase.utils;

import android.app.Activity;

import com.dordeno.yulin.android.R;

/**
 * Page transitions. {@link #in(Activity)} after starting a page: the new page slides in from the
 * right while the old one leaves to the left. {@link #exit(Activity)} after finish(): the page
 * leaves to the right and the one below comes back from the left.
 */
public class Anim {

    private Anim() {
    }

    public static void in(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    public static void exit(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }
}
