package com.dordeno.yulin.t4.android.tikTok;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the videos of the short-video list into the video cache ahead of playing (one at a time,
 * each a PreloadTask), so swiping to the next one starts at once; playing goes through the same
 * cache (getPlayUrl).
 */
public class PreloadManager {

    private static PreloadManager sPreloadManager;

    private final HttpProxyCacheServer mHttpProxyCacheServer;
    /** One download at a time, so the video about to play isn't slowed by the ones after it. */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /** Tasks by the video url. */
    private final Map<String, PreloadTask> mPreloadTasks = new LinkedHashMap<>();

    private PreloadManager(Context context) {
        mHttpProxyCacheServer = new HttpProxyCacheServer.Builder(context.getApplicationContext()).build();
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            sPreloadManager = new PreloadManager(context);
        }
        return sPreloadManager;
    }

    /**
     * Starts loading the video at rawUrl (list position position), unless it is stored already
     * or being loaded.
     */
    public synchronized void addPreloadTask(String rawUrl, int position) {
        if (rawUrl == null || rawUrl.length() == 0 || mPreloadTasks.containsKey(rawUrl)
                || mHttpProxyCacheServer.isCached(rawUrl)) {
            return;
        }
        PreloadTask task = new PreloadTask();
        task.mRawUrl = rawUrl;
        task.mPosition = position;
        task.mCacheServer = mHttpProxyCacheServer;
        mPreloadTasks.put(rawUrl, task);
        task.executeOn(mExecutorService);
    }

    /**
     * Stops loading the video at rawUrl (its page went away).
     */
    public synchronized void removePreloadTask(String rawUrl) {
        PreloadTask task = mPreloadTasks.remove(rawUrl);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * The url to play rawUrl from: through the cache, whose stored part is used. A load still
     * waiting for it is dropped, as the player now fetches it.
     */
    public synchronized String getPlayUrl(String rawUrl) {
        PreloadTask task = mPreloadTasks.remove(rawUrl);
        if (task != null) {
            task.cancel();
        }
        return mHttpProxyCacheServer.getProxyUrl(rawUrl);
    }
}
