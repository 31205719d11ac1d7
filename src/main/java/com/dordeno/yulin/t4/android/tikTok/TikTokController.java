/*
 * Adapts the library's gesture controller for a vertical short-video player. Each constructor
 * builds a TikTokVodControlView, hides its bottom progress, fullscreen button and iv_play view,
 * and registers it as the control component. Taps are remapped: a single tap takes the base
 * double-tap path, while a real double tap is only reported through OnCallBackTikTokLisener. That
 * listener also receives the control view's progress-touch events.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dordeno.tschat.R;

public class TikTokController extends GestureVideoController {

    /**
     * Read each time a callback fires, so it can be set or replaced after construction. While it
     * is null, events are dropped.
     */
    OnCallBackTikTokLisener onCallBackTikTokLisener;
    public TikTokController(@NonNull Context context) {
        super(context);
        // All three constructors repeat this setup, so creation from code and from XML yields the
        // same controls.
        TikTokVodControlView controller = new TikTokVodControlView(getContext());
        controller.showBottomProgress(false);
        // Forwards the view's progress-touch flag outward, checking the outer field on every call.
        controller.setOnCallBackTikTokLisener(new TikTokVodControlView.OnCallBackTikTokLisener() {

            @Override
            public void TokTokCallBackTouchProgress(boolean touch) {
                if (onCallBackTikTokLisener != null) {
                    onCallBackTikTokLisener.TokTokCallBackTouchProgress(touch);
                }
            }
        });
        // Two R classes are involved: fullscreen comes from the tschat resources and iv_play from
        // the app's own.
        controller.findViewById(R.id.fullscreen).setVisibility(GONE);
        controller.findViewById(com.dordeno.yulin.android.R.id.iv_play).setVisibility(GONE);
        addControlComponent(controller);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TikTokVodControlView controller = new TikTokVodControlView(getContext());
        controller.showBottomProgress(false);
        controller.setOnCallBackTikTokLisener(new TikTokVodControlView.OnCallBackTikTokLisener() {

            @Override
            public void TokTokCallBackTouchProgress(boolean touch) {
                if (onCallBackTikTokLisener != null) {
                    onCallBackTikTokLisener.TokTokCallBackTouchProgress(touch);
                }
            }
        });
        controller.findViewById(R.id.fullscreen).setVisibility(GONE);
        controller.findViewById(com.dordeno.yulin.android.R.id.iv_play).setVisibility(GONE);
        addControlComponent(controller);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TikTokVodControlView controller = new TikTokVodControlView(getContext());
        controller.showBottomProgress(false);
        controller.setOnCallBackTikTokLisener(new TikTokVodControlView.OnCallBackTikTokLisener() {

            @Override
            public void TokTokCallBackTouchProgress(boolean touch) {
                if (onCallBackTikTokLisener != null) {
                    onCallBackTikTokLisener.TokTokCallBackTouchProgress(touch);
                }
            }
        });
        controller.findViewById(R.id.fullscreen).setVisibility(GONE);
        controller.findViewById(com.dordeno.yulin.android.R.id.iv_play).setVisibility(GONE);
        addControlComponent(controller);
    }

    // A single tap uses the base double-tap handling to toggle playback
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Calls the superclass method, not this class's override, so the listener is not notified
        // on a single tap.
        return super.onDoubleTap(e);
    }

    /**
     * Gives callers without a touch event the same base toggle as a single tap, passing null as
     * the event.
     */
    public void myTogglePlay(){
        super.onDoubleTap(null);
    }

    // A double tap is only reported to the listener
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The base handling is skipped, so a double tap never toggles playback here; returning
        // true marks it consumed.
        if (onCallBackTikTokLisener!=null){
            onCallBackTikTokLisener.TokTokCallBackDouble();
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        // No layout id is supplied; the visible controls come from the component added in the
        // constructors.
        return 0;
    }

    @Override
    public boolean showNetWarning() {
        // Answers false to the library's network-warning query.
        return false;
    }

    public void setOnCallBackTikTokLisener(OnCallBackTikTokLisener onCallBackTikTokLisener) {
        this.onCallBackTikTokLisener = onCallBackTikTokLisener;
    }

    /**
     * Implemented by the host to receive double-tap events and the progress-touch flag.
     */
    public interface OnCallBackTikTokLisener {
         void TokTokCallBackDouble();
         void TokTokCallBackTouchProgress(boolean touch);
    }
}
