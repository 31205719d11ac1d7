/*
 * Holds two item views from the adapter, stacked vertically, and measures itself so that only the
 * first one shows. Every GAP ms the runnable slides both up by one item height. When the animation
 * ends, the top view moves to the bottom and is filled with the item after the one now shown, so
 * the two views take turns. mPosition is the index of the shown item. setAdapter resets both views
 * and the position but neither starts nor stops the timer.
 */
package com.dordeno.yulin.t4.android.widget.verticalbannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One-line banner that cycles through its adapter's items, each new item pushing the old one up.
 * {@link #start()} begins the cycle (when there is more than one item), {@link #stop()} ends it.
 */
public class VerticalBannerView extends LinearLayout {
    /**
     * Time in ms from the start of one switch to the start of the next, so an item stands still
     * for GAP minus ANIM_DURATION, here 3500 ms.
     */
    private static final long GAP = 4000;
    private static final long ANIM_DURATION = 500;

    private BaseBannerAdapter mAdapter;
    private View mFirstView;
    private View mSecondView;
    /**
     * Index of the item in the top view; the bottom view is filled with the next index, wrapping
     * to 0.
     */
    private int mPosition;
    /**
     * Keeps start from posting the runnable twice.
     */
    private boolean isStarted;
    private AnimatorSet mAnimator;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            performSwitch();
            postDelayed(this, GAP);
        }
    };

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClipChildren(true);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(BaseBannerAdapter adapter) {
        if (mAnimator != null) mAnimator.cancel();
        mAdapter = adapter;
        removeAllViews();
        mPosition = 0;
        // With no items no views are made and the banner shows nothing.
        if (adapter == null || adapter.getCount() == 0) return;
        mFirstView = adapter.getView(this);
        mSecondView = adapter.getView(this);
        adapter.setItem(mFirstView, adapter.getItem(0));
        // With a single item both views show item 0, and start and performSwitch then never
        // switch.
        adapter.setItem(mSecondView, adapter.getItem(adapter.getCount() > 1 ? 1 : 0));
        addView(mFirstView);
        addView(mSecondView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Shows exactly one item: the banner is as tall as its first item.
        if (mFirstView != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), mFirstView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        if (mFirstView != null) {
            // Both views are measured to exactly the inner width and height, so a slide of one
            // height brings the second view exactly into the first one's place.
            int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            mFirstView.measure(w, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            mSecondView.measure(w, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    public void start() {
        // Needs an adapter with at least two items; a second call while started does nothing.
        if (mAdapter == null || mAdapter.getCount() <= 1 || isStarted) return;
        isStarted = true;
        // The first switch comes a full GAP after start.
        postDelayed(mRunnable, GAP);
    }

    public void stop() {
        removeCallbacks(mRunnable);
        // Animator.cancel also runs onAnimationEnd, so a switch cut short still completes its
        // reordering of the views.
        if (mAnimator != null) mAnimator.cancel();
        isStarted = false;
    }

    private void performSwitch() {
        if (mAdapter == null || mAdapter.getCount() <= 1 || mFirstView == null) return;
        // One item height; both views move by it, the first out above the top and the second into
        // its place.
        float height = mFirstView.getHeight();
        ObjectAnimator out = ObjectAnimator.ofFloat(mFirstView, "translationY", 0, -height);
        ObjectAnimator in = ObjectAnimator.ofFloat(mSecondView, "translationY", 0, -height);
        mAnimator = new AnimatorSet();
        mAnimator.playTogether(out, in);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @SuppressWarnings("unchecked")
            @Override
            public void onAnimationEnd(Animator animation) {
                // Translations go back to 0 before the reorder, because after it the moved-in view
                // sits at the top by layout and needs no offset.
                mFirstView.setTranslationY(0);
                mSecondView.setTranslationY(0);
                // The item that moved in becomes the first view; the other takes the next item.
                View removed = getChildAt(0);
                removeViewAt(0);
                // With 3 items, the first switch sets mPosition to 1 and fills the recycled view
                // with item (1 + 1) % 3 = 2; the next sets 2 and fills item 0.
                mPosition = (mPosition + 1) % mAdapter.getCount();
                mAdapter.setItem(removed, mAdapter.getItem((mPosition + 1) % mAdapter.getCount()));
                addView(removed);
                // Read again from the children, since the old second view is now at index 0.
                mFirstView = getChildAt(0);
                mSecondView = getChildAt(1);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window ends the cycle; start must be called again after reattaching.
        removeCallbacks(mRunnable);
        if (mAnimator != null) mAnimator.cancel();
        isStarted = false;
    }
}
