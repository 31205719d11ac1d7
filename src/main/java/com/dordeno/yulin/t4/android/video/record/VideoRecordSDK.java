package com.dordeno.yulin.t4.android.video.record;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qcloud.ugckit.utils.VideoPathUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCPartsManager;
import com.tencent.ugc.TXUGCRecord;

/**
 * The record screen's hold on the short-video recorder (one instance): it opens the camera,
 * records parts into a new file from VideoPathUtil, keeps the parts and passes progress and the
 * finished video to the screen.
 */
public class VideoRecordSDK implements TXRecordCommon.ITXVideoRecordListener {

    private static VideoRecordSDK sInstance;

    private TXUGCRecord mRecordSDK;
    private String mVideoPath;
    private String mCoverPath;
    private boolean mRecording;
    private OnVideoRecordListener mOnVideoRecordListener;

    /**
     * Progress (ms recorded in all) and the end of a recording.
     */
    public interface OnVideoRecordListener {
        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordCommon.TXRecordResult result);
    }

    private VideoRecordSDK() {
    }

    public static synchronized VideoRecordSDK getInstance() {
        if (sInstance == null) {
            sInstance = new VideoRecordSDK();
        }
        return sInstance;
    }

    /**
     * Takes the recorder (once) and listens to it.
     */
    public void initSDK(Context context) {
        if (mRecordSDK == null) {
            mRecordSDK = TXUGCRecord.getInstance(context);
        }
        mRecordSDK.setVideoRecordListener(this);
    }

    /** The recorder, or null before initSDK. */
    public TXUGCRecord getRecorder() {
        return mRecordSDK;
    }

    public void setOnVideoRecordListener(OnVideoRecordListener listener) {
        mOnVideoRecordListener = listener;
    }

    /**
     * Opens the camera into view with the settings of UGCKitRecordConfig: 0, or the recorder's
     * error code (-1: the camera can't open).
     */
    public int startCameraPreview(TXCloudVideoView view, boolean frontCamera) {
        if (mRecordSDK == null) {
            return -1;
        }
        UGCKitRecordConfig config = UGCKitRecordConfig.getInstance();
        TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
        customConfig.videoResolution = config.mResolution;
        customConfig.videoQuality = config.mQuality;
        customConfig.videoFps = config.mFPS;
        customConfig.videoGop = config.mGOP;
        customConfig.videoBitrate = config.mVideoBitrate;
        customConfig.aspectRatio = config.mAspectRatio;
        customConfig.homeOrientation = config.mHomeOrientation;
        customConfig.touchFocus = config.mTouchFocus;
        customConfig.isFront = frontCamera;
        mRecordSDK.setRecordSpeed(config.mRecordSpeed);
        return mRecordSDK.startCameraCustomPreview(customConfig, view);
    }

    public void stopCameraPreview() {
        if (mRecordSDK != null) {
            mRecordSDK.stopCameraPreview();
        }
    }

    public void setRecordSpeed(int speed) {
        if (mRecordSDK != null) {
            mRecordSDK.setRecordSpeed(speed);
        }
    }

    /**
     * Records the first part into a new file, or a further part: 0 when recording runs, else the
     * recorder's error code.
     */
    public int startRecord() {
        if (mRecordSDK == null) {
            return -1;
        }
        int ret;
        if (getPartManager().getPartsPathList().isEmpty() || mVideoPath == null) {
            mVideoPath = VideoPathUtil.generateVideoPath();
            mCoverPath = mVideoPath.replace(".mp4", ".jpg");
            ret = mRecordSDK.startRecord(mVideoPath, mCoverPath);
        } else {
            ret = mRecordSDK.resumeRecord();
        }
        mRecording = ret == 0;
        return ret;
    }

    public void pauseRecord() {
        if (mRecordSDK != null && mRecording) {
            mRecordSDK.pauseRecord();
        }
        mRecording = false;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * Ends the recording; the video comes to onRecordComplete. 0 when that started, -1 when there
     * is nothing recorded.
     */
    public int stopRecord() {
        if (mRecordSDK == null) {
            return -1;
        }
        mRecording = false;
        return mRecordSDK.stopRecord();
    }

    /** The recorded parts. */
    public TXUGCPartsManager getPartManager() {
        return mRecordSDK != null ? mRecordSDK.getPartsManager() : new TXUGCPartsManager();
    }

    public void deleteLastPart() {
        if (mRecordSDK != null) {
            mRecordSDK.getPartsManager().deleteLastPart();
        }
    }

    public void deleteAllParts() {
        if (mRecordSDK != null) {
            mRecordSDK.getPartsManager().deleteAllParts();
        }
        mVideoPath = null;
        mCoverPath = null;
    }

    /**
     * Closes the camera and lets the recorder go; the next screen starts anew.
     */
    public void releaseRecord() {
        if (mRecordSDK != null) {
            mRecordSDK.stopCameraPreview();
            mRecordSDK.setVideoRecordListener(null);
            mRecordSDK.release();
        }
        mRecording = false;
        mVideoPath = null;
        mCoverPath = null;
        mOnVideoRecordListener = null;
        mRecordSDK = null;
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        if (mOnVideoRecordListener != null) {
            mOnVideoRecordListener.onRecordProgress(milliSecond);
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        mRecording = false;
        if (result != null && result.coverPath == null) {
            result.coverPath = mCoverPath;
        }
        if (mOnVideoRecordListener != null) {
            mOnVideoRecordListener.onRecordComplete(result);
        }
    }
}
