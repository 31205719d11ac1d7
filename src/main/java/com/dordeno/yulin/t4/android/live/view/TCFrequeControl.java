package com.dordeno.yulin.t4.android.live.view;

import java.util.ArrayDeque;

/**
 * Rate limiter: allows at most a given number of triggers within a time window, e.g. init(20, 1)
 * lets 20 chat messages through per second.
 */
public class TCFrequeControl {
    private int mCounts = 1;
    private long mWindowMillis = 1000;
    private final ArrayDeque<Long> mTriggerTimes = new ArrayDeque<>();

    /**
     * @param counts  triggers allowed per window
     * @param seconds length of the window in seconds
     */
    public void init(int counts, int seconds) {
        mCounts = Math.max(1, counts);
        mWindowMillis = Math.max(1, seconds) * 1000L;
        mTriggerTimes.clear();
    }

    /** True (and counted) when another trigger fits in the current window. */
    public synchronized boolean canTrigger() {
        long now = System.currentTimeMillis();
        while (!mTriggerTimes.isEmpty() && now - mTriggerTimes.peekFirst() >= mWindowMillis) {
            mTriggerTimes.pollFirst();
        }
        if (mTriggerTimes.size() < mCounts) {
            mTriggerTimes.addLast(now);
            return true;
        }
        return false;
    }
}
