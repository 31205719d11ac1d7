// Stand-in for Tencent LiteAV's TXUGCRecord (native media SDK that can't run here); a plain stand-in.
package com.tencent.ugc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The short-video recorder, a plain stand-in: there is no camera and no video encoder here. The
 * camera "opens" when the app holds the camera permission (the preview view stays one plain
 * colour); a part records for as long as the clock runs between startRecord / resumeRecord and
 * pauseRecord, its length being that time at the speed set, with the progress reported on the main
 * thread as the clock runs. The part and video files are MP4 files that hold no pictures: only
 * their header (file type, the movie's length and one track's picture size, no media data), which
 * the TXVideoInfoReader stand-in reads back; the cover is a picture of one plain colour.
 */
public class TXUGCRecord {
    /**
     * The video's speed against the clock, by setRecordSpeed's value (slowest ... fastest): a
     * part's length is the clock time divided by it (fast: 3 s of clock make 2 s of video).
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.5f, 2f};
    /** Widths (portrait) of the resolution presets 360p, 540p, 720p, 1080p. */
    private static final int[] WIDTHS = {360, 540, 720, 1080};
    private static final long PROGRESS_INTERVAL_MS = 50;

    private static TXUGCRecord instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean cameraOpen;
    private boolean frontCamera = true;
    private boolean torchOn;
    private boolean recording;
    private int recordSpeed = 2;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXRecordCommon.TXUGCCustomConfig config;
    private String videoPath;
    private String coverPath;
    private int partCount;
    /** Clock (uptime ms) when the part being recorded began, and the speed it records at. */
    private long partStart;
    private float partSpeed = 1f;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            TXRecordCommon.ITXVideoRecordListener l = listener;
            if (l != null) {
                l.onRecordProgress(partsManager.getDuration() + partLength());
            }
            main.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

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
     * Opens the camera the config names into the view, recording with its settings: 0, or -1 when
     * the camera can't be opened (the app lacks the camera permission).
     */
    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        this.config = config;
        frontCamera = config.isFront;
        cameraOpen = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        return cameraOpen ? 0 : -1;
    }

    /** Closes the camera; a part being recorded ends there. */
    public void stopCameraPreview() {
        endPart();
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
     * started, -2 when the camera isn't open, -1 when already recording.
     */
    public int startRecord(String videoPath, String coverPath) {
        if (recording) {
            return -1;
        }
        if (!cameraOpen) {
            return -2;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        startPart();
        return 0;
    }

    /** Ends the current part (kept by the parts manager): 0, or -1 when nothing is being recorded. */
    public int pauseRecord() {
        if (!recording) {
            return -1;
        }
        endPart();
        return 0;
    }

    /**
     * Records a further part: 0, -2 when the camera isn't open, -1 when already recording or no
     * recording was started.
     */
    public int resumeRecord() {
        if (!cameraOpen) {
            return -2;
        }
        if (recording || videoPath == null) {
            return -1;
        }
        startPart();
        return 0;
    }

    /**
     * Ends recording and writes the parts as one video (and its cover), reported to the listener:
     * 0 when that started, -1 when no part has been recorded.
     */
    public int stopRecord() {
        endPart();
        if (videoPath == null || partsManager.getPartsPathList().isEmpty()) {
            return -1;
        }
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        try {
            int[] size = pictureSize();
            writeRecording(new File(videoPath), partsManager.getDuration(), size[0], size[1]);
            if (coverPath != null) {
                Bitmap cover = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.RGB_565);
                cover.eraseColor(Color.BLACK);
                try (OutputStream out = new FileOutputStream(coverPath)) {
                    cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
            result.retCode = 0;
            result.descMsg = "record complete";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = "视频生成失败";
        }
        main.post(() -> {
            TXRecordCommon.ITXVideoRecordListener l = listener;
            if (l != null) {
                l.onRecordComplete(result);
            }
        });
        return 0;
    }

    /** The parts recorded so far. */
    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    /** Closes the camera, forgets the recorded parts and lets the recorder go. */
    public void release() {
        stopCameraPreview();
        partsManager.deleteAllParts();
        listener = null;
        synchronized (TXUGCRecord.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** true: front camera, false: back camera. */
    public void switchCamera(boolean front) {
        frontCamera = front;
        torchOn = false;
    }

    /** Turns the back camera's torch on/off; false when it can't (no open camera, or the front one). */
    public boolean toggleTorch(boolean on) {
        if (!cameraOpen || frontCamera) {
            torchOn = false;
            return false;
        }
        torchOn = on;
        return true;
    }

    private void startPart() {
        recording = true;
        partStart = SystemClock.uptimeMillis();
        partSpeed = SPEEDS[Math.max(0, Math.min(SPEEDS.length - 1, recordSpeed))];
        main.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    /** Length (ms of video) of the part being recorded. */
    private long partLength() {
        return (long) ((SystemClock.uptimeMillis() - partStart) / partSpeed);
    }

    /** Ends the part being recorded, if any: its file is written and the parts manager keeps it. */
    private void endPart() {
        if (!recording) {
            return;
        }
        recording = false;
        main.removeCallbacks(progressTick);
        long length = partLength();
        String base = videoPath.endsWith(".mp4") ? videoPath.substring(0, videoPath.length() - 4) : videoPath;
        File part = new File(base + "_part" + (++partCount) + ".mp4");
        try {
            int[] size = pictureSize();
            writeRecording(part, length, size[0], size[1]);
        } catch (IOException e) {
            return;
        }
        partsManager.addPart(part.getAbsolutePath(), length);
    }

    /** Width and height of the recorded picture, from the config's resolution, shape and orientation. */
    private int[] pictureSize() {
        int resolution = config != null ? config.videoResolution : 2;
        int width = WIDTHS[Math.max(0, Math.min(WIDTHS.length - 1, resolution))];
        int aspect = config != null ? config.aspectRatio : 0;
        int height = aspect == 2 ? width : aspect == 1 ? width * 4 / 3 : width * 16 / 9;
        return config != null && config.homeOrientation == 0 ? new int[]{height, width} : new int[]{width, height};
    }

    /**
     * Writes an MP4 file of durationMs that holds no pictures: ftyp, then moov with mvhd (time
     * scale 1000) and one trak with only its tkhd (the picture size).
     */
    private static void writeRecording(File file, long durationMs, int width, int height) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8 + 108 + 8 + 92);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0); // version, flags
            out.writeInt(0); // created
            out.writeInt(0); // modified
            out.writeInt(1000); // time scale: ms
            out.writeInt((int) durationMs);
            out.writeInt(0x10000); // rate 1.0
            out.writeShort(0x100); // volume 1.0
            out.write(new byte[10]);
            for (int m : matrix) {
                out.writeInt(m);
            }
            out.write(new byte[24]);
            out.writeInt(2); // next track id
            out.writeInt(8 + 92);
            out.writeBytes("trak");
            out.writeInt(92);
            out.writeBytes("tkhd");
            out.writeInt(7); // version 0; enabled, in movie, in preview
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1); // track id
            out.writeInt(0);
            out.writeInt((int) durationMs);
            out.write(new byte[8]);
            out.writeShort(0); // layer
            out.writeShort(0); // alternate group
            out.writeShort(0); // volume: a picture track
            out.writeShort(0);
            for (int m : matrix) {
                out.writeInt(m);
            }
            out.writeInt(width << 16);
            out.writeInt(height << 16);
        }
    }
}
