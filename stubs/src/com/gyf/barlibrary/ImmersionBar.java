// Stand-in for ImmersionBar 2.x's old package com.gyf.barlibrary (not served): hands every call on to the served com.gyf.immersionbar 3.2.2.
package com.gyf.barlibrary;

import android.app.Activity;

/**
 * The 2.x entry point the app calls: {@code ImmersionBar.with(activity)...init()} and, when the
 * activity ends, {@code destroy()}. The served 3.x bar (one per activity, kept by the served
 * library) does the work.
 */
public final class ImmersionBar {

    private final com.gyf.immersionbar.ImmersionBar mBar;

    private ImmersionBar(Activity activity) {
        mBar = com.gyf.immersionbar.ImmersionBar.with(activity);
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Dark status bar icons/text; where the system cannot darken them, the bar is tinted by alpha. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mBar.statusBarDarkFont(isDarkFont, statusAlpha);
        return this;
    }

    /** Lifts the content above the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mBar.keyboardEnable(enable);
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        mBar.init();
    }

    /**
     * Called as the activity ends. The served bar removes its window listeners itself when the
     * activity is destroyed; here the keyboard fitting is switched off in its settings, so no
     * later init() of this activity's bar registers the keyboard listener again.
     */
    public void destroy() {
        mBar.keyboardEnable(false);
    }
}
