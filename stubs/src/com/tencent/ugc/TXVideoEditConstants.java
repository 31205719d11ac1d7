// Stand-in for Tencent LiteAV's TXVideoEditConstants (native media SDK that can't run here); a plain stand-in.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

/** Constants and value types of the video editor. */
public class TXVideoEditConstants {
    /** Scale the preview to fill the view, cutting what is outside. */
    public static final int PREVIEW_RENDER_MODE_FILL_EDGE = 2;

    private TXVideoEditConstants() {
    }

    /** Where and how the editor shows its preview. */
    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    /** What TXVideoInfoReader read from a video file: its length (ms) and first frame. */
    public static class TXVideoInfo {
        public long duration;
        public Bitmap coverImage;
    }
}
