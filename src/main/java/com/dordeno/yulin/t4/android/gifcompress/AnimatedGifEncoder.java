package com.dordeno.yulin.t4.android.gifcompress;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes an animated GIF (GIF89a) from bitmaps, for GifCompress's re-encoding with fewer frames.
 * <p>
 * Use: {@link #start(OutputStream)}, then per frame {@link #addFrame(Bitmap)} and
 * {@link #setDelay(int)}, then {@link #finish()}, which writes the file and closes the stream.
 * <ul>
 *     <li>Each frame's delay is the value set last before the next frame is added (for the last
 *     frame: before finish), so "addFrame, then setDelay" gives that frame its delay. Delays are
 *     stored in hundredths of a second (ms / 10, rounded).</li>
 *     <li>{@link #setRepeat(int)}: 0 loops forever, n &gt; 0 plays n extra times, a negative value
 *     (the default) writes no loop block, so the GIF plays once; it may be called any time
 *     before finish.</li>
 *     <li>All frames take the first frame's size (others are scaled to it). Every frame gets its
 *     own colour table of up to 256 colours: the most frequent colours (15-bit RGB buckets,
 *     averaged) are kept and every other colour is drawn with the nearest kept one. Pixels with
 *     alpha below 128 become transparent.</li>
 *     <li>Image data are LZW-compressed (variable code width up to 12 bits, a clear code when the
 *     table is full).</li>
 * </ul>
 * start, addFrame and finish return false when there is no stream, nothing was started, or
 * writing failed.
 */
public class AnimatedGifEncoder {

    private static final int MAX_CODES = 4096;

    private OutputStream out;
    private boolean started = false;
    private int width;
    private int height;
    private int repeat = -1;
    private int delayMs = 0;
    private final List<EncodedFrame> frames = new ArrayList<>();

    /** One frame, already reduced to a colour table and LZW data. */
    private static class EncodedFrame {
        byte[] colorTable;
        int colorBits;
        int transparentIndex = -1;
        byte[] imageData;
        int delayMs;
    }

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        frames.clear();
        width = 0;
        height = 0;
        started = true;
        return true;
    }

    public void setDelay(int ms) {
        delayMs = Math.max(ms, 0);
        if (!frames.isEmpty()) {
            frames.get(frames.size() - 1).delayMs = delayMs;
        }
    }

    public void setRepeat(int iter) {
        repeat = iter;
    }

    public boolean addFrame(Bitmap image) {
        if (!started || image == null) {
            return false;
        }
        if (frames.isEmpty()) {
            width = image.getWidth();
            height = image.getHeight();
            if (width <= 0 || height <= 0) {
                return false;
            }
        }
        Bitmap frameImage = image;
        if (image.getWidth() != width || image.getHeight() != height) {
            frameImage = Bitmap.createScaledBitmap(image, width, height, true);
        }
        int[] pixels = new int[width * height];
        frameImage.getPixels(pixels, 0, width, 0, 0, width, height);
        if (frameImage != image) {
            frameImage.recycle();
        }
        EncodedFrame frame = quantize(pixels);
        frame.delayMs = delayMs;
        frames.add(frame);
        return true;
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        boolean ok = true;
        try {
            writeString("GIF89a");
            // Logical screen descriptor: size, no global colour table.
            writeShort(width);
            writeShort(height);
            out.write(0);
            out.write(0);
            out.write(0);
            if (repeat >= 0 && !frames.isEmpty()) {
                writeLoopBlock();
            }
            for (EncodedFrame frame : frames) {
                writeFrame(frame);
            }
            out.write(0x3B);
            out.flush();
        } catch (IOException e) {
            ok = false;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                ok = false;
            }
            out = null;
            frames.clear();
        }
        return ok;
    }

    // ------------------------------------------------------------------ writing

    private void writeLoopBlock() throws IOException {
        out.write(0x21);
        out.write(0xFF);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeFrame(EncodedFrame frame) throws IOException {
        // Graphic control extension: disposal, delay, transparency.
        boolean transparent = frame.transparentIndex >= 0;
        int disposal = transparent ? 2 : 1;
        out.write(0x21);
        out.write(0xF9);
        out.write(4);
        out.write((disposal << 2) | (transparent ? 1 : 0));
        writeShort(Math.round(frame.delayMs / 10f));
        out.write(transparent ? frame.transparentIndex : 0);
        out.write(0);
        // Image descriptor with a local colour table.
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0x80 | (frame.colorBits - 1));
        out.write(frame.colorTable);
        out.write(frame.imageData);
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }

    // ------------------------------------------------------------------ colours

    private static int bucketOf(int argb) {
        return (((argb >> 19) & 0x1F) << 10) | (((argb >> 11) & 0x1F) << 5) | ((argb >> 3) & 0x1F);
    }

    private static EncodedFrame quantize(int[] pixels) {
        int[] count = new int[1 << 15];
        long[] sumR = new long[1 << 15];
        long[] sumG = new long[1 << 15];
        long[] sumB = new long[1 << 15];
        boolean hasTransparent = false;
        for (int argb : pixels) {
            if ((argb >>> 24) < 128) {
                hasTransparent = true;
                continue;
            }
            int bucket = bucketOf(argb);
            count[bucket]++;
            sumR[bucket] += (argb >> 16) & 0xFF;
            sumG[bucket] += (argb >> 8) & 0xFF;
            sumB[bucket] += argb & 0xFF;
        }
        int maxColors = hasTransparent ? 255 : 256;

        // The most frequent buckets, most frequent first.
        List<Integer> used = new ArrayList<>();
        for (int b = 0; b < count.length; b++) {
            if (count[b] > 0) {
                used.add(b);
            }
        }
        final int[] counts = count;
        java.util.Collections.sort(used, new java.util.Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(counts[b], counts[a]);
            }
        });
        int kept = Math.min(used.size(), maxColors);
        int[] palette = new int[kept];
        int[] map = new int[1 << 15];
        java.util.Arrays.fill(map, -1);
        for (int i = 0; i < kept; i++) {
            int b = used.get(i);
            int r = (int) (sumR[b] / count[b]);
            int g = (int) (sumG[b] / count[b]);
            int bl = (int) (sumB[b] / count[b]);
            palette[i] = (r << 16) | (g << 8) | bl;
            map[b] = i;
        }

        int tableSize = kept + (hasTransparent ? 1 : 0);
        int colorBits = 1;
        while ((1 << colorBits) < tableSize) {
            colorBits++;
        }
        int transparentIndex = hasTransparent ? kept : -1;

        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            if ((argb >>> 24) < 128) {
                indices[i] = (byte) transparentIndex;
                continue;
            }
            int bucket = bucketOf(argb);
            int index = map[bucket];
            if (index < 0) {
                index = nearest(palette, argb);
                map[bucket] = index;
            }
            indices[i] = (byte) index;
        }

        EncodedFrame frame = new EncodedFrame();
        frame.colorBits = colorBits;
        frame.transparentIndex = transparentIndex;
        frame.colorTable = new byte[3 * (1 << colorBits)];
        for (int i = 0; i < kept; i++) {
            frame.colorTable[3 * i] = (byte) ((palette[i] >> 16) & 0xFF);
            frame.colorTable[3 * i + 1] = (byte) ((palette[i] >> 8) & 0xFF);
            frame.colorTable[3 * i + 2] = (byte) (palette[i] & 0xFF);
        }
        frame.imageData = lzw(indices, Math.max(2, colorBits));
        return frame;
    }

    private static int nearest(int[] palette, int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = ((palette[i] >> 16) & 0xFF) - r;
            int dg = ((palette[i] >> 8) & 0xFF) - g;
            int db = (palette[i] & 0xFF) - b;
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ LZW

    /** Minimum code size byte, the LZW codes in sub-blocks of at most 255 bytes, and 0. */
    private static byte[] lzw(byte[] indices, int minCodeSize) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(minCodeSize);
        CodeWriter writer = new CodeWriter(data);

        int clearCode = 1 << minCodeSize;
        int endCode = clearCode + 1;
        CodeTable table = new CodeTable();
        int codeSize = minCodeSize + 1;
        int nextCode = endCode + 1;

        writer.write(clearCode, codeSize);
        if (indices.length > 0) {
            int prefix = indices[0] & 0xFF;
            for (int i = 1; i < indices.length; i++) {
                int k = indices[i] & 0xFF;
                int found = table.get(prefix, k);
                if (found >= 0) {
                    prefix = found;
                    continue;
                }
                writer.write(prefix, codeSize);
                if (nextCode < MAX_CODES) {
                    table.put(prefix, k, nextCode);
                    nextCode++;
                    if (nextCode > (1 << codeSize) && codeSize < 12) {
                        codeSize++;
                    }
                } else {
                    writer.write(clearCode, codeSize);
                    table.clear();
                    codeSize = minCodeSize + 1;
                    nextCode = endCode + 1;
                }
                prefix = k;
            }
            writer.write(prefix, codeSize);
        }
        writer.write(endCode, codeSize);
        writer.flush();
        data.write(0);
        return data.toByteArray();
    }

    /** (prefix code, next index) to code, an open-addressing hash table. */
    private static class CodeTable {
        private static final int SIZE = 1 << 13;
        private final int[] keys = new int[SIZE];
        private final int[] values = new int[SIZE];

        CodeTable() {
            clear();
        }

        void clear() {
            java.util.Arrays.fill(keys, -1);
        }

        private static int slot(int key) {
            int h = key * 0x9E3779B1;
            return (h >>> 19) & (SIZE - 1);
        }

        int get(int prefix, int k) {
            int key = (prefix << 8) | k;
            int i = slot(key);
            while (keys[i] != -1) {
                if (keys[i] == key) {
                    return values[i];
                }
                i = (i + 1) & (SIZE - 1);
            }
            return -1;
        }

        void put(int prefix, int k, int code) {
            int key = (prefix << 8) | k;
            int i = slot(key);
            while (keys[i] != -1) {
                i = (i + 1) & (SIZE - 1);
            }
            keys[i] = key;
            values[i] = code;
        }
    }

    /** Packs codes least significant bit first into sub-blocks. */
    private static class CodeWriter {
        private final ByteArrayOutputStream out;
        private final byte[] block = new byte[255];
        private int blockLength = 0;
        private int bitBuffer = 0;
        private int bitCount = 0;

        CodeWriter(ByteArrayOutputStream out) {
            this.out = out;
        }

        void write(int code, int size) {
            bitBuffer |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                addByte(bitBuffer & 0xFF);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }

        void flush() {
            if (bitCount > 0) {
                addByte(bitBuffer & 0xFF);
                bitBuffer = 0;
                bitCount = 0;
            }
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }

        private void addByte(int b) {
            block[blockLength++] = (byte) b;
            if (blockLength == block.length) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }
    }
}
