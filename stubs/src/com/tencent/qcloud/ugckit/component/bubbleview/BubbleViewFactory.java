// Stand-in for Tencent UGCKit's BubbleViewFactory (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.component.bubbleview;

import android.content.Context;

/** Makes subtitle layers. */
public class BubbleViewFactory {
    private BubbleViewFactory() {
    }

    public static BubbleView newOperationView(Context context) {
        return new BubbleView(context);
    }
}
