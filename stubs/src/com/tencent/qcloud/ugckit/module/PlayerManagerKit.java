// Stand-in for Tencent UGCKit's PlayerManagerKit (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module;

import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.ugc.TXVideoEditer;

/** Controls the preview playback of the video in the kit's editor. */
public class PlayerManagerKit {
    private static final PlayerManagerKit INSTANCE = new PlayerManagerKit();

    private PlayerManagerKit() {
    }

    public static PlayerManagerKit getInstance() {
        return INSTANCE;
    }

    /** Stops the editor's preview, if there is an editor. */
    public void stopPlay() {
        TXVideoEditer editer = VideoEditerSDK.getInstance().getEditer();
        if (editer != null) {
            editer.stopPlay();
        }
    }
}
