// Stand-in for Tencent LiteAV's ITXLivePlayListener (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.os.Bundle;

/** Receives a TXLivePlayer's events (TXLiveConstants codes) and periodic status. */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
