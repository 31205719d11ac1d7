// Stand-in for MyDrawer (com.yanxuwen.mydrawer, not served): a bottom drawer that opens and closes in code and is dragged down to close.
package com.yanxuwen.mydrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The drawer is the layout's last child (see {@link #getDragView()}). Closed, it sits below the
 * layout's bottom edge and the layout lets touches through to what lies under it. Open, it slides
 * up into place and the rest of the layout is dimmed (unless {@link #setNobackground()}); a tap on
 * the dimmed part closes it. While slideable, the drawer can be dragged down to close (from a
 * list set with {@link #setRecyclerView} only once the list is at its top); with edge sliding on,
 * a drag up from the bottom edge opens it. Opening makes the drawer open at once; a drawer being
 * closed (in code, by a drag let go or by a tap on the dimmed part) stays open, {@link #isOpen()}
 * true, until it has slid out of sight, and is closed from then on (at once when not laid out yet).
 * A slide down cut short (by an open, a drag or the layout leaving its window) closes nothing.
 * Each change of the open state is reported to the {@link OnDragViewStatusListener}.
 */
public class BaseDragLayout extends FrameLayout {

    /** Told true when the drawer opens and false when it closes. */
    public interface OnDragViewStatusListener {
        void onDragViewStatus(boolean isOpen);
    }

    private static final int ANIMATION_DURATION_MS = 250;
    private static final int DIM_ALPHA = 0x99;
    private static final int EDGE_SIZE_DP = 24;

    private OnDragViewStatusListener mListener;
    private RecyclerView mRecyclerView;
    private boolean mSlideable = true;
    private boolean mEdgeSlide = false;
    private boolean mNoBackground = false;
    private boolean mOpen = false;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mEdgeSize;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY;
    private float mStartTranslation;
    private boolean mDragging;
    private boolean mDownOutsideDrawer;
    private boolean mEdgeDown;
    private ValueAnimator mAnimator;

    public BaseDragLayout(Context context) {
        this(context, null);
    }

    public BaseDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        mEdgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setOnDragViewStatusListener(OnDragViewStatusListener listener) {
        mListener = listener;
    }

    /** A list inside the drawer: a drag down closes the drawer only when the list is at its top. */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /** Whether the drawer follows the finger. */
    public void setSlideable(boolean slideable) {
        mSlideable = slideable;
    }

    public boolean isEdgeSlide() {
        return mEdgeSlide;
    }

    /** Whether a drag up from the bottom edge opens the closed drawer. */
    public void setEdgeSlide(boolean edgeSlide) {
        mEdgeSlide = edgeSlide;
    }

    /** The part behind the open drawer is not dimmed. */
    public void setNobackground() {
        mNoBackground = true;
        updateDim();
    }

    /** True from open() until a close has slid the drawer out of sight. */
    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    /** The drawer: the last child. */
    protected View getDragView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** How far down the drawer moves to be hidden below the layout. */
    private float closedOffset() {
        View drag = getDragView();
        if (drag == null) {
            return 0;
        }
        return Math.max(getHeight() - drag.getTop(), drag.getHeight());
    }

    private void setOpen(boolean open) {
        if (open) {
            setState(true);
            animateTo(0, false);
        } else if (!animateTo(closedOffset(), true)) {
            setState(false);
        }
    }

    private void setState(boolean open) {
        boolean changed = mOpen != open;
        mOpen = open;
        if (changed && mListener != null) {
            mListener.onDragViewStatus(open);
        }
    }

    /**
     * Slides the drawer to target; false when there is nothing to slide. With closing, the drawer
     * is closed when the slide ends, unless it is cancelled.
     */
    private boolean animateTo(float target, final boolean closing) {
        final View drag = getDragView();
        if (drag == null) {
            return false;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        drag.setVisibility(VISIBLE);
        if (getHeight() == 0) {
            // Not laid out yet: onLayout places it.
            return false;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(drag.getTranslationY(), target);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drag.setTranslationY((Float) animation.getAnimatedValue());
                updateDim();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) {
                    mAnimator = null;
                }
                if (closing && !mCancelled) {
                    setState(false);
                }
            }
        });
        mAnimator = animator;
        animator.start();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View drag = getDragView();
        if (drag != null && mAnimator == null && !mDragging) {
            drag.setTranslationY(mOpen ? 0 : closedOffset());
            updateDim();
        }
    }

    /** Dims the layout behind the drawer in proportion to how far it is open. */
    private void updateDim() {
        View drag = getDragView();
        float offset = closedOffset();
        float fraction = drag == null || offset <= 0 ? (mOpen ? 1f : 0f) : 1f - Math.min(1f, drag.getTranslationY() / offset);
        if (mNoBackground || fraction <= 0f) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(Color.argb((int) (DIM_ALPHA * fraction), 0, 0, 0));
        }
    }

    private boolean isOnDrawer(float x, float y) {
        View drag = getDragView();
        if (drag == null) {
            return false;
        }
        float top = drag.getTop() + drag.getTranslationY();
        return x >= drag.getLeft() && x < drag.getRight() && y >= top && y < top + drag.getHeight();
    }

    private boolean listAtTop() {
        return mRecyclerView == null || !mRecyclerView.canScrollVertically(-1);
    }

    private boolean isOnList(float x, float y) {
        if (mRecyclerView == null || !mRecyclerView.isShown()) {
            return false;
        }
        int[] self = new int[2];
        int[] list = new int[2];
        getLocationInWindow(self);
        mRecyclerView.getLocationInWindow(list);
        float lx = self[0] + x - list[0];
        float ly = self[1] + y - list[1];
        return lx >= 0 && lx < mRecyclerView.getWidth() && ly >= 0 && ly < mRecyclerView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mDownOutsideDrawer = mOpen && !isOnDrawer(mDownX, mDownY);
                mEdgeDown = !mOpen && mEdgeSlide && mSlideable && mDownY >= getHeight() - mEdgeSize;
                return mDownOutsideDrawer || mEdgeDown;
            case MotionEvent.ACTION_MOVE:
                if (mOpen && mSlideable && !mDragging) {
                    float dy = ev.getY() - mDownY;
                    float dx = ev.getX() - mDownX;
                    if (dy > mTouchSlop && dy > Math.abs(dx) && (!isOnList(mDownX, mDownY) || listAtTop())) {
                        startDrag(ev);
                        return true;
                    }
                }
                return mDragging;
            default:
                return mDragging;
        }
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        View drag = getDragView();
        mStartTranslation = drag != null ? drag.getTranslationY() : 0;
        mDownY = ev.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.clear();
        mVelocityTracker.addMovement(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View drag = getDragView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached for touches no child took. Closed, touches pass through unless
                // they start on the bottom edge with edge sliding on.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOutsideDrawer = mOpen && !isOnDrawer(mDownX, mDownY);
                mEdgeDown = !mOpen && mEdgeSlide && mSlideable && mDownY >= getHeight() - mEdgeSize;
                // Open, the drawer is modal: the touch is kept so it can drag or close it.
                return mOpen || mEdgeDown;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dy = ev.getY() - mDownY;
                    if (mEdgeDown && -dy > mTouchSlop) {
                        // A drag up from the edge pulls the closed drawer out.
                        startDrag(ev);
                    } else if (mOpen && mSlideable && dy > mTouchSlop) {
                        startDrag(ev);
                    }
                }
                if (mDragging && drag != null) {
                    mVelocityTracker.addMovement(ev);
                    float translation = mStartTranslation + (ev.getY() - mDownY);
                    drag.setTranslationY(Math.max(0, Math.min(closedOffset(), translation)));
                    updateDim();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && drag != null) {
                    mVelocityTracker.addMovement(ev);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getYVelocity();
                    mDragging = false;
                    float offset = closedOffset();
                    boolean close;
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        close = velocity > 0;
                    } else {
                        close = drag.getTranslationY() > offset / 3f;
                    }
                    // Also settles back when the state does not change (a short drag).
                    setOpen(!close);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownOutsideDrawer
                        && !isOnDrawer(ev.getX(), ev.getY())) {
                    close();
                }
                mDownOutsideDrawer = false;
                mEdgeDown = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        super.onDetachedFromWindow();
    }
}
