// Stand-in for Tencent LiteAV's TXVodPlayConfig (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

/** Settings of a TXVodPlayer: where played media may be cached and how many items to keep. */
public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;

    public void setCacheFolderPath(String path) {
        this.cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }
}
