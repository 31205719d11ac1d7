package com.dordeno.yulin.t4.android.tikTok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordeno.yulin.android.R;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Overlay of a short-video page, added to the controller as a private component: the cover
 * (@id/iv_thumb) shows until the video's first frames are drawn, and a play icon shows while the
 * video is paused. Taps on the video pass through to the controller (pause, like).
 */
public class TikTokView extends FrameLayout implements IControlComponent {
    private final ImageView thumb;
    private final ImageView playIcon;
    private ControlWrapper mControlWrapper;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new ImageView(context);
        thumb.setId(R.id.iv_thumb);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playIcon = new ImageView(context);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        playIcon.setAlpha(0.7f);
        playIcon.setVisibility(GONE);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        addView(playIcon, new LayoutParams(size, size, Gravity.CENTER));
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
        // The play icon follows the pause state, not the controller's controls; only a video that
        // is not playing keeps it up when the controls appear.
        if (isVisible && mControlWrapper != null && !mControlWrapper.isPlaying() && thumb.getVisibility() != VISIBLE) {
            playIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
                thumb.setVisibility(VISIBLE);
                playIcon.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                thumb.setVisibility(GONE);
                playIcon.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                thumb.setVisibility(GONE);
                playIcon.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // In a tiny window the page overlay would cover the whole video.
        setVisibility(playerState == VideoView.PLAYER_TINY_SCREEN ? GONE : VISIBLE);
    }

    @Override
    public void setProgress(int duration, int position) {
        // Frames are on screen once playback has moved: the cover can go.
        if (position > 0 && thumb.getVisibility() == VISIBLE) thumb.setVisibility(GONE);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locked controls show no play icon.
        if (isLocked) playIcon.setVisibility(GONE);
    }
}
