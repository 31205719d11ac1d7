package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports when a scroll has come to rest, and whether it rests at the
 * left edge, the right edge or in between. Call {@link #startScrollerTask()} when the finger
 * lifts; the position is then checked every 100 ms until it stops changing.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private static final int CHECK_DELAY = 100;

    public interface OnScrollStopListner {
        void onScrollStoped();

        void onScrollToRightEdge();

        void onScrollToLeftEdge();

        void onScrollToMiddle();
    }

    private OnScrollStopListner onScrollStopListner;
    private int initialPosition;
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newPosition = getScrollX();
            if (initialPosition - newPosition == 0) {
                if (onScrollStopListner == null) return;
                onScrollStopListner.onScrollStoped();
                View child = getChildAt(0);
                int maxScroll = child == null ? 0 : Math.max(0, child.getWidth() - getWidth() + getPaddingLeft() + getPaddingRight());
                if (newPosition <= 0) {
                    onScrollStopListner.onScrollToLeftEdge();
                } else if (newPosition >= maxScroll) {
                    onScrollStopListner.onScrollToRightEdge();
                } else {
                    onScrollStopListner.onScrollToMiddle();
                }
            } else {
                initialPosition = newPosition;
                postDelayed(scrollerTask, CHECK_DELAY);
            }
        }
    };

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListner(OnScrollStopListner listener) {
        this.onScrollStopListner = listener;
    }

    public void startScrollerTask() {
        initialPosition = getScrollX();
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, CHECK_DELAY);
    }
}
