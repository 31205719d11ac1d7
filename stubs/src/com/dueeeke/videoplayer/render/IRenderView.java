// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): the view the video frames are drawn in.
package com.dueeeke.videoplayer.render;

import android.view.View;

import com.dueeeke.videoplayer.player.AbstractPlayer;

/** A surface for the player's frames, sized after the video and the scale type. */
public interface IRenderView {

    /** Gives the view's surface to this player (now, or as soon as the surface exists). */
    void attachToPlayer(AbstractPlayer player);

    void setVideoSize(int videoWidth, int videoHeight);

    /** One of the VideoView.SCREEN_SCALE_* values. */
    void setScaleType(int scaleType);

    View getView();

    void release();
}
