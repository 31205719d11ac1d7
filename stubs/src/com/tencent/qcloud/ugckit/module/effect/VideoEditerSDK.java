// Stand-in for Tencent UGCKit's VideoEditerSDK (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect;

import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

/**
 * Holds the one video editor of the kit and what it knows about the video being edited: its info
 * (length, first frame) and the cut range, which is the whole video as no range is set.
 */
public class VideoEditerSDK {
    private static final VideoEditerSDK INSTANCE = new VideoEditerSDK();

    private TXVideoEditer editer;
    private String videoPath;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private long cutterStartTime;
    private long cutterEndTime;

    private VideoEditerSDK() {
    }

    public static VideoEditerSDK getInstance() {
        return INSTANCE;
    }

    /** Makes the editor when there is none. */
    public synchronized void initSDK() {
        if (editer == null) {
            editer = new TXVideoEditer(UGCKit.getAppContext());
        }
    }

    public synchronized TXVideoEditer getEditer() {
        return editer;
    }

    /** The video to edit: the editor opens it and its info is read; the cut range becomes the whole video. */
    public synchronized void setVideoPath(String path) {
        videoPath = path;
        if (editer != null) {
            editer.setVideoPath(path);
        }
        videoInfo = TXVideoInfoReader.getInstance(UGCKit.getAppContext()).getVideoFileInfo(path);
        cutterStartTime = 0;
        cutterEndTime = videoInfo.duration;
    }

    /** Info of the video set last (length 0 and no cover before one is set). */
    public synchronized TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        if (videoInfo == null) {
            videoInfo = new TXVideoEditConstants.TXVideoInfo();
        }
        return videoInfo;
    }

    /** Length (ms) of the cut range. */
    public synchronized long geCutterDuration() {
        return cutterEndTime - cutterStartTime;
    }

    /** count thumbnails spread over the video, in their natural size, handed to the listener. */
    public synchronized void getAllThumbnailList(TXVideoEditer.TXThumbnailListener listener, int count) {
        if (editer == null) {
            initSDK();
            if (videoPath != null) {
                editer.setVideoPath(videoPath);
            }
        }
        editer.getThumbnail(count, 0, 0, false, listener);
    }

    /** Frees the editor. */
    public synchronized void releaseSDK() {
        if (editer != null) {
            editer.release();
            editer = null;
        }
    }

    /** Forgets the video being edited. */
    public synchronized void clear() {
        videoPath = null;
        videoInfo = null;
        cutterStartTime = 0;
        cutterEndTime = 0;
    }
}
