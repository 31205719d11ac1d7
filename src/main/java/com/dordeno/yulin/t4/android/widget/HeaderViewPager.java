package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the pages below it do.
 * Dragging up first collapses the header (down to the top offset), then the current page's list
 * scrolls; dragging down scrolls the list back to its top, then expands the header. The current
 * page is told with {@link #setCurrentScrollableContainer}. Scroll positions are reported as
 * 0 (header fully shown) .. maxY (header collapsed).
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final HeaderScrollHelper mScrollHelper = new HeaderScrollHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private OnScrollListener onScrollListener;

    private View mHeadView;
    private int topOffset;
    private int maxY;
    private boolean isHeaderCanScroll = true;

    private float mDownX, mDownY, mLastY;
    private boolean mDirectionDecided;
    private boolean mVerticalScroll;
    /** True while this layout scrolls itself and its children got a cancel. */
    private boolean mStealing;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        mScrollHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** Whether the header may scroll at all (false keeps it where it is). */
    public void setIsHeaderCanScroll(boolean canScroll) {
        this.isHeaderCanScroll = canScroll;
    }

    /** Height of the header part that stays visible when it is collapsed. */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeadView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeadView == null) mHeadView = getChildAt(0);
        if (mHeadView != null) {
            measureChildWithMargins(mHeadView, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = Math.max(0, mHeadView.getMeasuredHeight() - topOffset);
        } else {
            maxY = 0;
        }
        // The pages get the whole visible height once the header is collapsed.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        if (getScrollY() > maxY) scrollTo(0, maxY);
    }

    private boolean isStickied() {
        return getScrollY() >= maxY;
    }

    /** Whether a drag by deltaY (positive: content moves up) is for the header. */
    private boolean scrollsHeader(float deltaY) {
        if (!isHeaderCanScroll || deltaY == 0) return false;
        if (deltaY > 0) return !isStickied();
        return getScrollY() > 0 && mScrollHelper.isTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mDirectionDecided = false;
                mVerticalScroll = false;
                mStealing = false;
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaY = mLastY - y;
                mLastY = y;
                if (!mDirectionDecided) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(y - mDownY);
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        mDirectionDecided = true;
                        mVerticalScroll = dy > dx;
                    }
                }
                if (mVerticalScroll) {
                    if (scrollsHeader(deltaY)) {
                        if (!mStealing) {
                            mStealing = true;
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        scrollBy(0, Math.round(deltaY));
                        return true;
                    } else if (mStealing) {
                        // The header is done: the list takes the rest of the drag.
                        mStealing = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStealing) {
                    mStealing = false;
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) -mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        postInvalidateOnAnimation();
                    }
                    recycleVelocityTracker();
                    return true;
                }
                recycleVelocityTracker();
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            if (currY >= maxY && mScroller.getFinalY() > currY) {
                // Collapsed while flinging up: the list flings on.
                scrollTo(0, maxY);
                mScrollHelper.smoothScrollBy((int) mScroller.getCurrVelocity());
                mScroller.abortAnimation();
                return;
            }
            scrollTo(0, currY);
            if (currY <= 0 && mScroller.getFinalY() < currY) {
                mScroller.abortAnimation();
                return;
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(0, getScrollY() + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(0, target);
        if (onScrollListener != null) onScrollListener.onScroll(target, maxY);
    }
}
