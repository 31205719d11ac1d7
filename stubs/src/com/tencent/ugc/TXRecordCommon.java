// Stand-in for Tencent LiteAV's TXRecordCommon (native media SDK that can't run here); a plain stand-in.
package com.tencent.ugc;

import android.os.Bundle;

/** The recorder's listener and result types. */
public class TXRecordCommon {

    private TXRecordCommon() {
    }

    /** How the camera records: picture size, frame rate, key-frame gap, bitrate and camera. */
    public static class TXUGCCustomConfig {
        /** Resolution preset (0 360p ... 3 1080p). */
        public int videoResolution;
        /** Quality preset (1 low ... 3 high). */
        public int videoQuality;
        public int videoFps;
        /** Seconds between key frames. */
        public int videoGop;
        /** kbps. */
        public int videoBitrate;
        /** 0 9:16, 1 3:4, 2 1:1. */
        public int aspectRatio;
        /** 1 portrait, 0 landscape. */
        public int homeOrientation;
        public boolean isFront;
        public boolean touchFocus;
    }

    /** The finished recording: retCode 0 with the video and its cover, else an error and its text. */
    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    /** Events of a recording: progress (ms recorded in all) and the finished video. */
    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }
}
