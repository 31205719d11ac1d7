/*
 * Supplies the video player with render views that wrap a TextureRenderView and choose the scale
 * type from each video's size before passing the size on. Every other IRenderView call goes
 * straight to the wrapped view, so setVideoSize is the only call that adds anything.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.content.Context;
import android.view.View;

import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderView;

/**
 * Render views for the short-video pages: a portrait video fills the page (centre crop), a
 * landscape one fits the width.
 */
public class TikTokRenderViewFactory extends RenderViewFactory {

    /**
     * Each call returns a new factory; the factory keeps no state of its own.
     */
    public static TikTokRenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        // A fresh TextureRenderView is wrapped on each call, so each player gets its own surface.
        return new TikTokRenderView(new TextureRenderView(context));
    }

    private static class TikTokRenderView implements IRenderView {
        private final IRenderView mProxy;

        TikTokRenderView(IRenderView proxy) {
            mProxy = proxy;
        }

        @Override
        public void attachToPlayer(AbstractPlayer player) {
            mProxy.attachToPlayer(player);
        }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
            // A width or height of zero or less keeps the earlier scale type. For example,
            // 720x1280 is taller than wide and gets center crop, while 1280x720 or a square
            // 720x720 gets the default fit.
            if (videoWidth > 0 && videoHeight > 0) {
                mProxy.setScaleType(videoHeight > videoWidth ? VideoView.SCREEN_SCALE_CENTER_CROP : VideoView.SCREEN_SCALE_DEFAULT);
            }
            // The size is passed on in every case, including zero sizes that changed no scale.
            mProxy.setVideoSize(videoWidth, videoHeight);
        }

        @Override
        public void setScaleType(int scaleType) {
            // The page decides the scale from the video's shape (see setVideoSize).
            mProxy.setScaleType(scaleType);
        }

        @Override
        public View getView() {
            return mProxy.getView();
        }

        @Override
        public void release() {
            mProxy.release();
        }
    }
}
