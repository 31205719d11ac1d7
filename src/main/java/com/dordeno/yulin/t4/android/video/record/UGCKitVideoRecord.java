package com.dordeno.yulin.t4.android.video.record;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordButton;
import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordRightLayout;
import com.tencent.ugc.TXRecordCommon;

/**
 * 短视频录制 view: the record screen of AbsVideoRecordUI driven by VideoRecordSDK. A tap on the
 * shutter records a part, the next tap pauses; "next" ends the recording once it is at least
 * UGCKitRecordConfig.mMinDuration long and hands the video to the OnRecordListener; recording
 * stops by itself at mMaxDuration. Back asks before throwing recorded parts away.
 */
public class UGCKitVideoRecord extends AbsVideoRecordUI implements VideoRecordSDK.OnVideoRecordListener {

    private UGCKitRecordConfig mConfig = UGCKitRecordConfig.getInstance();
    private OnRecordListener mOnRecordListener;
    /** The camera preview runs (start() succeeded). */
    private boolean mPreviewing;
    /** "next" was pressed and the recorder is writing the video. */
    private boolean mCompleting;
    private boolean mEditVideoFlag;

    public UGCKitVideoRecord(Context context) {
        super(context);
        initListeners();
    }

    public UGCKitVideoRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public UGCKitVideoRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    private void initListeners() {
        setOnRecordButtonListener(new IRecordButton.OnRecordButtonListener() {
            @Override
            public void onRecordStart() {
                startRecordPart();
            }

            @Override
            public void onRecordPause() {
                pauseRecordPart();
            }

            @Override
            public void onTakePhoto() {
            }
        });
        setOnDeleteLastPartListener(new OnDeleteLastPartListener() {
            @Override
            public void onReRecord() {
                getBtnNext().setVisibility(View.GONE);
                getRecordSpeedLayout().setEnabled(true);
            }

            @Override
            public void onUpdateTitle(boolean isEnable) {
                getBtnNext().setAlpha(isEnable ? 1f : 0.5f);
            }
        });
        setOnItemClickListener(new IRecordRightLayout.OnItemClickListener() {
            @Override
            public void onShowSoundEffectPanel() {
                getRecordBottomLayout().setVisibility(View.GONE);
                getRecordRightLayout().setVisibility(View.GONE);
                getSoundEffectPannel().setVisibility(View.VISIBLE);
            }
        });
        // A tap on the preview closes an open beauty / filter / sound panel.
        getScrollFilterView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanels();
            }
        });
        getBtnNext().setVisibility(View.GONE);
        getBtnNext().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeRecord();
            }
        });
    }

    private void hidePanels() {
        if (getBeautyPanel() != null) {
            getBeautyPanel().setVisibility(View.GONE);
        }
        getSoundEffectPannel().setVisibility(View.GONE);
        getRecordBottomLayout().setVisibility(View.VISIBLE);
        getRecordRightLayout().setVisibility(View.VISIBLE);
    }

    /**
     * 开始视频录制: opens the camera preview. Without a camera the shutter is turned off and the
     * user is told.
     */
    @Override
    public void start() {
        VideoRecordSDK sdk = VideoRecordSDK.getInstance();
        sdk.initSDK(getContext());
        sdk.setOnVideoRecordListener(this);
        initDuration();
        int ret = sdk.startCameraPreview(getRecordVideoView(), false);
        mPreviewing = ret == 0;
        getRecordButton().setEnabled(mPreviewing);
        if (!mPreviewing) {
            ToastUtils.showToastWithImg(getContext(), "无法打开摄像头，请检查相机权限", 20);
        }
    }

    /**
     * 视频录制暂停: ends the part being recorded and closes the camera.
     */
    @Override
    public void stop() {
        if (VideoRecordSDK.getInstance().isRecording()) {
            pauseRecordPart();
        }
        VideoRecordSDK.getInstance().stopCameraPreview();
        closeTorch();
        mPreviewing = false;
    }

    /**
     * 视频录制释放资源: the recorder and its parts are let go.
     */
    @Override
    public void release() {
        VideoRecordSDK.getInstance().releaseRecord();
        mPreviewing = false;
        mCompleting = false;
    }

    /**
     * When set, a finished recording is also handed to the editor, as with mIsNeedEdit.
     */
    @Override
    public void setEditVideoFlag(boolean isEditVideoFlag) {
        mEditVideoFlag = isEditVideoFlag;
    }

    /**
     * 返回键: a part being recorded is paused first. With recorded parts the user confirms that they
     * are thrown away; then (or with none) the recording is canceled.
     */
    @Override
    public void backPressed() {
        if (VideoRecordSDK.getInstance().isRecording()) {
            pauseRecordPart();
        }
        if (VideoRecordSDK.getInstance().getPartManager().getPartsPathList().isEmpty()) {
            cancelRecord();
            return;
        }
        final int parts = VideoRecordSDK.getInstance().getPartManager().getPartsPathList().size();
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getContext());
        builder.setMessage("确定放弃已录制的视频吗？", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                VideoRecordSDK.getInstance().deleteAllParts();
                for (int i = 0; i < parts; i++) {
                    getRecordProgressView().deleteLast();
                }
                cancelRecord();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    private void cancelRecord() {
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordCanceled();
        }
    }

    /**
     * 横竖屏切换: the preview is opened again for the new view size.
     */
    @Override
    public void screenOrientationChange() {
        if (mPreviewing) {
            VideoRecordSDK.getInstance().stopCameraPreview();
            int ret = VideoRecordSDK.getInstance().startCameraPreview(getRecordVideoView(), false);
            mPreviewing = ret == 0;
        }
    }

    /**
     * New settings; an open preview is opened again with them.
     */
    @Override
    public void setConfig(UGCKitRecordConfig config) {
        mConfig = config;
        VideoRecordSDK.getInstance().setRecordSpeed(config.mRecordSpeed);
        initDuration();
        screenOrientationChange();
    }

    @Override
    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    /**
     * Hides the effect column (speed, filter, beauty, sound), for a plain quick recording.
     */
    public void hideSmartLayout() {
        getRecordRightLayout().setVisibility(View.GONE);
        getRecordSpeedLayout().setVisibility(View.GONE);
    }

    private void startRecordPart() {
        VideoRecordSDK sdk = VideoRecordSDK.getInstance();
        if (sdk.getPartManager().getDuration() >= mConfig.mMaxDuration) {
            ToastUtils.showToastWithImg(getContext(), "已达到最大录制时长", 20);
            getRecordButton().setCurrentRecordMode(2);
            return;
        }
        int ret = sdk.startRecord();
        if (ret != 0) {
            ToastUtils.showToastWithImg(getContext(), ret == -2 ? "摄像头未打开，无法录制" : "录制失败", 20);
            getRecordButton().setCurrentRecordMode(2);
            return;
        }
        hidePanels();
        getRecordSpeedLayout().setVisibility(View.INVISIBLE);
        startRecord();
    }

    private void pauseRecordPart() {
        VideoRecordSDK.getInstance().pauseRecord();
        pauseRecord();
        getRecordButton().setCurrentRecordMode(2);
        long duration = VideoRecordSDK.getInstance().getPartManager().getDuration();
        if (duration > 0) {
            getBtnNext().setVisibility(View.VISIBLE);
            boolean enough = duration >= mConfig.mMinDuration;
            getBtnNext().setAlpha(enough ? 1f : 0.5f);
        }
    }

    /**
     * "next": at least mMinDuration must be recorded; then the recorder writes the video, which
     * comes back in onRecordComplete.
     */
    private void completeRecord() {
        if (mCompleting) {
            return;
        }
        VideoRecordSDK sdk = VideoRecordSDK.getInstance();
        if (sdk.isRecording()) {
            sdk.pauseRecord();
            pauseRecord();
        }
        if (sdk.getPartManager().getDuration() < mConfig.mMinDuration) {
            ToastUtils.showToastWithImg(getContext(), "至少录制" + mConfig.mMinDuration / 1000 + "秒", 20);
            return;
        }
        if (sdk.stopRecord() != 0) {
            ToastUtils.showToastWithImg(getContext(), "视频生成失败", 20);
            return;
        }
        mCompleting = true;
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        updateProgress(milliSecond);
        if (milliSecond >= mConfig.mMaxDuration) {
            pauseRecordPart();
            completeRecord();
        }
    }

    /**
     * The video is written. With editing wanted the editor is prepared with it (its cut range
     * then is the video's length), and the result goes to the listener.
     */
    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        mCompleting = false;
        if (result == null || result.retCode != 0) {
            ToastUtils.showToastWithImg(getContext(), result != null && result.descMsg != null ? result.descMsg : "视频生成失败", 20);
            return;
        }
        if (mConfig.mIsNeedEdit || mEditVideoFlag) {
            VideoEditerSDK.getInstance().setVideoPath(result.videoPath);
        }
        UGCKitResult kitResult = new UGCKitResult();
        kitResult.outputPath = result.videoPath;
        kitResult.coverPath = result.coverPath;
        if (mConfig.mIsNeedEdit || mEditVideoFlag) {
            kitResult.duration = VideoEditerSDK.getInstance().getTXVideoInfo().duration;
        }
        if (kitResult.duration <= 0) {
            kitResult.duration = VideoRecordSDK.getInstance().getPartManager().getDuration();
        }
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordCompleted(kitResult);
        }
    }
}
