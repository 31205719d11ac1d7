// Stand-in for Tencent LiteAV's TXVodPlayer (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * On-demand player. Nothing is decoded or drawn (the native core can't load here); the events the
 * app reacts to come from a media clock run over the URL's real length (see PlaybackClock).
 */
public class TXVodPlayer {
    private final Context context;
    private final PlaybackClock clock;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private TXCloudVideoView playerView;
    private boolean hardwareDecode;
    private boolean mute;
    private int renderMode;
    private int renderRotation;

    public TXVodPlayer(Context context) {
        this.context = context;
        this.clock = new PlaybackClock(new PlaybackClock.Sink() {
            @Override
            public void onEvent(int event, Bundle param) {
                ITXVodPlayListener l = listener;
                if (l != null) {
                    l.onPlayEvent(TXVodPlayer.this, event, param);
                }
            }

            @Override
            public void onStatus(Bundle status) {
                ITXVodPlayListener l = listener;
                if (l != null) {
                    l.onNetStatus(TXVodPlayer.this, status);
                }
            }
        });
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Plays the URL (or local path) from the start; 0 when started, -1 for an empty URL. */
    public int startPlay(String url) {
        return clock.start(url);
    }

    /** Stops playing; clearLastFrame is kept for the view (there is no frame to clear here). */
    public int stopPlay(boolean clearLastFrame) {
        clock.stop();
        return 0;
    }

    public void pause() {
        clock.pause();
    }

    /** Continues playing; after the end it plays again from the start. */
    public void resume() {
        clock.resume();
    }

    /** Moves to the given second. */
    public void seek(int seconds) {
        clock.seek(seconds);
    }

    public boolean isPlaying() {
        return clock.isPlaying();
    }
}
