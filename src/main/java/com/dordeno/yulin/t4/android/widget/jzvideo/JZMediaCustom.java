package com.dordeno.yulin.t4.android.widget.jzvideo;

import android.media.MediaPlayer;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * Media engine (Android MediaPlayer) of the app's players. A player that is muted
 * ({@link JzvdStartHomePageAds}, {@link JzvdWeiboAds}) gets volume 0 as soon as the video is
 * prepared, before any sound is played.
 */
public class JZMediaCustom extends JZMediaSystem {

    public JZMediaCustom(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (isMuted(jzvd)) {
            mediaPlayer.setVolume(0f, 0f);
        }
        super.onPrepared(mediaPlayer);
    }

    static boolean isMuted(Jzvd jzvd) {
        return (jzvd instanceof JzvdStartHomePageAds && ((JzvdStartHomePageAds) jzvd).isMute())
                || (jzvd instanceof JzvdWeiboAds && ((JzvdWeiboAds) jzvd).isMute());
    }
}
