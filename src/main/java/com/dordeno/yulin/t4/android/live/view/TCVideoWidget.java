package com.dordeno.yulin.t4.android.live.view;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A link-mic video slot of the live room: its video view and whether a guest's video is shown in
 * it.
 */
public class TCVideoWidget {
    /** The view the guest's video plays in. */
    private final TXCloudVideoView videoView;
    private boolean used;

    public TCVideoWidget(TXCloudVideoView videoView) {
        this.videoView = videoView;
    }

    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
