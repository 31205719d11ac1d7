// Stand-in for Tencent LiteAV's TXVideoInfoReader (native media SDK that can't run here); a plain stand-in.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a video file's length and first frame with android.media.MediaMetadataRetriever. When that
 * gives no length (an MP4 without pictures, as the TXUGCRecord stand-in writes), the length and
 * picture size are read from the MP4 header (mvhd, tkhd) and the first frame is one plain colour.
 */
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
        if (info.duration <= 0) {
            readMp4Header(path, info);
        }
        return info;
    }

    /** Length (mvhd) and picture size (first tkhd with one) from an MP4 header; nothing when it has none. */
    private static void readMp4Header(String path, TXVideoEditConstants.TXVideoInfo info) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long[] moov = findBox(file, 0, file.length(), "moov");
            if (moov == null) {
                return;
            }
            long[] mvhd = findBox(file, moov[0], moov[1], "mvhd");
            if (mvhd == null) {
                return;
            }
            file.seek(mvhd[0]);
            boolean v1 = file.readInt() >>> 24 == 1;
            file.skipBytes(v1 ? 16 : 8);
            long timescale = file.readInt() & 0xFFFFFFFFL;
            long duration = v1 ? file.readLong() : file.readInt() & 0xFFFFFFFFL;
            if (timescale > 0) {
                info.duration = duration * 1000 / timescale;
            }
            int width = 0;
            int height = 0;
            long at = moov[0];
            long[] trak;
            while (width <= 0 && (trak = findBox(file, at, moov[1], "trak")) != null) {
                long[] tkhd = findBox(file, trak[0], trak[1], "tkhd");
                if (tkhd != null) {
                    file.seek(tkhd[0]);
                    file.skipBytes(file.readInt() >>> 24 == 1 ? 32 + 52 : 20 + 52);
                    width = file.readInt() >>> 16;
                    height = file.readInt() >>> 16;
                }
                at = trak[1];
            }
            if (info.coverImage == null && width > 0 && height > 0) {
                info.coverImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                info.coverImage.eraseColor(Color.BLACK);
            }
        } catch (IOException | RuntimeException e) {
            // not an MP4 header: nothing more is known
        }
    }

    /** {start of content, end} of the first box of that type between from and to, or null. */
    private static long[] findBox(RandomAccessFile file, long from, long to, String type) throws IOException {
        long at = from;
        while (at + 8 <= to) {
            file.seek(at);
            long size = file.readInt() & 0xFFFFFFFFL;
            byte[] name = new byte[4];
            file.readFully(name);
            long header = 8;
            if (size == 1) {
                size = file.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < header || at + size > to) {
                return null;
            }
            if (type.equals(new String(name, "US-ASCII"))) {
                return new long[]{at + header, at + size};
            }
            at += size;
        }
        return null;
    }
}
