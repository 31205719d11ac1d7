// Stand-in for Tencent LiteAV's TXLivePusher (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Camera + stream pusher. The native capture/encode core can't load here, so the camera preview
 * can't open and no stream can be sent: startCameraPreview reports PUSH_ERR_OPEN_CAMERA_FAIL and
 * startPusher reports PUSH_ERR_NET_DISCONNECT to the push listener (on the main thread), each with
 * its text in "EVT_MSG". The beauty filter and the torch need the open camera, so they answer false.
 */
public class TXLivePusher {
    /** The camera could not be opened. */
    static final int PUSH_ERR_OPEN_CAMERA_FAIL = -1301;
    /** The stream could not be sent / the connection was lost. */
    static final int PUSH_ERR_NET_DISCONNECT = -1307;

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

    /** Opens the camera into the view; there is no camera core here, so it fails. */
    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        cameraOpen = false;
        report(PUSH_ERR_OPEN_CAMERA_FAIL, "camera can't be opened");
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
        report(PUSH_ERR_NET_DISCONNECT, "stream can't be sent to " + url);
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
        if (event == PUSH_ERR_NET_DISCONNECT) {
            pushing = false;
        }
        main.post(() -> {
            ITXLivePushListener l = listener;
            if (l != null) {
                l.onPushEvent(event, param);
            }
        });
    }
}
