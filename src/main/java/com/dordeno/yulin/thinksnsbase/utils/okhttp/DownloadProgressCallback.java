package com.dordeno.yulin.thinksnsbase.utils.okhttp;

import okhttp3.Callback;

/**
 * Callback of OKhttpUtils.startDownLoad: an OkHttp Callback (run on OkHttp's thread) whose
 * response body reports its progress through onLoading(total, current) while the caller reads it.
 * total is the Content-Length (-1 when the server sends none).
 */
public abstract class DownloadProgressCallback implements Callback {

    public abstract void onLoading(long total, long current);
}
