package com.dordeno.yulin.t4.android.calctools;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity.
 */
public class SystemBarTintManager {
    private final Window window;
    private boolean statusBarTintEnabled;
    private int statusBarColor;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
        statusBarColor = window.getStatusBarColor();
    }

    /** Whether the status bar shows the tint colour. */
    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        apply();
    }

    /** @param res colour resource of the status bar */
    public void setStatusBarTintResource(int res) {
        statusBarColor = window.getContext().getResources().getColor(res);
        apply();
    }

    private void apply() {
        if (!statusBarTintEnabled) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }
}
