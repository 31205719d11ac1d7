// Stand-in for Chris Banes' Android-PullToRefresh (not served): the header/footer row that shows the pull state.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One row above (start) or below (end) the refreshable view. It is built in code, so it needs no
 * resources: a small spinner shown while refreshing and a label for the current pull state.
 */
public class LoadingLayout extends LinearLayout {

    private final boolean mIsStart;
    private final ProgressBar mProgress;
    private final TextView mLabel;

    public LoadingLayout(Context context, boolean isStart) {
        super(context);
        mIsStart = isStart;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight(dp(56));

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams plp = new LayoutParams(dp(20), dp(20));
        plp.rightMargin = dp(8);
        addView(mProgress, plp);

        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mLabel.setTextColor(Color.GRAY);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    public LoadingLayout(Context context) {
        this(context, true);
    }

    public LoadingLayout(Context context, android.util.AttributeSet attrs) {
        this(context, true);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Idle: the row is hidden behind the list and shows the pull hint. */
    public void reset() {
        mProgress.setVisibility(GONE);
        mLabel.setText(mIsStart ? "下拉刷新" : "上拉加载更多");
    }

    /** Being pulled, not yet far enough to refresh on release. */
    public void pullToRefresh() {
        mProgress.setVisibility(GONE);
        mLabel.setText(mIsStart ? "下拉刷新" : "上拉加载更多");
    }

    /** Pulled past the row's height: releasing starts the refresh. */
    public void releaseToRefresh() {
        mProgress.setVisibility(GONE);
        mLabel.setText(mIsStart ? "松开立即刷新" : "松开加载更多");
    }

    /** Refreshing: spinner on. */
    public void refreshing() {
        mProgress.setVisibility(VISIBLE);
        mLabel.setText(mIsStart ? "正在刷新..." : "正在加载...");
    }
}
