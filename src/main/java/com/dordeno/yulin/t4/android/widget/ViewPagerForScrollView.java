/*
 * Sizes a ViewPager to the measured content height of the page registered for mCurrentPosition.
 * Pages hand in their root views, resetHeight switches the position and requests layout, and
 * onMeasure measures that view at the pager's width with no height limit. ViewPager's own
 * measuring then runs with that exact height.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager inside a scroll view whose height follows its current page: each page registers its
 * root view with {@link #setObjectForPosition}, and {@link #resetHeight(int)} sizes the pager to
 * that page's content.
 */
public class ViewPagerForScrollView extends ViewPager {
    /**
     * Root view per page position; a later registration for the same position replaces the earlier
     * one.
     */
    private final SparseArray<View> mChildrenViews = new SparseArray<>();
    private int mCurrentPosition;

    public ViewPagerForScrollView(Context context) {
        super(context);
    }

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
        if (position == mCurrentPosition) requestLayout();
    }

    public void resetHeight(int position) {
        mCurrentPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = mChildrenViews.get(mCurrentPosition);
        if (child != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // An unspecified height lets the page report its full content height rather than the
            // pager's current height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && height > 0 && lp.height != height) {
                lp.height = height;
            }
            // With no page registered for the position, or a zero height, the incoming height spec
            // is used unchanged.
            if (height > 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
