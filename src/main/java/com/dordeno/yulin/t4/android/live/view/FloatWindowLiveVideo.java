package com.dordeno.yulin.t4.android.live.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Floating window that keeps playing a live room's video over other screens. It holds the video
 * view the player renders into and can be dragged around the screen; the live activity adds and
 * removes it.
 */
public class FloatWindowLiveVideo extends FrameLayout {
    private final WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private final TXCloudVideoView videoView;
    private final int touchSlop;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean moved;

    public FloatWindowLiveVideo(WindowManager windowManager, Context context) {
        super(context);
        this.windowManager = windowManager;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.BLACK);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The window layout params the view is (or will be) added with; dragging moves them. */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /** The view the live video plays in. */
    public TXCloudVideoView getFloatTXVideoView() {
        return videoView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop;
            default:
                return false;
        }
    }

    private void startDrag(MotionEvent ev) {
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        moved = false;
        if (params != null) {
            downX = params.x;
            downY = params.y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downRawX;
                float dy = ev.getRawY() - downRawY;
                if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) moved = true;
                if (moved && params != null && isAttachedToWindow()) {
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) performClick();
                return true;
        }
        return true;
    }
}
