// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): what a control component may ask of its controller.
package com.dueeeke.videoplayer.controller;

/** Showing and hiding the controls, and the progress updates. */
public interface IVideoController {
    void show();

    void hide();

    boolean isShowing();

    /** Starts reporting the playback progress to the components about once a second. */
    void startProgress();

    void stopProgress();
}
