package com.dordeno.yulin.t4.android.Listener;

/**
 * Ticks and end of a countdown started by PublicMethodUtil.startTimer.
 */
public interface ListenerCountDownTimerFinish {
    void onTick(long millisUntilFinished);

    void onFinish();
}
