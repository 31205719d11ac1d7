/*
 * Adds paging on top of a LinearLayoutManager. A PagerSnapHelper snaps scrolls to whole pages. The
 * scroll overrides record the sign of the last delta, and the child attach listener plus
 * onScrollStateChanged turn RecyclerView events into listener calls. The listener is registered on
 * the RecyclerView in onAttachedToWindow and removed in onDetachedFromWindow, so callbacks only
 * come while the manager is attached.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that turns its RecyclerView into a pager: it snaps to whole pages and tells
 * the OnViewPagerListener when the first page is laid out, when a page is selected (and whether it
 * is the last) and when a page leaves the screen (and in which direction). Scrolling can be
 * switched off.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * Picks the child nearest the centre after a scroll and settles the list on it, so one page
     * fills the screen.
     */
    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;
    /** Direction of the last scroll: positive towards later pages. */
    private int mDrift;
    private boolean mScrollEnabled = true;

    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Fires only when the layout holds exactly one child after an attach, which is
                    // the case when the first page is laid out.
                    if (mOnViewPagerListener != null && getChildCount() == 1) {
                        mOnViewPagerListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (mOnViewPagerListener != null) {
                        // The flag is true when the last scroll moved towards later pages, or when
                        // there has been no scroll yet, since mDrift starts at 0.
                        mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        this.mScrollEnabled = enabled;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        mPagerSnapHelper.attachToRecyclerView(view);
        // Removing before adding keeps the listener registered once if the view is attached again.
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Unregisters so no release or init callbacks arrive while the manager is detached.
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Selection is reported only once scrolling has fully stopped, after the snap has settled.
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            View snapView = mPagerSnapHelper.findSnapView(this);
            // With no laid-out child there is no page to report.
            if (snapView == null) return;
            int position = getPosition(snapView);
            // The last-page flag compares with the item count. For example, with 10 items,
            // position 9 is reported as the last page.
            mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public boolean canScrollVertically() {
        // When scrolling is disabled, both directions report false, so drags and flings are
        // ignored; the super call keeps the orientation check.
        return mScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stores the requested delta, not the amount actually scrolled. Only its sign is read,
        // positive meaning towards later pages.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
