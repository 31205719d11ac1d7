// Stand-in for Tencent UGCKit's ImageSnapShotView (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the picture just taken by the recorder over the preview. */
public class ImageSnapShotView extends ImageView {

    public ImageSnapShotView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ImageSnapShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
