/*
 * Hosts the UGCKit recording view and decides what happens to a finished recording. onViewCreated
 * starts the recorder, fills UGCKitRecordConfig with fixed quality settings, passes it in through
 * setConfig, and wires the close icon and the record listener. A completed recording is either
 * posted on EventBus with the activity finishing (isSmart extra) or opened in
 * TCVideoEditerActivity. A cancel either posts a TakePicOrVideoEvent or finishes the activity.
 * FinishUGCRecord events received on the main thread start, stop or release the recorder from
 * outside.
 */
package com.dordeno.yulin.t4.android.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FinishUGCRecord;
import com.dordeno.yulin.model.TakePicOrVideoEvent;
import com.dordeno.yulin.t4.android.video.record.IVideoRecordKit;
import com.dordeno.yulin.t4.android.video.record.UGCKitRecordConfig;
import com.dordeno.yulin.t4.android.video.record.UGCKitVideoRecord;
import com.dordeno.yulin.utils.LogUtil;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on EventBus from onCreate to onDestroy; onCreate also adds window flags that turn the
 * screen on and keep it on while the host window is shown.
 */
public class FragmentVideoRecord extends Fragment {
    private UGCKitVideoRecord mUGCKitVideoRecord;
    /**
     * Defaults copied into the record config; mResolution is also passed to the editor as the
     * "resolution" extra.
     */
    private int mAspectRatio = 0;
    private int mRecommendQuality = 3;
    private int mVideoBitrate = 9600;
    private int mResolution = 3;
    private int mOrientation = 1;
    private boolean isSmart;
    private boolean isFromHome = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSmart = getActivity().getIntent().getBooleanExtra("isSmart", false);
        EventBus.getDefault().register(this);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_video_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUGCKitVideoRecord = (UGCKitVideoRecord) view.findViewById(R.id.video_record_layout);
        mUGCKitVideoRecord.start();
        // Every field is set before setConfig hands the object to the recorder; mFPS and mGOP are
        // fixed here at 20 and 3 rather than taken from fields.
        UGCKitRecordConfig kitRecordConfig = UGCKitRecordConfig.getInstance();
        kitRecordConfig.mAspectRatio = mAspectRatio;
        kitRecordConfig.mQuality = mRecommendQuality;
        kitRecordConfig.mVideoBitrate = mVideoBitrate;
        kitRecordConfig.mResolution = mResolution;
        kitRecordConfig.mFPS = 20;
        kitRecordConfig.mGOP = 3;
        kitRecordConfig.mHomeOrientation = mOrientation;
        kitRecordConfig.mTouchFocus = true;
        kitRecordConfig.mIsNeedEdit = true;

        mUGCKitVideoRecord.setConfig(kitRecordConfig);
        // In isSmart mode the next button is relabelled and the smart layout hidden.
        if (isSmart) {
            mUGCKitVideoRecord.getBtnNext().setText("完成");
            mUGCKitVideoRecord.hideSmartLayout();
        }
        // The close icon goes through onBackPressed, the same path the host can call.
        mUGCKitVideoRecord.getCloseIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mUGCKitVideoRecord.setOnRecordListener(new IVideoRecordKit.OnRecordListener() {
            @Override
            public void onRecordCompleted(UGCKitResult result) {
                // A null result is ignored. In isSmart mode the result's duration is replaced with
                // the editor SDK's cutter duration before the result is posted.
                if (result != null) {
                    if (isSmart) {
                        result.duration = VideoEditerSDK.getInstance().geCutterDuration();
                        EventBus.getDefault().post(result);
                        getActivity().finish();
                    }else {
                        startEditActivity(result);
                    }
                }
            }

            @Override
            public void onRecordCanceled() {
                // isFromHome is read from the arguments at cancel time; when true the activity
                // stays open and an event is posted instead.
                isFromHome = getArguments().getBoolean("isFromHome");
                if (isFromHome) {
                    EventBus.getDefault().post(new TakePicOrVideoEvent(1, true));
                }else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The recorded output path is sent as both the path and the uri extra, together with
     * mResolution.
     */
    private void startEditActivity(UGCKitResult result) {
        Intent intent = new Intent(getActivity(), TCVideoEditerActivity.class);
        intent.putExtra("resolution", mResolution);
        intent.putExtra("key_video_editer_path", result.outputPath);
        intent.putExtra("key_video_editer_uri_path", result.outputPath);
        startActivity(intent);
    }

    /**
     * Status 1 restarts recording if the view exists, 2 stops it, 3 stops and releases it; any
     * other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishRecord(FinishUGCRecord ugcRecord){
        if (ugcRecord.getStatus() == 1) {
            if (mUGCKitVideoRecord != null) {
                mUGCKitVideoRecord.start();
            }
        }else if (ugcRecord.getStatus() == 2) {
            mUGCKitVideoRecord.stop();
        }else if (ugcRecord.getStatus() == 3) {
            mUGCKitVideoRecord.stop();
            mUGCKitVideoRecord.release();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        LogUtil.print("录制onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.print("录制onDestroy");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards the rotation so the recording view can adjust its layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUGCKitVideoRecord.screenOrientationChange();
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public UGCKitVideoRecord getVideoRecord(){
        return mUGCKitVideoRecord;
    }

    public void onBackPressed() {
        if (mUGCKitVideoRecord != null) {
            mUGCKitVideoRecord.backPressed();
        }
    }
}
