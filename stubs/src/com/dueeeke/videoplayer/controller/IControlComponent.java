// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): a part of the controls (a view) that follows the player's state.
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

/**
 * Added to a controller with addControlComponent. It is told the play state (VideoView.STATE_*),
 * the player state (VideoView.PLAYER_*), the progress and when the controls show or hide.
 */
public interface IControlComponent {

    /** Gives the component its handle on the player and the controller. */
    void attach(ControlWrapper controlWrapper);

    /** The component's view (added to the controller unless the component is private). */
    View getView();

    /** The controls are shown (isVisible) or hidden; anim is the suggested fade. */
    void onVisibilityChanged(boolean isVisible, Animation anim);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    /** Duration and position in milliseconds. */
    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
