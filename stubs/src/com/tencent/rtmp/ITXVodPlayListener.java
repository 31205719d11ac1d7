// Stand-in for Tencent LiteAV's ITXVodPlayListener (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.os.Bundle;

/** Receives a TXVodPlayer's events (TXLiveConstants codes) and periodic status. */
public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
