package com.dordeno.yulin.t4.android.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dordeno.yulin.unit.Compress;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Pictures picked for a post.
 * <ul>
 *     <li>{@link #address}: the picked pictures' paths, shared by the post composer, its draft
 *     and the draft editor (they clear and refill it).</li>
 *     <li>{@link #compressionToBitmap(String)}: decodes a picture for upload, its longer side
 *     brought down (by halving) to at most {@value #MAX_SIDE} px and turned upright by its EXIF
 *     orientation; IOException when the file is not a readable picture.</li>
 *     <li>{@link #readPicDegree(String)}: the EXIF rotation of a picture, 0 / 90 / 180 / 270
 *     (0 when it has none or cannot be read).</li>
 *     <li>{@link #getInputStreamFromLocal(String, boolean)}: a stream of the picture file as it
 *     is, or with compress its upload-sized JPEG ({@link Compress#compressPicByte(Bitmap)});
 *     null when the file cannot be read.</li>
 * </ul>
 */
public class Bimp {

    public static final int MAX_SIDE = 1280;

    public static ArrayList<String> address = new ArrayList<String>();

    private Bimp() {
    }

    public static Bitmap compressionToBitmap(String path) throws IOException {
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(String.valueOf(path));
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        int degree = readPicDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static int readPicDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static InputStream getInputStreamFromLocal(String path, boolean compress) {
        try {
            if (compress) {
                Bitmap bitmap = compressionToBitmap(path);
                byte[] bytes = Compress.compressPicByte(bitmap);
                bitmap.recycle();
                return new ByteArrayInputStream(bytes);
            }
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }
}
