/*
 * Lays out one content child plus a header view above it, and shifts both down by the current pull
 * distance mDistance. A downward drag is taken over only while the content can't scroll up. Each
 * move scales the finger travel by DRAG_RATE and goes through setDistance, which tells the
 * listener and re-lays out. On release at or past the trigger distance it enters refreshing and
 * animates to that distance; otherwise it animates back to 0. While refreshing, touches are
 * ignored until setRefreshing(false) animates the header away.
 */
package com.dordeno.yulin.t4.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-down-to-refresh container for one content child. The header view given with
 * {@link #setHeaderView} is pulled out above the content once the content is at its top; released
 * past the header's height it stays out and {@link OnPullRefreshListener#onRefresh()} runs until
 * {@code setRefreshing(false)}.
 */
public class MyCustomizeSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /**
     * Half of the finger travel becomes pull distance, so the header trails the finger.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mHeaderView;
    private View mTarget;
    private OnPullRefreshListener mListener;
    private boolean mTargetScrollWithLayout = true;
    private boolean mRefreshing;
    /**
     * The current pull in pixels. onLayout shifts the header, and the content when it scrolls with
     * the layout, down by this amount.
     */
    private int mDistance;
    /**
     * The last value sent to onPullEnable, so the listener is called only when crossing the
     * trigger changes it.
     */
    private boolean mPullEnable;
    private final int mTouchSlop;
    private final int mDefaultTrigger;
    private float mInitialDownY;
    private boolean mIsBeingDragged;
    private ValueAnimator mAnimator;

    public MyCustomizeSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MyCustomizeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTrigger = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View headerView) {
        if (headerView == null) return;
        if (mHeaderView != null) removeView(mHeaderView);
        mHeaderView = headerView;
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Whether the content moves down with the pulled header (else the header slides over it). */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.mTargetScrollWithLayout = targetScrollWithLayout;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.mListener = listener;
    }

    /**
     * This works in both directions: true opens the header to the trigger distance without a drag,
     * and false closes it.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        animateTo(refreshing ? triggerDistance() : 0);
    }

    /**
     * Uses the header's measured height, or 64dp when there is no header or it hasn't been
     * measured yet.
     */
    private int triggerDistance() {
        int h = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        return h > 0 ? h : mDefaultTrigger;
    }

    /**
     * Caches the first child that isn't the header as the content.
     */
    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = target();
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View target = target();
        if (target != null) {
            int offset = mTargetScrollWithLayout ? mDistance : 0;
            target.layout(left, top + offset, left + target.getMeasuredWidth(), top + offset + target.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            // The header's bottom edge sits at mDistance, so at 0 it is fully above the content.
            mHeaderView.layout(left, top + mDistance - h, left + mHeaderView.getMeasuredWidth(), top + mDistance);
        }
    }

    private boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted while the content can still scroll up, so the list scrolls
        // normally until it reaches its top.
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mInitialDownY > mTouchSlop) {
                    mIsBeingDragged = true;
                    // Moving the start point by the slop makes the pull begin at 0 rather than
                    // jumping. For example, with a slop of 16, down at 100 and a move to 120, the
                    // start becomes 116, and onTouchEvent gives (120 - 116) × 0.5 = 2.
                    mInitialDownY += mTouchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                // Claims the gesture on DOWN only when the content is at its top, so later moves
                // come here.
                return !canChildScrollUp();
            case MotionEvent.ACTION_MOVE: {
                // A drag upward past the start is clamped to 0. For example, a finger 200px below
                // the start gives a distance of 100.
                int distance = (int) Math.max(0, (ev.getY() - mInitialDownY) * DRAG_RATE);
                setDistance(distance);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // CANCEL never triggers a refresh, even past the trigger distance. Refreshing is
                // set before onRefresh, so the touch handlers ignore input during the refresh.
                if (mDistance >= triggerDistance() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    animateTo(triggerDistance());
                    if (mListener != null) mListener.onRefresh();
                } else {
                    animateTo(0);
                }
                return true;
        }
        return true;
    }

    private void setDistance(int distance) {
        mDistance = distance;
        if (mListener != null) {
            mListener.onPullDistance(distance);
            // Reaching exactly the trigger distance counts as enabled, which matches the >= test
            // applied on release.
            boolean enable = distance >= triggerDistance();
            if (enable != mPullEnable) {
                mPullEnable = enable;
                mListener.onPullEnable(enable);
            }
        }
        requestLayout();
    }

    /**
     * Any running animation is cancelled first, so its updates can't fight the new target. The
     * animation starts from the current distance and goes through setDistance on each frame, so
     * the listener sees the distances along the way.
     */
    private void animateTo(int end) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mDistance, end);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDistance((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
