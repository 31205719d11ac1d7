/*
 * Extends the library's standard player with a clickPause flag and a drag gesture on the video
 * surface. The flag is set from start-button taps and cleared on replay or completion. onClick
 * reads the player state before the library handles the tap, to tell a pause from a resume, and
 * forwards that to the listener. onTouch handles the video container only while an IAnimClose is
 * set: it follows the finger down with a shift and shrink, and on release it closes, springs back
 * or treats the gesture as a tap.
 */
package com.dordeno.yulin.t4.android.widget.jzvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dordeno.yulin.t4.android.weibo.OnVideoAutoCompleteListener;

import cn.jzvd.JzvdStd;

/**
 * The app's standard video player. It remembers whether the user paused it with the start button
 * (clickPause) and reports that and the end of the video to an OnVideoAutoCompleteListener. With
 * an IAnimClose set (full-screen preview), dragging the picture down by a fifth of its height
 * releases it (closes the preview) and a tap is reported as a picture click.
 */
public class JzvdCommon extends JzvdStd {

    public interface IAnimClose {
        void onPictureRelease();

        void onPictureClick();
    }

    private OnVideoAutoCompleteListener onAutoCompleteListener;
    private IAnimClose iAnimClose;
    private boolean clickPause;
    private final int touchSlop;
    private float pictureDownY;
    private boolean pictureDragging;

    public JzvdCommon(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JzvdCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAutoCompleteListener(OnVideoAutoCompleteListener listener) {
        this.onAutoCompleteListener = listener;
    }

    public void setIAnimClose(IAnimClose iAnimClose) {
        this.iAnimClose = iAnimClose;
    }

    /** Whether the video is paused because the user tapped pause. */
    public boolean isClickPause() {
        return clickPause;
    }

    public void setClickPause(boolean clickPause) {
        this.clickPause = clickPause;
    }

    /** Plays the video again from the start. */
    public void replay() {
        clickPause = false;
        // Without a data source there is nothing to restart, so only the flag is cleared.
        if (jzDataSource != null) startVideo();
    }

    @Override
    public void onClick(View v) {
        // The state is read before super.onClick because the library changes it while handling the
        // tap.
        boolean pausing = v == startButton && state == STATE_PLAYING;
        boolean resuming = v == startButton && state == STATE_PAUSE;
        super.onClick(v);
        if (pausing || resuming) {
            clickPause = pausing;
            if (onAutoCompleteListener != null) onAutoCompleteListener.onClickPause(pausing);
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Cleared after the library's own completion handling, so a finished video no longer
        // counts as paused by the user.
        clickPause = false;
        if (onAutoCompleteListener != null) onAutoCompleteListener.onAutoCompltete();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (iAnimClose == null || v != textureViewContainer) return super.onTouch(v, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pictureDownY = event.getRawY();
                pictureDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getRawY() - pictureDownY;
                // Only a downward move past the touch slop starts a drag; upward moves never do.
                if (!pictureDragging && dy > touchSlop) pictureDragging = true;
                if (pictureDragging) {
                    float shift = Math.max(0, dy);
                    setTranslationY(shift);
                    // Shrinks with the shift, e.g. a 1000px height and a 300px drag give scale
                    // 0.7, bottoming out at 0.5 from 500px on; max(1, ...) keeps a zero height
                    // from dividing by zero.
                    float scale = Math.max(0.5f, 1f - shift / Math.max(1, getHeight()));
                    setScaleX(scale);
                    setScaleY(scale);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pictureDragging) {
                    // Released more than a fifth of the height down, e.g. over 200px for a 1000px
                    // view, closes; otherwise the view animates back in 200ms.
                    if (event.getRawY() - pictureDownY > getHeight() / 5f) {
                        iAnimClose.onPictureRelease();
                    } else {
                        animate().translationY(0).scaleX(1f).scaleY(1f).setDuration(200).start();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    iAnimClose.onPictureClick();
                    onClickUiToggle();
                }
                pictureDragging = false;
                return true;
        }
        return true;
    }
}
