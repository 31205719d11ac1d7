/*
 * Warms the video cache for one video: it reads the video through the cache server's local proxy
 * URL on an executor thread and throws the bytes away. executeOn submits the task only if it is
 * not already marked executed. cancel takes effect only on a submitted task. run clears both flags
 * at the end, so the same object can be submitted again. Reading stops early once the stored
 * playing position passes this task's position.
 */
package com.dordeno.yulin.t4.android.tikTok;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

public class PreloadTask implements Runnable {
    // 视频缓存服务
    public HttpProxyCacheServer mCacheServer;
    // 真实的视频地址
    public String mRawUrl;
    // 该任务在列表中的位置，用来判断是否还需要缓存
    public int mPosition;
    // 任务是否被取消
    private volatile boolean mIsCanceled;
    // 任务是否已经被执行过
    private volatile boolean mIsExecuted;

    @Override
    public void run() {
        // 执行任务之前判断是否被取消了，因为任务在放入线程池之后仍然有可能被取消。
        if (!mIsCanceled) {
            start();
        }
        // Both flags are cleared whether the download ran or was skipped as canceled, so the task
        // can be reused.
        mIsCanceled = false;
        mIsExecuted = false;
    }

    private void start() {
        LogUtil.d("PreloadTask", "开始预加载：" + mPosition);
        HttpURLConnection urlConnection = null;
        try {
            // Reading through the proxy URL rather than the raw one makes the cache server fetch
            // and store the bytes as they are read.
            String proxyUrl = mCacheServer.getProxyUrl(mRawUrl);
            URL url = new URL(proxyUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setReadTimeout(5 * 1000);
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            byte[] buffer = new byte[8 * 1024];


            // Read once before the loop: if the stored position is already past mPosition, for
            // example playing 5 and task 3, the loop stops after the first buffer.
            int playingPosition = PreferenceUtils.getInt("tiktokPlayingPosition", 0);
            // Starting at -1 means read stays -1 only when no bytes arrive; after 8192 bytes it
            // holds 8191.
            int read = -1;
            int length;
            while ((length = in.read(buffer)) != -1) {
                read += length;
                if (playingPosition > 0 && playingPosition > mPosition) {
                    // 当前可能正在播放的视频下标大于正在加载的视频，直接结束预加载
                    LogUtil.d("PreloadTask", playingPosition + "    因为视频下标大于正在加载的视频，结束预加载：" + mPosition);
                    break;
                }
            }
            LogUtil.d("PreloadTask", "read：" + read + "----mPosition" + mPosition);
            // 预加载失败的话删除缓存文件防止有可能是空文件
            if (read == -1) {
                LogUtil.d("PreloadTask", "预加载失败：" + mPosition);
                File cacheFile = mCacheServer.getCacheFile(mRawUrl);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            }
        } catch (Exception e) {
            LogUtil.d("PreloadTask", "异常结束预加载：" + mPosition);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public void executeOn(ExecutorService executor) {
        // 如果任务已经执行过了就不再执行
        if (mIsExecuted)
            return;
        mIsExecuted = true;
        // Runs on a thread from the executor, which may find the task canceled before run checks
        // the flag.
        executor.submit(this);
    }

    public void cancel() {
        // 只有当任务已经执行了才设置cancel标志位
        if (mIsExecuted) {
            mIsCanceled = true;
        }
    }
}
