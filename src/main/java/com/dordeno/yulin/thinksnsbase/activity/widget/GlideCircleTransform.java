/*
 * Crops each image to a centred circle with Glide's circleCrop. The transform has no settings, so
 * all instances compare equal and produce one disk-cache key, which lets Glide reuse cached
 * results across instances.
 */
package com.dordeno.yulin.thinksnsbase.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops an image to a centred circle (user avatars).
 */
public class GlideCircleTransform extends BitmapTransformation {
    /**
     * Its bytes form the disk-cache key, so changing this string makes results cached under the
     * old key unused.
     */
    private static final String ID = "com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Equality must agree with hashCode and updateDiskCacheKey; with no fields, any two
        // instances are the same transform.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
