// Stand-in for Tencent LiteAV's TXUGCRecord (native media SDK that can't run here); a plain stand-in.
package com.tencent.ugc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The short-video recorder. The native camera core can't load here, so no camera is ever open:
 * the preview and recording can't start (their calls answer with an error code), nothing is
 * recorded, camera switches are only remembered and the torch can't be turned on.
 */
public class TXUGCRecord {
    private static TXUGCRecord instance;

    private final Context context;
    private boolean cameraOpen;
    private boolean frontCamera = true;
    private boolean torchOn;
    private boolean recording;
    private int recordSpeed = 2;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXRecordCommon.TXUGCCustomConfig config;

    private TXUGCRecord(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context);
        }
        return instance;
    }

    /**
     * Opens the camera the config names into the view, recording with its settings. There is no
     * camera core here, so the camera can't be opened: -1.
     */
    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        this.config = config;
        frontCamera = config.isFront;
        cameraOpen = false;
        return -1;
    }

    public void stopCameraPreview() {
        cameraOpen = false;
        torchOn = false;
    }

    /** Speed of the next recorded part: 0 slowest, 1 slow, 2 normal, 3 fast, 4 fastest. */
    public void setRecordSpeed(int speed) {
        recordSpeed = speed;
    }

    /** Receives progress and the finished recording. */
    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Starts recording a new part into videoPath (its cover picture to coverPath): 0 when it
     * started, -2 when the camera isn't open (always here), -1 when already recording.
     */
    public int startRecord(String videoPath, String coverPath) {
        if (recording) {
            return -1;
        }
        // Recording needs the open camera, which there can't be here.
        return -2;
    }

    /** Ends the current part: 0, or -1 when nothing is being recorded. */
    public int pauseRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        return 0;
    }

    /** Records a further part: 0, or -2 when the camera isn't open (always here). */
    public int resumeRecord() {
        return cameraOpen ? 0 : -2;
    }

    /**
     * Ends recording and writes the parts as one video, reported to the listener: 0 when that
     * started, -1 when no part has been recorded.
     */
    public int stopRecord() {
        // Writing the video is done by the native core; here no part can have been recorded.
        return -1;
    }

    /** The parts recorded so far. */
    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    /** Closes the camera and forgets the recorded parts. */
    public void release() {
        stopCameraPreview();
        recording = false;
        partsManager.deleteAllParts();
        listener = null;
    }

    /** true: front camera, false: back camera. */
    public void switchCamera(boolean front) {
        frontCamera = front;
        torchOn = false;
    }

    /** Turns the back camera's torch on/off; false when it can't (no open camera here). */
    public boolean toggleTorch(boolean on) {
        if (!cameraOpen || frontCamera) {
            torchOn = false;
            return false;
        }
        torchOn = on;
        return true;
    }
}
