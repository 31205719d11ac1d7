package com.dordeno.yulin.t4.android.video.record;

/**
 * 短视频录制参数 (one shared instance). The record screen fills it before recording starts; the
 * recorder and the progress bar read it.
 */
public class UGCKitRecordConfig {

    private static UGCKitRecordConfig sInstance;

    /** Picture shape: 0 9:16, 1 3:4, 2 1:1. */
    public int mAspectRatio = 0;
    /** Quality preset (1 low ... 3 high). */
    public int mQuality = 3;
    /** Video bitrate, kbps. */
    public int mVideoBitrate = 9600;
    /** Resolution preset (0 360p ... 3 1080p). */
    public int mResolution = 3;
    public int mFPS = 20;
    /** Seconds between key frames. */
    public int mGOP = 3;
    /** 1 portrait, 0 landscape. */
    public int mHomeOrientation = 1;
    /** Focus where the preview is touched. */
    public boolean mTouchFocus = true;
    /** The recording goes on to the editor, which is prepared with it when it is done. */
    public boolean mIsNeedEdit = true;
    /** 0 slowest, 1 slow, 2 normal, 3 fast, 4 fastest. */
    public int mRecordSpeed = 2;
    /** Shortest recording accepted, ms. */
    public int mMinDuration = 3000;
    /** Longest recording, ms; recording stops there. */
    public int mMaxDuration = 60000;

    public static synchronized UGCKitRecordConfig getInstance() {
        if (sInstance == null) {
            sInstance = new UGCKitRecordConfig();
        }
        return sInstance;
    }
}
