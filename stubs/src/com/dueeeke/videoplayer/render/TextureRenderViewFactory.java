// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): the default render view factory.
package com.dueeeke.videoplayer.render;

import android.content.Context;

/** Makes {@link TextureRenderView}s. */
public class TextureRenderViewFactory extends RenderViewFactory {

    public static TextureRenderViewFactory create() {
        return new TextureRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context);
    }
}
