package com.dordeno.yulin.t4.android.widget.jzvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 * Player of the video ad on the start screen: no controls (only the cover until the video runs),
 * and no sound when muted.
 */
public class JzvdStartHomePageAds extends JzvdStd {
    private boolean mute;

    public JzvdStartHomePageAds(Context context) {
        super(context);
    }

    public JzvdStartHomePageAds(Context context, AttributeSet attrs) {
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

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (mute && mediaInterface != null) mediaInterface.setVolume(0f, 0f);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        // An ad shows no player controls, only its cover until playback starts.
        super.setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                thumbImg, View.INVISIBLE, View.INVISIBLE);
    }
}
