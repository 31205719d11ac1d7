// Stand-in for Chris Banes' Android-PullToRefresh (not served): the pull-to-refresh container written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.dordeno.yulin.android.R;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Holds a refreshable view (a list or grid) with a header row above it and a footer row below it.
 * Dragging down while the view is at its top pulls the header in; dragging up while it is at its
 * end pulls the footer in. Released past the row's height, the container enters the refreshing
 * state, keeps the row visible and calls {@link OnRefreshListener2#onPullDownToRefresh} or
 * {@link OnRefreshListener2#onPullUpToRefresh}. {@link #onRefreshComplete()} hides the row again.
 * {@link #setRefreshing()} does the same as a pull-down from code. The mode comes from
 * {@link #setMode} or the layout's ptrMode attribute (res/values/attrs_stubs_ui.xml); by default
 * only the pull down is allowed.
 */
public abstract class PullToRefreshBase<T extends View> extends ViewGroup {

    /** The finger moves this many pixels for each pixel the rows move. */
    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 250;

    /** Which pulls are allowed. */
    public enum Mode {
        /** No pulling at all. */
        DISABLED,
        /** Pull down from the top (refresh). */
        PULL_FROM_START,
        /** Pull up from the end (load more). */
        PULL_FROM_END,
        /** Both directions. */
        BOTH;

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }

        /** The mode of a ptrMode value in XML (disabled 0, pullFromStart 1, pullFromEnd 2, both 3). */
        static Mode mapIntToValue(int modeInt) {
            for (Mode value : values()) {
                if (value.ordinal() == modeInt) {
                    return value;
                }
            }
            return PULL_FROM_START;
        }
    }

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** Separate callbacks for the pull from the start and the pull from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;

    private Mode mMode = Mode.PULL_FROM_START;
    /** The direction of the pull in progress or of the running refresh. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private float mInitialMotionY, mLastMotionX, mLastMotionY;
    private boolean mIsBeingDragged;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
            if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
                mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
            }
            a.recycle();
        }
        // Padding and the rest of the XML attributes belong to the refreshable view, which is
        // built from the same attributes.
        setPadding(0, 0, 0, 0);

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setVisibility(VISIBLE);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Builds the wrapped view; XML attributes of this container are handed to it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last row at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode == null) {
            mode = Mode.PULL_FROM_START;
        }
        if (mode != mMode) {
            mMode = mode;
            // A pull in progress in a direction no longer allowed is dropped.
            if (!isRefreshing() && mIsBeingDragged
                    && !(mCurrentMode == Mode.PULL_FROM_START ? mode.showHeaderLoadingLayout() : mode.showFooterLoadingLayout())) {
                mIsBeingDragged = false;
                setState(State.RESET);
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    /** Starts a refresh from the start as if pulled down, scrolling the header into view. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh from code and calls the listener. With doScroll the row is scrolled into
     * view; without it the refresh runs with the row left where it is.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /** Ends the running refresh: the row scrolls away and the labels return to the pull hint. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private int currentRowSize() {
        return currentLayout().getHeight() > 0 ? currentLayout().getHeight() : currentLayout().getMeasuredHeight();
    }

    final void setState(State state, boolean... params) {
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                currentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                boolean doScroll = params.length == 0 || params[0];
                currentLayout().refreshing();
                if (doScroll) {
                    scrollRowIntoView();
                }
                callRefreshListener();
                break;
        }
    }

    private void scrollRowIntoView() {
        if (currentRowSize() > 0) {
            smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? currentRowSize() : -currentRowSize());
        } else {
            // Not laid out yet (e.g. refreshing from onCreate): scroll once the rows have a size.
            post(new Runnable() {
                @Override
                public void run() {
                    if (isRefreshing() && currentRowSize() > 0) {
                        smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? currentRowSize() : -currentRowSize());
                    }
                }
            });
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
        if (getScrollY() == y) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator = animator;
        animator.start();
    }

    // ---------------------------------------------------------------- touch

    private boolean isReadyForPull() {
        return (mMode.showHeaderLoadingLayout() && isReadyForPullStart())
                || (mMode.showFooterLoadingLayout() && isReadyForPullEnd());
    }

    /** Starts a drag when the move is mostly vertical, past the slop, towards an allowed row. */
    private boolean checkStartDrag(MotionEvent ev) {
        float y = ev.getY();
        float x = ev.getX();
        float dy = y - mLastMotionY;
        float dx = x - mLastMotionX;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
            } else if (dy < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
            } else {
                return false;
            }
            mInitialMotionY = y;
            mLastMotionY = y;
            mLastMotionX = x;
            mIsBeingDragged = true;
            if (mScrollAnimator != null) {
                mScrollAnimator.cancel();
                mScrollAnimator = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = ev.getY();
                mLastMotionX = ev.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    checkStartDrag(ev);
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty list).
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = ev.getY();
                    mLastMotionX = ev.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(ev);
                }
                if (mIsBeingDragged) {
                    mLastMotionY = ev.getY();
                    mLastMotionX = ev.getX();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /** Moves the rows with the finger and switches between "pull" and "release" labels. */
    private void pullEvent() {
        int newScroll;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        int limit = Math.max(getHeight(), currentRowSize());
        newScroll = Math.max(-limit, Math.min(limit, newScroll));
        scrollTo(0, newScroll);
        int size = currentRowSize();
        if (newScroll != 0) {
            if (mState != State.PULL_TO_REFRESH && size >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && size < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        } else if (mState != State.PULL_TO_REFRESH) {
            setState(State.PULL_TO_REFRESH);
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mRefreshableView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : mRefreshableView.getMeasuredWidth();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : mRefreshableView.getMeasuredHeight();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(width, height);
        int exactW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        mRefreshableView.measure(exactW, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderLayout.measure(exactW, unspecified);
        mFooterLayout.measure(exactW, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mRefreshableView.layout(0, 0, width, height);
        int headerHeight = mHeaderLayout.getMeasuredHeight();
        mHeaderLayout.layout(0, -headerHeight, width, 0);
        mFooterLayout.layout(0, height, width, height + mFooterLayout.getMeasuredHeight());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
            if (!isRefreshing()) {
                scrollTo(0, 0);
            }
        }
        super.onDetachedFromWindow();
    }
}
