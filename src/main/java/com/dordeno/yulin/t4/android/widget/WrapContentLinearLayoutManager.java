/*
 * A LinearLayoutManager that turns off predictive item animations, and that logs and swallows any
 * exception from laying out its children so it does not propagate to the RecyclerView.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.utils.LogUtil;

/***
 * 继承自LinearLayoutManager，捕获onLayoutChildren中抛出的异常以避免崩溃
 * (an adapter changed without being notified throws IndexOutOfBoundsException there)
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false means RecyclerView runs no predictive item animations for this manager.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Only the exception's text is logged, at info level, and the layout pass returns
            // normally.
            LogUtil.i("Exception", e.toString());
        }
    }
}
