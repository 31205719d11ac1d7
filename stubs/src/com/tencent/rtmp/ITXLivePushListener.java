// Stand-in for Tencent LiteAV's ITXLivePushListener (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.os.Bundle;

/** Receives a TXLivePusher's events (negative codes are errors; "EVT_MSG" holds the text). */
public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
