// Stand-in for Tencent LiteAV's TXLivePlayer (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Live / on-demand player. Nothing is decoded or drawn (the native core can't load here). A live
 * stream (RTMP, FLV) begins as on a working device and runs until stopped (it has no length);
 * on-demand URLs run the media clock over their real length (see PlaybackClock).
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Context context;
    private final PlaybackClock clock;
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private int renderMode;
    private int renderRotation;

    public TXLivePlayer(Context context) {
        this.context = context;
        this.clock = new PlaybackClock(new PlaybackClock.Sink() {
            @Override
            public void onEvent(int event, Bundle param) {
                ITXLivePlayListener l = listener;
                if (l != null) {
                    l.onPlayEvent(event, param);
                }
            }

            @Override
            public void onStatus(Bundle status) {
                ITXLivePlayListener l = listener;
                if (l != null) {
                    l.onNetStatus(status);
                }
            }
        });
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    /** Plays the URL as the given PLAY_TYPE_*; 0 when started, -1 for an empty URL. */
    public int startPlay(String url, int playType) {
        if (url == null || url.trim().length() == 0) {
            return -1;
        }
        if (playType == PLAY_TYPE_LIVE_RTMP || playType == PLAY_TYPE_LIVE_FLV) {
            return clock.startLive(url);
        }
        return clock.start(url);
    }

    public int stopPlay(boolean clearLastFrame) {
        clock.stop();
        return 0;
    }

    public void pause() {
        clock.pause();
    }

    public void resume() {
        clock.resume();
    }

    /** Moves an on-demand stream to the given second. */
    public int seek(int seconds) {
        clock.seek(seconds);
        return 0;
    }
}
