// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): the decoder behind a VideoView.
package com.dueeeke.videoplayer.player;

import android.view.Surface;

/**
 * A media decoder as seen by {@link VideoView} and the render views. Events go to the
 * {@link PlayerEventListener}.
 */
public abstract class AbstractPlayer {

    /** MediaPlayer info codes the VideoView reacts to. */
    public static final int MEDIA_INFO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    protected PlayerEventListener mPlayerEventListener;

    public interface PlayerEventListener {
        void onError();

        void onCompletion();

        void onInfo(int what, int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height);
    }

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        this.mPlayerEventListener = playerEventListener;
    }

    public abstract void initPlayer();

    public abstract void setDataSource(String path);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    /** Where the decoded frames go; render views call this when their surface is ready. */
    public abstract void setSurface(Surface surface);

    public abstract void setLooping(boolean isLooping);
}
