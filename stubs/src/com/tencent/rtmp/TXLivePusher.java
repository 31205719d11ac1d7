// Stand-in for Tencent LiteAV's TXLivePusher (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Camera + stream pusher, a plain stand-in: the native capture/encode core can't load here, so no
 * picture is taken and no bytes are sent, but the device parts answer as a working device does so
 * the app's code runs: startCameraPreview opens the camera (PUSH_EVT_OPEN_CAMERA_SUCC), startPusher
 * connects and begins (PUSH_EVT_CONNECT_SUCC, PUSH_EVT_PUSH_BEGIN), each reported to the push
 * listener on the main thread with its text in "EVT_MSG". The beauty filter and the torch need the
 * open camera (the torch the back one).
 */
public class TXLivePusher {
    /** The connection to the push URL is made. */
    static final int PUSH_EVT_CONNECT_SUCC = 1001;
    /** The stream is being sent. */
    static final int PUSH_EVT_PUSH_BEGIN = 1002;
    /** The camera is open. */
    static final int PUSH_EVT_OPEN_CAMERA_SUCC = 1003;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config;
    private TXCloudVideoView previewView;
    private boolean cameraOpen;
    private boolean frontCamera = true;
    private boolean mute;
    private boolean pushing;
    private boolean paused;
    private String pushUrl;

    public TXLivePusher(Context context) {
        this.context = context;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    /** Opens the camera into the view. */
    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        cameraOpen = true;
        report(PUSH_EVT_OPEN_CAMERA_SUCC, "camera opened");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        cameraOpen = false;
        previewView = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Sets the beauty filter; it runs on the camera picture, so without an open camera: false. */
    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return cameraOpen;
    }

    /** Turns the back camera's torch on or off; needs the open camera, so false here. */
    public boolean turnOnFlashLight(boolean on) {
        return cameraOpen && !frontCamera;
    }

    /** Starts sending to the URL; 0 when started, -1 for an empty URL. */
    public int startPusher(String url) {
        if (url == null || url.trim().length() == 0) {
            return -1;
        }
        pushUrl = url;
        pushing = true;
        paused = false;
        report(PUSH_EVT_CONNECT_SUCC, "connected to " + url);
        report(PUSH_EVT_PUSH_BEGIN, "pushing to " + url);
        return 0;
    }

    public void pausePusher() {
        if (pushing) {
            paused = true;
        }
    }

    public void resumePusher() {
        paused = false;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        pushUrl = null;
    }

    private void report(final int event, String message) {
        final Bundle param = new Bundle();
        param.putString("EVT_MSG", message);
        param.putLong("EVT_TIME", System.currentTimeMillis());
        main.post(() -> {
            ITXLivePushListener l = listener;
            if (l != null) {
                l.onPushEvent(event, param);
            }
        });
    }
}
