// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): what a controller may ask of the player view.
package com.dueeeke.videoplayer.controller;

/** Playback commands and state, implemented by the VideoView. */
public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();

    int getBufferedPercentage();

    /** Plays again from the start (resetPosition) or from where it stopped. */
    void replay(boolean resetPosition);

    /** {width, height} of the video. */
    int[] getVideoSize();
}
