package com.dordeno.yulin.unit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.dordeno.yulin.t4.android.Thinksns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture shrinking before upload, and watermarks.
 * <ul>
 *     <li>{@link #compressPicByte(Bitmap)}: JPEG bytes of at most {@value #MAX_UPLOAD_KB} KB
 *     where possible: quality starts at 90 and drops by 10 (not below 10) until the bytes
 *     fit.</li>
 *     <li>{@link #compressPicToBitmap(File)}: decodes a picture file with its longer side brought
 *     down (by halving) to at most {@value #MAX_SIDE} px.</li>
 *     <li>{@link #setBitmapFromResource(Resources, int, int, int)}: a drawable resource scaled to
 *     exactly width × height (a watermark covering a picture).</li>
 *     <li>{@link #createWaterMaskBitmap(Bitmap, Bitmap, int, int)}: a copy of the picture with the
 *     watermark drawn at (left, top).</li>
 *     <li>{@link #saveMyBitmap(Bitmap, String)}: writes the picture as JPEG (quality 90) named
 *     name.jpg into the app's cache folder and returns its path.</li>
 * </ul>
 */
public class Compress {

    public static final int MAX_UPLOAD_KB = 500;
    public static final int MAX_SIDE = 1280;

    private Compress() {
    }

    public static byte[] compressPicByte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_UPLOAD_KB * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static Bitmap compressPicToBitmap(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap setBitmapFromResource(Resources res, int resId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(res, resId);
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    public static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, int left, int top) {
        if (src == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        if (watermark != null) {
            canvas.drawBitmap(watermark, left, top, null);
        }
        return result;
    }

    public static String saveMyBitmap(Bitmap bitmap, String name) throws IOException {
        Context context = Thinksns.getContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
