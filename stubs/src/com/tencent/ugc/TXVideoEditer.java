// Stand-in for Tencent LiteAV's TXVideoEditer (native media SDK that can't run here); a plain stand-in.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

/**
 * The video editor. The native editing core can't load here: there is no preview picture and no
 * effects; what it does is read the source video: its frames as thumbnails (via
 * MediaMetadataRetriever).
 */
public class TXVideoEditer {
    private final Context context;
    private String videoPath;
    private TXVideoEditConstants.TXPreviewParam previewParam;
    private volatile boolean released;
    private boolean previewPlaying;

    public TXVideoEditer(Context context) {
        this.context = context;
    }

    /** The video to edit; 0 when it exists, -1 when it doesn't. */
    public int setVideoPath(String path) {
        this.videoPath = path;
        return path != null && new java.io.File(path).isFile() ? 0 : -1;
    }

    /** Where the preview is shown. */
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        this.previewParam = param;
    }

    /** Stops the preview playback. */
    public void stopPlay() {
        previewPlaying = false;
    }

    /**
     * count frames spread evenly over the video, scaled to width x height (0: the frame's own
     * size), each handed to the listener on a worker thread with its index and time. A frame that
     * can't be decoded is handed on as a black picture so every index arrives.
     */
    public void getThumbnail(final int count, final int width, final int height, final boolean fast,
                             final TXThumbnailListener listener) {
        final String path = videoPath;
        if (count <= 0 || listener == null || path == null) {
            return;
        }
        Thread worker = new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long duration = d == null ? 0 : Long.parseLong(d.trim());
                long step = count > 0 ? duration / count : 0;
                for (int i = 0; i < count && !released; i++) {
                    long timeMs = i * step;
                    int option = fast ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
                    Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, option);
                    if (frame != null && width > 0 && height > 0) {
                        frame = Bitmap.createScaledBitmap(frame, width, height, true);
                    }
                    if (frame == null) {
                        frame = Bitmap.createBitmap(width > 0 ? width : 160, height > 0 ? height : 90, Bitmap.Config.ARGB_8888);
                        frame.eraseColor(Color.BLACK);
                    }
                    listener.onThumbnail(i, timeMs, frame);
                }
            } catch (RuntimeException e) {
                // the video can't be read: no thumbnails
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // already released
                }
            }
        }, "TXVideoEditerThumbs");
        worker.setDaemon(true);
        worker.start();
    }

    /** Frees the editor; thumbnails still being made stop. */
    public void release() {
        released = true;
        previewPlaying = false;
        previewParam = null;
    }

    /** Receives thumbnails: index, time in the video (ms) and picture. */
    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }
}
