package com.dordeno.yulin.t4.android.widget.jzvideo;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Player of a video ad inside the post feed: can play muted, and a tap on the video opens the ad
 * (the OnVideoClickListener) instead of showing the controls.
 */
public class JzvdWeiboAds extends JzvdStd {

    public interface OnVideoClickListener {
        void onVideoClick();
    }

    private boolean mute;
    private OnVideoClickListener onVideoClickListener;

    public JzvdWeiboAds(Context context) {
        super(context);
    }

    public JzvdWeiboAds(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaInterface != null) {
            float volume = mute ? 0f : 1f;
            mediaInterface.setVolume(volume, volume);
        }
    }

    boolean isMute() {
        return mute;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.onVideoClickListener = listener;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (mute && mediaInterface != null) mediaInterface.setVolume(0f, 0f);
    }

    @Override
    public void onClickUiToggle() {
        if (onVideoClickListener != null) {
            onVideoClickListener.onVideoClick();
        } else {
            super.onClickUiToggle();
        }
    }
}
