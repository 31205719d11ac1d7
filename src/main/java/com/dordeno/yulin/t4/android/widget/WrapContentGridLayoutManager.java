/*
 * Provides grid layout for a RecyclerView with predictive item animations turned off. Any
 * exception raised while laying out children is logged instead of thrown.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.utils.LogUtil;

/***
 * 继承自GridLayoutManager，捕获onLayoutChildren中抛出的异常以避免崩溃
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

	public WrapContentGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}


	public WrapContentGridLayoutManager(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public WrapContentGridLayoutManager(Context context, int spanCount,
			int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	/**
	 * Returning false tells RecyclerView to skip the pre-layout pass that predictive animations
	 * rely on.
	 */
	@Override
	public boolean supportsPredictiveItemAnimations() {
		return false;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Exception e) {
			// The exception is logged at info level and swallowed, so that layout pass ends early
			// instead of crashing the app.
			LogUtil.i("Exception", e.toString());
		}
	}

}
