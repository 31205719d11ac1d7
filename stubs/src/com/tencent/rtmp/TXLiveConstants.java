// Stand-in for Tencent LiteAV's TXLiveConstants (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

/**
 * Event codes and bundle keys of the stand-in players and pusher. The codes are the ones the app
 * tests for by number (2003 first frame, 2004 begin, 2005 progress, 2006 end, 2009 resolution,
 * -2301 disconnect).
 */
public class TXLiveConstants {
    /** Playback started. */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    /** Playback position; EVT_PLAY_PROGRESS / EVT_PLAY_DURATION carry seconds. */
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    /** Playback reached the end. */
    public static final int PLAY_EVT_PLAY_END = 2006;
    /** The first picture is ready (here: the media clock started). */
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    /** The video size is known; EVT_PARAM1 width, EVT_PARAM2 height. */
    public static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    /** The media could not be reached, or the connection to it was lost. */
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
    public static final String EVT_PARAM1 = "EVT_PARAM1";
    public static final String EVT_PARAM2 = "EVT_PARAM2";

    /** Scale the picture to fit inside the view, keeping its aspect ratio. */
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
    /** Upright picture. */
    public static final int RENDER_ROTATION_PORTRAIT = 0;

    private TXLiveConstants() {
    }
}
