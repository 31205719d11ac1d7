// Stand-in for Tencent LiteAV's TXVideoInfoReader (native media SDK that can't run here); a plain stand-in.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** Reads a video file's length and first frame with android.media.MediaMetadataRetriever. */
public class TXVideoInfoReader {
    private static TXVideoInfoReader instance;

    private TXVideoInfoReader() {
    }

    public static synchronized TXVideoInfoReader getInstance(Context context) {
        if (instance == null) {
            instance = new TXVideoInfoReader();
        }
        return instance;
    }

    /**
     * The file's length in ms and its first frame. A file that can't be read gives duration 0 and
     * no cover image.
     */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        if (path == null) {
            return info;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.duration = duration == null ? 0 : Long.parseLong(duration.trim());
            Bitmap frame = retriever.getFrameAtTime(0);
            info.coverImage = frame;
        } catch (RuntimeException e) {
            info.duration = 0;
            info.coverImage = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
        return info;
    }
}
