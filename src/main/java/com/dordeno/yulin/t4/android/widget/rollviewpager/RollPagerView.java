/*
 * Wraps a ViewPager that it creates itself and drives it with one repeating Runnable posted on
 * this view. setAdapter, the adapter's data-set observer and attachment to the window each rebuild
 * the dots and restart the timer through initHint and startPlay. The pager's page-change listener
 * keeps the dots in step with the page shown. The observer is registered only while the view is
 * attached, so setAdapter, onAttachedToWindow and onDetachedFromWindow keep registration paired. A
 * touch cancels the pending turn, and lifting the finger schedules a new one a full delay later.
 */
package com.dordeno.yulin.t4.android.widget.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.t4.android.widget.rollviewpager.hintview.IconHintView;

import java.lang.reflect.Field;

/**
 * Picture carousel: a ViewPager that turns to the next page every few seconds (back to the first
 * after the last), pausing while touched, with page dots at the bottom.
 */
public class RollPagerView extends RelativeLayout {
    /**
     * Wait in ms between page turns, and also after a touch ends or the data changes before the
     * next turn.
     */
    private static final long DELAY = 3000;

    private final ViewPager mViewPager;
    private IconHintView mHintView;
    private PagerAdapter mAdapter;
    /**
     * A data change rebuilds the dots for the new count and restarts the delay from zero.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
            startPlay();
        }
    };
    private final Runnable mRollTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                // With 4 pages, from page 3 (the last) next is (3 + 1) % 4 = 0, so the pager
                // scrolls back to the first page, animated.
                int next = (mViewPager.getCurrentItem() + 1) % mAdapter.getCount();
                mViewPager.setCurrentItem(next, true);
            }
            // Reposts itself, so one post from startPlay keeps the cycle going until
            // removeCallbacks cancels it in a touch, in startPlay or in onDetachedFromWindow.
            postDelayed(this, DELAY);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // View state such as the current page is saved and restored only for views with an id, so
        // the pager gets a generated one.
        mViewPager.setId(generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Keeps the dots in step with the page, whether the timer, a swipe or setCurrentItem
        // turned it.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null) mHintView.setCurrent(position);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        // While detached, onAttachedToWindow does the registering, so registering here as well
        // would add the observer twice.
        boolean attached = ViewCompat.isAttachedToWindow(this);
        if (mAdapter != null && attached) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        if (adapter != null && attached) adapter.registerDataSetObserver(mObserver);
        initHint();
        startPlay();
    }

    /** Duration of the page turn, in ms. */
    public void setAnimationDurtion(final int duration) {
        try {
            // Swaps the pager's private Scroller for one whose startScroll drops the requested
            // duration and uses the given one.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // A static field is read, so get takes null as the instance, and the new Scroller
            // keeps the pager's own interpolator.
            Scroller scroller = new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            };
            field.set(mViewPager, scroller);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Another ViewPager build: the page turn keeps its own duration.
        }
    }

    public void setHintView(IconHintView hintView) {
        // Only one hint view is kept, so the old one leaves the layout before the new one is
        // added.
        if (mHintView != null) removeView(mHintView);
        mHintView = hintView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        // Places the dots 8 dp above the bottom edge, converted to px; at a density of 3 that is
        // 24 px.
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        hintView.setGravity(Gravity.CENTER);
        addView(hintView, lp);
        initHint();
    }

    private void initHint() {
        // Does nothing until both the dots and an adapter are set, so setAdapter and setHintView
        // may be called in either order.
        if (mHintView != null && mAdapter != null) {
            mHintView.initView(mAdapter.getCount());
            // initView focuses dot 0, and this call moves the focus to the page actually shown.
            mHintView.setCurrent(mViewPager.getCurrentItem());
        }
    }

    private void startPlay() {
        // Removing first leaves at most one pending turn however often this is called, and
        // restarts the full delay.
        removeCallbacks(mRollTask);
        if (mAdapter != null && mAdapter.getCount() > 1) postDelayed(mRollTask, DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is seen here before any child gets it, and it is always passed on, so swiping
        // works as usual while the timer is paused.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mRollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        initHint();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so no turn is posted to a detached view, and drops the observer so the
        // adapter keeps no reference to this view.
        removeCallbacks(mRollTask);
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        super.onDetachedFromWindow();
    }
}
