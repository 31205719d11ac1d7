/*
 * Generic callback for an image request keyed by Uri, reporting success with a result of type T,
 * failure with its cause, or cancellation.
 */
package com.dordeno.yulin.t4.android.interfaces;

import android.net.Uri;

/**
 * Fresco 的图片回调
 */
public interface FrescoBitmapCallback<T> {
    public void onSuccess(Uri uri, T bitmap);
    /**如果请求失败则返回失败的原因*/
    public void onFailure(Uri uri, Throwable throwable);
    /**如果请求取消则返回*/
    public void onCancel(Uri uri);
}
