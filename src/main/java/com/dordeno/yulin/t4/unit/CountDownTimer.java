package com.dordeno.yulin.t4.unit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main thread that, unlike android.os.CountDownTimer, can be reused:
 * <ul>
 *     <li>{@link #setmStopTimeInFuture(long)} sets the length the next {@link #start()} counts
 *     down (the constructor's length is used until then), so one timer can be restarted with a
 *     new remaining time after each server reply;</li>
 *     <li>{@link #start()} always starts again from that full length, also while running;</li>
 *     <li>{@link #isStarted()} tells whether it is counting (false after cancel or finish);</li>
 *     <li>{@link #onFinish(String)} receives the id set with {@link #setRedpackage_id(String)}
 *     (null when none was set), so a red-packet countdown knows which packet it was for.</li>
 * </ul>
 * onTick gets the milliseconds left, once per interval, the first time right at start.
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private String redpackage_id;
    private boolean mCancelled = false;
    private boolean mStarted = false;
    /** Bumped by start and cancel, so a tick that restarted or stopped the timer queues nothing. */
    private int mRun = 0;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /** Length in ms counted down by the next {@link #start()}. */
    public final void setmStopTimeInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
    }

    public final void setRedpackage_id(String redpackage_id) {
        this.redpackage_id = redpackage_id;
    }

    public final synchronized boolean isStarted() {
        return mStarted;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mStarted = false;
        mRun++;
        mHandler.removeMessages(MSG);
    }

    public final synchronized CountDownTimer start() {
        mHandler.removeMessages(MSG);
        mCancelled = false;
        mRun++;
        if (mMillisInFuture <= 0) {
            mStarted = false;
            onFinish(redpackage_id);
            return this;
        }
        mStarted = true;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish(String redpackage_id);

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    mStarted = false;
                    onFinish(redpackage_id);
                    return;
                }
                long tickStart = SystemClock.elapsedRealtime();
                int run = mRun;
                onTick(millisLeft);
                if (run != mRun || mCancelled || !mStarted) {
                    return;
                }
                long spent = SystemClock.elapsedRealtime() - tickStart;
                long delay;
                if (millisLeft < mCountdownInterval) {
                    delay = millisLeft - spent;
                } else {
                    delay = mCountdownInterval - spent;
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                }
                sendMessageDelayed(obtainMessage(MSG), Math.max(delay, 0));
            }
        }
    };
}
