package com.dordeno.yulin.thinksnsbase.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens pages on top of the current one. {@link #startActivity(Activity, Class)} starts the page
 * class from the given page with the app's slide-in transition ({@link Anim#in(Activity)}).
 */
public class ActivityStack {

    private ActivityStack() {
    }

    public static void startActivity(Activity from, Class<?> page) {
        if (from == null || page == null) {
            return;
        }
        from.startActivity(new Intent(from, page));
        Anim.in(from);
    }
}
