/*
 * Turns the byte-array callbacks of AsyncHttpResponseHandler into string callbacks for subclasses.
 * Bodies are decoded with the platform default charset. The abstract callbacks are then posted to
 * the UI thread through the overridden postRunnable and a main-looper Handler.
 */
package com.dordeno.yulin.t4.unit;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class MyJsonHttpResponseHandler extends AsyncHttpResponseHandler {
    //响应体无法转换为字符串时（如为空），回调空字符串
    public abstract void onSuccess(int statusCode, Header[] headers, String response);

    public abstract void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable);

    /**
     * Bound to the main looper when created, so posted callbacks run on the UI thread whichever
     * thread builds this handler.
     */
    private Handler handler_new = new Handler(Looper.getMainLooper());

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responeBody) {
        try {
            // A null body throws here; the catch then calls the string callback with "" directly
            // on the current thread instead of through the Handler.
            String content = new String(responeBody);
            postRunnable(() -> onSuccess(statusCode, headers, content));
        } catch (Exception e) {
            onSuccess(statusCode, headers, "");
        }
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] errorResponse, final Throwable throwable) {
        try {
            String content = new String(errorResponse);
            postRunnable(() -> onFailure(statusCode, headers, content, throwable));
        } catch (Exception e) {
            onFailure(statusCode, headers, "", throwable);
        }
    }

    @Override
    protected void postRunnable(Runnable runnable) {
        if (runnable != null) {
            // A null runnable is dropped.
            handler_new.post(runnable);
        }
    }

}
