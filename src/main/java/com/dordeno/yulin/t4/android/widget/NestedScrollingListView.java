/*
 * A ListView that acts as a nested-scrolling child by passing each NestedScrollingChild call to a
 * NestedScrollingChildHelper built in the constructor. Both constructors switch nested scrolling
 * on. When a nested scroll stops, an optional OnRefreshListener is asked whether it is ready, and
 * if so its pull-up callback runs.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedScrollingListView extends ListView implements NestedScrollingChild {
	// NestedScrollingChild帮助类变量
	private final NestedScrollingChildHelper mScrollingChildHelper;
	private OnRefreshListener onRefreshListener;

	public NestedScrollingListView(Context context) {
		super(context);
		// The helper has to exist before setNestedScrollingEnabled on the next line, since that
		// override forwards straight to it.
		mScrollingChildHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);//支持nestedScroll（内嵌滑动）
	}

	public NestedScrollingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollingChildHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);//支持nestedScroll（内嵌滑动）
	}

	/**
	 * Returns the same helper instance that every override here uses, so calls made through it
	 * change this view's nested-scroll state directly.
	 */
	public NestedScrollingChildHelper getmScrollingChildHelper() {
		return mScrollingChildHelper;
	}

	// NestedScrollingChild接口方法
	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		mScrollingChildHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return mScrollingChildHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return mScrollingChildHelper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		// The helper ends the nested scroll first. Then, if a listener is set and reports ready,
		// each end of a nested scroll triggers onPullUpToRefresh. Nothing in this class calls
		// onPullDownToRefresh.
		mScrollingChildHelper.stopNestedScroll();
		if (onRefreshListener != null){
			if (onRefreshListener.isReadyToRefresh()){
				onRefreshListener.onPullUpToRefresh();
			}
		}
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return mScrollingChildHelper.hasNestedScrollingParent();
	}




	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
			int dyUnconsumed, int[] offsetInWindow) {
		// Reports the consumed and leftover scroll distances of this pass to the nested-scrolling
		// parent through the helper.
		return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
				dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		// Offers the parent the scroll before this list uses it; the helper records what the
		// parent takes in consumed.
		return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}
	
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

	//自定义下拉与上拉多选一刷新或自定义加载接口
	public interface OnRefreshListener{
		//当View处于顶部边界，继续下滑时出发刷新操作
		public void onPullDownToRefresh();
		//当View处于底部边界，继续上啦出发加载操作
		public void onPullUpToRefresh();
		//判断是否是下拉刷新还是上拉加载
		public boolean isReadyToRefresh();
	}

	public OnRefreshListener getOnRefreshListener() {
		return onRefreshListener;
	}

	/**
	 * Setting null turns off the refresh check in stopNestedScroll.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}
}
