// Stand-in for Tencent UGCKit's IVideoJoinKit (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.join;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.util.ArrayList;

/** Joins picked videos into one. */
public interface IVideoJoinKit {

    /** The videos to join, in order (starts the join); null stops a join in progress. */
    void setVideoJoinList(ArrayList<TCVideoFileInfo> videos);

    void setVideoJoinListener(OnVideoJoinListener listener);

    interface OnVideoJoinListener {
        /** The joined video is written. */
        void onJoinCompleted(UGCKitResult result);

        /** The join ended without a video. */
        void onJoinCanceled();
    }
}
