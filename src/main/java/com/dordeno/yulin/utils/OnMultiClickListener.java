package com.dordeno.yulin.utils;

import android.view.View;

/**
 * A click listener that drops repeated taps: {@link #onMultiClick(View)} runs at most once per
 * {@link #MIN_CLICK_DELAY_TIME} ms for this listener (e.g. a refresh button tapped quickly twice
 * refreshes once); a tap that comes too soon runs {@link #onMultiClickMessage()} instead (e.g. a
 * toast telling the user to wait).
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime;

    public abstract void onMultiClick(View v);

    /** A tap came within MIN_CLICK_DELAY_TIME of the last one that ran. */
    public abstract void onMultiClickMessage();

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        } else {
            onMultiClickMessage();
        }
    }
}
