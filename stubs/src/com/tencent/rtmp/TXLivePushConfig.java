// Stand-in for Tencent LiteAV's TXLivePushConfig (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/** Settings of a TXLivePusher: bitrates, resolution, encoder and what to send while paused. */
public class TXLivePushConfig {
    private boolean autoAdjustBitrate;
    private int autoAdjustStrategy;
    private boolean touchFocus = true;
    private int videoBitrate;
    private int minVideoBitrate;
    private int maxVideoBitrate;
    private int videoResolution;
    private int hardwareAcceleration;
    private int pauseImgTime;
    private int pauseImgFps;
    private Bitmap pauseImg;
    private int pauseFlag;

    public void setAutoAdjustBitrate(boolean auto) {
        this.autoAdjustBitrate = auto;
    }

    public void setAutoAdjustStrategy(int strategy) {
        this.autoAdjustStrategy = strategy;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setVideoBitrate(int kbps) {
        this.videoBitrate = kbps;
    }

    public void setMinVideoBitrate(int kbps) {
        this.minVideoBitrate = kbps;
    }

    public void setMaxVideoBitrate(int kbps) {
        this.maxVideoBitrate = kbps;
    }

    /** Resolution preset (0 the smallest). */
    public void setVideoResolution(int resolution) {
        this.videoResolution = resolution;
    }

    /** 0 software encoding, otherwise hardware encoding. */
    public void setHardwareAcceleration(int mode) {
        this.hardwareAcceleration = mode;
    }

    /** How long (s) and at what frame rate the pause picture is sent. */
    public void setPauseImg(int seconds, int fps) {
        this.pauseImgTime = seconds;
        this.pauseImgFps = fps;
    }

    /** The picture sent while pushing is paused. */
    public void setPauseImg(Bitmap bitmap) {
        this.pauseImg = bitmap;
    }

    /** What pausing stops (video, audio or both, as flags). */
    public void setPauseFlag(int flag) {
        this.pauseFlag = flag;
    }
}
