/*
 * Loads remote images into ImageView instances through Glide, with plain, circular,
 * rounded-corner, selectively rounded and aspect-ratio-sized variants. Each load method first
 * rejects a null context or a destroyed Activity and logs under TAG. It then replaces an Activity
 * with its application context before building the request. URLs containing "gif" take a separate
 * path that caches the decoded resource on disk, and a null or empty URL leaves the view
 * untouched. Callers share a single instance reached through getInstance.
 */
package com.dordeno.yulin.t4.unit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideRoundTransform;
import com.dordeno.yulin.utils.NullUtil;

/**
 * Descption: glide加载图片工具类
 */
public class GlideUtils {

    private String TAG = "GlideUtils";

    /**
     * The holder class is initialised only on the first call, so the instance is created lazily
     * and once, under the JVM's class-initialisation lock.
     */
    public static GlideUtils getInstance() {
        return GlideLoadUtilsHolder.INSTANCE;
    }

    private static class GlideLoadUtilsHolder {
        private static final GlideUtils INSTANCE = new GlideUtils();
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param placeholder 占位图
     */
    public void glideLoad(Context context, String url, ImageView imageView, int placeholder) {
        if (context == null) {
            Log.e(TAG, "Picture loading failed,context is null");
            return;
        } else if (context instanceof Activity) {
            //如果activity被销毁，则不会加载任何图片
            if (((Activity) context).isDestroyed()) {
                Log.e(TAG, "Picture loading failed,context is isDestroyed");
                return;
            } else {
                // From here the request is tied to the application lifecycle, so Glide will not
                // cancel it when this activity stops or is destroyed.
                context = context.getApplicationContext();
            }
        }
        if (!NullUtil.isStringEmpty(url)) {
            RequestBuilder<Drawable> requestBuilder;
            // Any URL with "gif" anywhere in it, not only as an extension, is center-cropped here
            // and is cached as the decoded resource in the next step.
            if (url.contains("gif")) {
                requestBuilder = Glide.with(context).load(url).centerCrop();
            } else {
                requestBuilder = Glide.with(context).load(url);
            }
            if (url.contains("gif")) {
                requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            }
            // The same drawable serves as placeholder and as error image, so a failed load looks
            // the same as one still in progress.
            requestBuilder.placeholder(placeholder)
                    .error(placeholder)
                    .into(imageView);
        }
    }

    /**
     * 圆形图片
     */
    public void glideLoadWithCircle(Context context, String url, ImageView imageView, int placeholder) {
        if (context == null) {
            Log.e(TAG, "Picture loading failed,context is null");
            return;
        } else if (context instanceof Activity) {
            //如果activity被销毁，则不会加载任何图片
            if (((Activity) context).isDestroyed()) {
                Log.e(TAG, "Picture loading failed,context is isDestroyed");
                return;
            } else {
                context = context.getApplicationContext();
            }
        }
        if (!NullUtil.isStringEmpty(url)) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
            if (url.contains("gif")) {
                // Gif URLs get no placeholder while loading, only the error image once a load
                // fails.
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new GlideCircleTransform(context))
                        .error(placeholder)
                        .into(imageView);
            } else {
                requestBuilder.transform(new GlideCircleTransform(context))
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(imageView);
            }
        }
    }

    /**
     * 图片圆角
     */
    public void glideLoadWithCorner(Context context, int roundCorner, String url, ImageView imageView, int placeholder) {
        if (context == null) {
            Log.e(TAG, "Picture loading failed,context is null");
            return;
        } else if (context instanceof Activity) {
            //如果activity被销毁，则不会加载任何图片
            if (((Activity) context).isDestroyed()) {
                Log.e(TAG, "Picture loading failed,context is isDestroyed");
                return;
            } else {
                context = context.getApplicationContext();
            }
        }
        if (!NullUtil.isStringEmpty(url)) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
            if (url.contains("gif")) {
                // The gif branch builds the transform without roundCorner, so that argument only
                // affects non-gif URLs.
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new GlideRoundTransform(context))
                        .error(placeholder)
                        .into(imageView);
            } else {
                requestBuilder.transform(new GlideRoundTransform(context, roundCorner))
                        .error(placeholder)
                        .into(imageView);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param placeholder 占位图
     */
    public void glideLoadSetImageWidthHeight(Context context, String url, ImageView imageView, int placeholder, ViewGroup.LayoutParams layoutParams) {
        if (context == null) {
            Log.e(TAG, "Picture loading failed,context is null");
            return;
        } else if (context instanceof Activity) {
            //如果activity被销毁，则不会加载任何图片
            if (((Activity) context).isDestroyed()) {
                Log.e(TAG, "Picture loading failed,context is isDestroyed");
                return;
            } else {
                context = context.getApplicationContext();
            }
        }
        if (!NullUtil.isStringEmpty(url)) {
            Glide.with(context).load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(new SimpleTarget<Drawable>() {
                        // Custom target: Glide does not set the view itself, so the placeholder,
                        // error and final drawables are each applied to imageView here by hand.
                        @Override
                        public void onLoadStarted(Drawable placeholderDrawable) {
                            imageView.setImageDrawable(placeholderDrawable);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            imageView.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            //获取资源图片的宽
                            int intrinsicWidth = resource.getIntrinsicWidth();
                            //获取资源图片的高
                            int intrinsicHeight = resource.getIntrinsicHeight();
                            // Height follows the image's aspect ratio, capped at twice the width.
                            // With width 300, a 400x600 image gives ratio 1.5 and height 450,
                            // while a 100x500 image gives ratio 5, which is capped to 600. A zero
                            // intrinsic width makes the ratio infinite or NaN; both fail ratio <
                            // 2, so the cap applies.
                            int width = layoutParams.width;
                            float ratio = ((float) intrinsicHeight) / ((float) intrinsicWidth);
                            int dstHeight = (int) (ratio < 2 ? ratio * width : 2 * width);
                            // The caller's LayoutParams object is changed in place and then
                            // reapplied to the view.
                            layoutParams.height = dstHeight;
                            imageView.setLayoutParams(layoutParams);
                            imageView.setImageDrawable(resource);
                        }
                    });
        }
    }

    /**
     * 加载带圆角的图片
     */
    public void glideLoadCornerTransform(Context context, String url, ImageView imageView, int placeholder, int roundingRadius, boolean exceptLeftTop, boolean exceptRightTop, boolean exceptLeftBottom, boolean exceptRightBottom) {
        if (context == null) {
            Log.e(TAG, "Picture loading failed,context is null");
            return;
        } else if (context instanceof Activity) {
            //如果activity被销毁，则不会加载任何图片
            if (((Activity) context).isDestroyed()) {
                Log.e(TAG, "Picture loading failed,context is isDestroyed");
                return;
            } else {
                context = context.getApplicationContext();
            }
        }
        // The transform is built even when the URL is empty, and the radius passes through
        // UnitSociax.dip2px before use.
        CornerTransform cornerTransform = new CornerTransform(context, UnitSociax.dip2px(context, roundingRadius));
        //是否哪个角不需要设置为圆角，默认全部都是圆角
        cornerTransform.setExceptCorner(exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom);
        if (!NullUtil.isStringEmpty(url)) {
            // The image is loaded as a Bitmap with memory and disk caching both off, so every call
            // fetches and transforms it again.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .skipMemoryCache(true)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //磁盘缓存策略
                    .transform(cornerTransform)
                    .into(imageView);
        }
    }

}
