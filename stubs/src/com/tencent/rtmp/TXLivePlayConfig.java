// Stand-in for Tencent LiteAV's TXLivePlayConfig (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

/** Settings of a TXLivePlayer. */
public class TXLivePlayConfig {
    private boolean autoAdjustCacheTime;

    /** Whether the player may grow and shrink its buffer with the network. */
    public void setAutoAdjustCacheTime(boolean auto) {
        this.autoAdjustCacheTime = auto;
    }
}
