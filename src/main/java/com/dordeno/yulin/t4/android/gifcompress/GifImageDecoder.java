package com.dordeno.yulin.t4.android.gifcompress;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reads every frame of a GIF, for re-encoding with fewer frames (GifCompress).
 * The decoding is Glide's GIF decoder's; this class collects the frames as full-size bitmaps
 * with their delays.
 * <ul>
 *     <li>{@link #read(InputStream)}: reads and decodes the whole stream (the stream is closed);
 *     IOException when it cannot be read or is not a GIF.</li>
 *     <li>{@link #getFrameCount()}, {@link #getmGifFrames()}, {@link #getDelay(int)} (ms).</li>
 * </ul>
 */
public class GifImageDecoder {

    private final ArrayList<GifFrame> mGifFrames = new ArrayList<>();

    public void read(InputStream in) throws IOException {
        mGifFrames.clear();
        if (in == null) {
            throw new IOException("no GIF stream");
        }
        byte[] data;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            data = bytes.toByteArray();
        } finally {
            in.close();
        }
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("not a readable GIF (status " + header.getStatus() + ")");
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new PlainBitmapProvider(), header, ByteBuffer.wrap(data));
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        try {
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                decoder.advance();
                Bitmap frame = decoder.getNextFrame();
                if (frame == null) {
                    throw new IOException("frame " + i + " cannot be decoded");
                }
                Bitmap copy = frame.copy(Bitmap.Config.ARGB_8888, false);
                mGifFrames.add(new GifFrame(copy, decoder.getDelay(i)));
            }
        } finally {
            decoder.clear();
        }
    }

    public int getFrameCount() {
        return mGifFrames.size();
    }

    public ArrayList<GifFrame> getmGifFrames() {
        return mGifFrames;
    }

    /** Delay of frame n in ms; 0 for a frame number out of range. */
    public int getDelay(int n) {
        if (n < 0 || n >= mGifFrames.size()) {
            return 0;
        }
        return mGifFrames.get(n).delay;
    }

    /** Hands Glide's decoder plain new bitmaps and arrays (no pooling). */
    private static class PlainBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
            // Nothing is pooled: the array is left to the garbage collector.
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
            // Nothing is pooled: the array is left to the garbage collector.
        }
    }
}
