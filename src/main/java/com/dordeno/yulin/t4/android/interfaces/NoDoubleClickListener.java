/*
 * Click listener that drops repeat taps, forwarding to onNoDoubleClick only after more than
 * MIN_CLICK_DELAY_TIME milliseconds since the last forwarded click.
 */
package com.dordeno.yulin.t4.android.interfaces;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    /***点击间隔时间 毫秒*/
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Strictly greater, so a tap exactly 1000 ms later is ignored; the first tap passes since
        // lastClickTime starts at 0.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
