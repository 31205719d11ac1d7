// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): makes the render view of a VideoView.
package com.dueeeke.videoplayer.render;

import android.content.Context;

/** Makes a new {@link IRenderView} each time a VideoView starts preparing a video. */
public abstract class RenderViewFactory {
    public abstract IRenderView createRenderView(Context context);
}
