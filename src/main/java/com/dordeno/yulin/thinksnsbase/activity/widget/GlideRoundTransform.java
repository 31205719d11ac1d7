/*
 * Centre-crops the image to the requested size, then rounds the corners of that crop. The corner
 * radius is stored in pixels and takes part in equals, hashCode and the disk-cache key, so images
 * rounded with different radii are cached apart.
 */
package com.dordeno.yulin.thinksnsbase.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops an image to the target size and rounds its corners.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.dordeno.yulin.thinksnsbase.activity.widget.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));
    /** Corner radius in px. */
    private final int radius;

    /** Corners of 4dp. */
    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    /** @param dp corner radius in dp */
    public GlideRoundTransform(Context context, int dp) {
        // The radius depends on screen density; at density 3.0 the default 4dp becomes
        // Math.round(12.0) = 12px, and at 1.5 it becomes 6px.
        radius = Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first rounds the corners of the final output size; rounding the source first
        // would let the crop cut the rounded corners away.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Mixes the radius into the class hash, so transforms with 12px and 16px radii usually
        // land in different hash buckets.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Appends the radius as four big-endian bytes after the class id, so each radius gets its
        // own disk-cache entry.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
