/*
 * Turns a horizontal swipe on the live-room overlay into 400 ms overshooting slides of up to three
 * views: the main group, a goods panel and an optional message/join view. processEvent records the
 * start point on DOWN and flags a horizontal drag on MOVE once it passes the touch slop. On UP or
 * CANCEL it picks a direction from distance or velocity, then picks which slides to run from the
 * main group's current translationX. setAnimationView must run before processEvent or
 * processEventClick, because both read the main group. setBusiness, setViewType and setMsgJoinView
 * decide which branches move anything.
 */
package com.dordeno.yulin.t4.android.live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.LogUtil;

//控制视图的左右滑动动画
public class TCSwipeAnimationController {
    private RelativeLayout mViewGroup;
    private View mViewGroup_goods;
    private float   mTouchSlop;
    private float   mInitX;
    private float   mInitY;
    /**
     * Slide distance in pixels: the display width at construction, replaced by
     * UnitSociax.getDpi(...)[0] whenever setViewType is called.
     */
    private float   mScreenwidth;
    private Context mContext;
    /**
     * Set once the current gesture counts as a horizontal drag; UP or CANCEL acts on the swipe
     * only while this is true.
     */
    private boolean isMoving = false;
    private ValueAnimator valueAnimator;
    private ValueAnimator valueAnimator_msg;
    private ValueAnimator valueAnimator_goods;
    private static final String TAG = "TCSwipeAnimationController";
    private boolean isBusiness;
    /**
     * 0 uses a fifth of the display width as the swipe threshold; 1 uses a fifth of the height and
     * also enables the message-view slide; any other value leaves the threshold at 0.
     */
    private int viewType;
    /**
     * Obtained lazily for each gesture and recycled on UP or CANCEL.
     */
    private VelocityTracker mVelocityTracker;

    public TCSwipeAnimationController(Context c){
        mContext      = c;
        mScreenwidth  = c.getResources().getDisplayMetrics().widthPixels;
        mTouchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
        valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The range was set with setIntValues, so the animated value is an Integer pixel
                // offset.
                int y = (int)animation.getAnimatedValue();
                mViewGroup.setTranslationX(y);
            }
        });
        valueAnimator_goods = new ValueAnimator();
        valueAnimator_goods.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimator_goods.setDuration(400);
        valueAnimator_goods.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int)animation.getAnimatedValue();
                mViewGroup_goods.setTranslationX(y);
            }
        });
    }
    /**
     * The animators' update listeners also use both views, so they must be set before any slide
     * starts.
     */
    protected void setAnimationView(RelativeLayout animationView,View mViewGroup_goods){
        mViewGroup = animationView;
        this.mViewGroup_goods = mViewGroup_goods;
    }
    /**
     * Each call builds a fresh animator bound to the given view; it only runs when viewType is 1.
     */
    public void setMsgJoinView(final View ll_msg_join){
        valueAnimator_msg = new ValueAnimator();
        valueAnimator_msg.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimator_msg.setDuration(400);
        valueAnimator_msg.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int)animation.getAnimatedValue();
                ll_msg_join.setTranslationX(y);
            }
        });
    }
    public boolean isMoving(){
        return isMoving;
    }
    public boolean processEvent(MotionEvent event){
        // While the main slide is running, every event is consumed without being recorded.
        if(valueAnimator.isRunning()){
            return true;
        }
        // Any touch hides the link-mic guide, if the main group contains it, and stores
        // linkmicGuide=false.
        ImageView iv = ((ImageView)mViewGroup.findViewById(R.id.img_linkmic_guide));
        if(iv != null){
            iv.setVisibility(View.GONE);
            PreferenceUtils.putBoolean("linkmicGuide",false);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                mInitX = event.getRawX();
                mInitY = event.getRawY();
                mVelocityTracker.addMovement(event);
            }
            break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                float moveX = event.getRawX() - mInitX;
                float moveY = event.getRawY() - mInitY;
                // A drag counts only when its horizontal distance beats both the touch slop and
                // the vertical distance: with a 24 px slop, dx 30 and dy 40 stay unflagged as a
                // mostly vertical move.
                if(!isMoving && Math.abs(moveX) > mTouchSlop && Math.abs(moveX) > Math.abs(moveY)){
                    isMoving = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int moveLen = (int)(event.getRawX() - mInitX);
                mVelocityTracker.addMovement(event);
                // A unit of 100 ms gives pixels per 100 ms, so the 1000 threshold below equals
                // 10,000 px per second.
                mVelocityTracker.computeCurrentVelocity(100);
                float mVelocityX = mVelocityTracker.getXVelocity();
                int mDisappearLen = 0;
                // E.g. a 1080 px wide display with viewType 0 needs a 216 px swipe.
                if (viewType == 0) {
                    mDisappearLen = mContext.getResources().getDisplayMetrics().widthPixels / 5;
                } else if (viewType == 1) {
                    mDisappearLen = mContext.getResources().getDisplayMetrics().heightPixels / 5;
                }
                Log.d(TAG, "mVelocityX is " + mVelocityX);
                if (isMoving) {
                    // Right swipe: the drag went far enough, or it was a fast rightward fling,
                    // even over a short distance.
                    if (moveLen >= mDisappearLen || mVelocityX > 1000) {
                        // hide
                        LogUtil.e(TAG, "右滑");
                        // At rest, only business mode reacts: the main group leaves to the right
                        // while the goods panel enters from the left. If the group sits off to the
                        // left, it returns from -width to 0, and for viewType 1 the message view
                        // leaves to the right.
                        if (mViewGroup.getTranslationX() == 0) {
                            if (isBusiness) {
                                valueAnimator.setIntValues(0, (int) mScreenwidth);
                                valueAnimator.start();
                                valueAnimator_goods.setIntValues(-(int) mScreenwidth, 0);
                                valueAnimator_goods.start();
                            }
                        } else if (mViewGroup.getTranslationX() < 0) {
                            valueAnimator.setIntValues(-(int) mScreenwidth, 0);
                            valueAnimator.start();
                            if (valueAnimator_msg != null && viewType == 1) {
                                valueAnimator_msg.setIntValues(0, (int) mScreenwidth);
                                valueAnimator_msg.start();
                            }
                        }
                    } else if (moveLen < 0 - mDisappearLen) {
                        LogUtil.e(TAG, "左滑");
                        // show
                        if (mViewGroup.getTranslationX() > 0) {
                            if (isBusiness) {
                                valueAnimator.setIntValues((int) mScreenwidth, 0);
                                valueAnimator.start();
                                valueAnimator_goods.setIntValues(0, -(int) mScreenwidth);
                                valueAnimator_goods.start();
                            }
                        } else if (mViewGroup.getTranslationX() == 0) {
                            if (valueAnimator_msg != null && viewType == 1) {
                                valueAnimator_msg.setIntValues((int) mScreenwidth, 0);
                                valueAnimator_msg.start();
                            }
                            valueAnimator.setIntValues(0, -(int) mScreenwidth);
                            valueAnimator.start();
                        }
                    }
                    isMoving = false;
                }
                // The tracker is released here, so the next DOWN obtains a new one.
                mInitX = 0;
                mInitY = 0;
                mVelocityTracker.clear();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            break;
        }
        // Every event is reported as consumed, including those ignored above.
        return true;
    }

    /**
     * Runs the business-mode right slide directly, without a gesture, starting the main group at 0
     * whatever its current offset; outside business mode it only hides the guide.
     */
    public boolean processEventClick(){
        if(valueAnimator.isRunning()){
            return true;
        }
        ImageView iv = ((ImageView)mViewGroup.findViewById(R.id.img_linkmic_guide));
        if(iv != null){
            iv.setVisibility(View.GONE);
            PreferenceUtils.putBoolean("linkmicGuide",false);
        }
        VelocityTracker mVelocityTracker = VelocityTracker.obtain();

        if(isBusiness) {
            valueAnimator.setIntValues(0, (int) mScreenwidth);
            valueAnimator.start();
            valueAnimator_goods.setIntValues(-(int) mScreenwidth, 0);
            valueAnimator_goods.start();
        }
        mInitX = 0;
        mInitY = 0;
        mVelocityTracker.clear();
        mVelocityTracker.recycle();

        return true;
    }

    public void setBusiness(boolean isBusiness) {
        this.isBusiness = isBusiness;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // Call this before any swipe, since it also resets the slide distance used by every
        // animator range.
        mScreenwidth = UnitSociax.getDpi(mContext)[0];
    }
}
