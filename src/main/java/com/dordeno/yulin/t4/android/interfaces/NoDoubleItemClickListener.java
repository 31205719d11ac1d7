/*
 * Item child click listener for BaseQuickAdapter that forwards to onNoDoubleItemClick at most once
 * per MIN_CLICK_DELAY_TIME window.
 */
package com.dordeno.yulin.t4.android.interfaces;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Calendar;

/**
 * 只处理adapter的Item内部子控件的点击事件 防重复点击事件
 *
 */
public abstract class NoDoubleItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    /***点击间隔时间 毫秒*/
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A tap exactly 1000 ms after the last forwarded one is still ignored, because the
        // comparison is strict.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // The timestamp updates only on forwarded clicks, so ignored taps never extend the
            // blocking window.
            lastClickTime = currentTime;
            onNoDoubleItemClick(adapter, view, position);
        }
    }

    public abstract void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position);
}
