/*
 * Declares what a host calls on a recorder view: start, stop and release; back and rotation
 * handling; config and listener setup; and switches that turn off sound effects or beauty.
 */
package com.dordeno.yulin.t4.android.video.record;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;

/**
 * 腾讯云短视频控制类
 */
public interface IVideoRecordKit
{

    /**
     * 开始视频录制
     */
    void start();

    /**
     * 视频录制暂停
     */
    void stop();

    /**
     * 视频录制释放资源
     */
    void release();

    void setEditVideoFlag(boolean isEditVideoFlag);

    /**
     * 返回键处理
     */
    void backPressed();

    /**
     * 横竖屏切换
     */
    void screenOrientationChange();

    /**
     * 设置视频录制参数
     *
     * @param config 录制参数
     */
    void setConfig(UGCKitRecordConfig config);
    /**
     * 设置录制监听
     *
     * @param onRecordListener 录制监听
     */
    void setOnRecordListener(OnRecordListener onRecordListener);

    /**
     * 禁用录制音效
     */
    void disableRecordSoundEffect();

    /**
     * 禁用美颜
     */
    void disableBeauty();

    /**
     * Reports one of two outcomes: a finished result or a cancel.
     */
    interface OnRecordListener{
        void onRecordCompleted(UGCKitResult result);
        void onRecordCanceled();
    }

}
