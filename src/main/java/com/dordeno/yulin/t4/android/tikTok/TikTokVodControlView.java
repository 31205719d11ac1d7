/*
 * Builds the bottom control bar of a short video in code and keeps it in step with the player
 * through the IControlComponent callbacks. Play-state changes show or hide the whole view and
 * reset progress. Progress ticks move the seek bar and the thin line. Seek-bar drags pause those
 * ticks through mIsDragging, seek on release and report the drag. The controller's show/hide
 * switches between the full bar and the thin line, as long as mIsShowBottomProgress allows the
 * line.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.Locale;

/**
 * Bottom controls of a short video: play/pause (@id/iv_play), elapsed time, a seek bar, total
 * time and a full-screen button (@id/fullscreen). While the controls are hidden a thin progress
 * line can show instead ({@link #showBottomProgress}). Dragging the seek bar is reported to the
 * OnCallBackTikTokLisener (true when the drag starts, false when it ends).
 */
public class TikTokVodControlView extends FrameLayout implements IControlComponent, SeekBar.OnSeekBarChangeListener {

    /**
     * Called with true when a seek-bar drag begins and with false after the seek has been sent on
     * release.
     */
    public interface OnCallBackTikTokLisener {
        void TokTokCallBackTouchProgress(boolean touch);
    }

    private ControlWrapper mControlWrapper;
    private OnCallBackTikTokLisener onCallBackTikTokLisener;
    private final LinearLayout mBottomContainer;
    private final ImageView mPlayButton;
    private final TextView mCurrTime;
    private final TextView mTotalTime;
    private final SeekBar mVideoProgress;
    private final ProgressBar mBottomProgress;
    /**
     * True between the start and end of a seek-bar drag. While it is set, setProgress ignores
     * player ticks so they don't pull the thumb away from the finger.
     */
    private boolean mIsDragging;
    /**
     * Read each time the bar hides and each time playback starts, so switching it off also stops
     * the line from coming back later.
     */
    private boolean mIsShowBottomProgress = true;

    public TikTokVodControlView(Context context) {
        this(context, null);
    }

    public TikTokVodControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBottomContainer.setBackgroundColor(0x66000000);
        mBottomContainer.setPadding(pad, pad, pad, pad);
        // The bar starts hidden and only appears through onVisibilityChanged when the controller
        // shows its controls.
        mBottomContainer.setVisibility(GONE);

        mPlayButton = new ImageView(context);
        mPlayButton.setId(com.dordeno.yulin.android.R.id.iv_play);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an attached controller the tap does nothing.
                if (mControlWrapper != null) mControlWrapper.togglePlay();
            }
        });
        int icon = (int) (32 * density);
        mBottomContainer.addView(mPlayButton, new LinearLayout.LayoutParams(icon, icon));

        mCurrTime = timeText(context);
        mBottomContainer.addView(mCurrTime);
        mVideoProgress = new SeekBar(context);
        mVideoProgress.setOnSeekBarChangeListener(this);
        // A width of 0 with weight 1 lets the seek bar take all the width the icons and times
        // leave over.
        mBottomContainer.addView(mVideoProgress, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mTotalTime = timeText(context);
        mBottomContainer.addView(mTotalTime);

        ImageView fullScreen = new ImageView(context);
        fullScreen.setId(com.dordeno.tschat.R.id.fullscreen);
        fullScreen.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        mBottomContainer.addView(fullScreen, new LinearLayout.LayoutParams(icon, icon));
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mBottomProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBottomProgress.setVisibility(GONE);
        // A 2dp line pinned to the bottom edge, drawn in the same frame as the hidden bar.
        addView(mBottomProgress, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * density), Gravity.BOTTOM));
    }

    private static TextView timeText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        // The time fields start at 00:00 until the first progress tick.
        tv.setText(stringForTime(0));
        return tv;
    }

    /** Whether the thin progress line shows while the controls are hidden. */
    public void showBottomProgress(boolean isShow) {
        mIsShowBottomProgress = isShow;
        // Switching the line on does not show it at once; it appears at the next hide of the
        // controls or the next start of playback.
        if (!isShow) mBottomProgress.setVisibility(GONE);
    }

    public void setOnCallBackTikTokLisener(OnCallBackTikTokLisener listener) {
        this.onCallBackTikTokLisener = listener;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // The full bar and the thin line are mutually exclusive: shown controls hide the line, and
        // hidden controls bring it back.
        mBottomContainer.setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) mBottomContainer.startAnimation(anim);
        if (mIsShowBottomProgress) mBottomProgress.setVisibility(isVisible ? GONE : VISIBLE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // Idle and completed states also zero both bars, so the next playback starts from
                // an empty bar.
                setVisibility(GONE);
                mBottomProgress.setProgress(0);
                mVideoProgress.setProgress(0);
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_ERROR:
                // Preparing and error states hide the view but keep the current progress.
                setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                setVisibility(VISIBLE);
                mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
                // The line is shown only when the full bar is not up, so the two never appear
                // together.
                if (mIsShowBottomProgress && mBottomContainer.getVisibility() != VISIBLE) {
                    mBottomProgress.setVisibility(VISIBLE);
                }
                // Restarts the controller's progress ticks that feed setProgress.
                if (mControlWrapper != null) mControlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                // A pause only swaps the icon; the view stays visible.
                mPlayButton.setImageResource(android.R.drawable.ic_media_play);
                break;
            default:
                setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Full screen leaves room for the bottom bar above the navigation area.
        int pad = playerState == VideoView.PLAYER_FULL_SCREEN ? (int) (16 * getResources().getDisplayMetrics().density) : 0;
        setPadding(0, 0, 0, pad);
    }

    @Override
    public void setProgress(int duration, int position) {
        // While dragging, the user's thumb position wins, and the time texts are also left as
        // onProgressChanged set them.
        if (mIsDragging) return;
        if (duration > 0) {
            mVideoProgress.setEnabled(true);
            // Scales the position to the seek bar's max. With the default max of 100, a position
            // of 30000 ms in a 120000 ms video gives 30000/120000*100 = 25. The same value goes to
            // the thin line.
            int pos = (int) (position * 1.0 / duration * mVideoProgress.getMax());
            mVideoProgress.setProgress(pos);
            mBottomProgress.setProgress(pos);
        } else {
            // A duration of 0 or less, as in a live or unknown-length stream, disables seeking but
            // still updates the times.
            mVideoProgress.setEnabled(false);
        }
        mTotalTime.setText(stringForTime(duration));
        mCurrTime.setText(stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        if (isLocked) mBottomContainer.setVisibility(GONE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        // Stops progress ticks for the drag; onStopTrackingTouch starts them again.
        if (mControlWrapper != null) mControlWrapper.stopProgress();
        if (onCallBackTikTokLisener != null) onCallBackTikTokLisener.TokTokCallBackTouchProgress(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mControlWrapper != null) {
            long duration = mControlWrapper.getDuration();
            // Works in long so duration times progress cannot overflow int. For example, 120000 ms
            // * 25 / 100 = 30000 ms.
            long newPosition = duration * seekBar.getProgress() / mVideoProgress.getMax();
            mControlWrapper.seekTo(newPosition);
            mControlWrapper.startProgress();
        }
        // Cleared only after the seek is sent, so no tick from the old position can land in
        // between.
        mIsDragging = false;
        if (onCallBackTikTokLisener != null) onCallBackTikTokLisener.TokTokCallBackTouchProgress(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time text; changes from setProgress are skipped so the text
        // isn't written twice.
        if (!fromUser || mControlWrapper == null) return;
        long duration = mControlWrapper.getDuration();
        // Shows the time the thumb points at during the drag, using the same scale as the seek on
        // release.
        mCurrTime.setText(stringForTime((int) (duration * progress / mVideoProgress.getMax())));
    }

    private void toggleOrientation() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found, because the view's context may
        // wrap the activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Without an Activity behind the view, the button does nothing.
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        // Any orientation other than landscape, including unspecified, counts as portrait here, so
        // the first tap goes to landscape.
        boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private static String stringForTime(int timeMs) {
        // Negative times count as 0. For example, 65000 ms gives 00:05 minutes and seconds as
        // 01:05, and 3725000 ms gives 3725 s, shown as 1:02:05 once hours are above 0.
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }
}
