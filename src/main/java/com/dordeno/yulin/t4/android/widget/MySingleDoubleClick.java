package com.dordeno.yulin.t4.android.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Click listener that tells a single tap from a double tap: a second tap within 300 ms is a double
 * tap; otherwise the single tap is reported once that time has passed.
 */
public abstract class MySingleDoubleClick implements View.OnClickListener {
    private static final long DOUBLE_TIME = 300;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int clickCount;

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);

    @Override
    public void onClick(final View v) {
        clickCount++;
        if (clickCount == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickCount == 1) {
                        onSingleClick(v);
                    }
                    clickCount = 0;
                }
            }, DOUBLE_TIME);
        } else if (clickCount == 2) {
            handler.removeCallbacksAndMessages(null);
            clickCount = 0;
            onDoubleClick(v);
        }
    }
}
