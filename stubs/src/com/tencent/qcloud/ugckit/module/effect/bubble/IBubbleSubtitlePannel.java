// Stand-in for Tencent UGCKit's IBubbleSubtitlePannel (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect.bubble;

import java.util.List;

/** The panel where a subtitle's text, bubble style and font style are chosen. */
public interface IBubbleSubtitlePannel {

    /** The font styles to offer. */
    void loadAllBubble(List<TCBubbleInfo> fonts);

    /** Opens the panel for the given look (null: the default look). */
    void show(TCSubtitleInfo subtitleInfo);

    void dismiss();

    void setOnBubbleSubtitleCallback(OnBubbleSubtitleCallback callback);

    interface OnBubbleSubtitleCallback {
        /** The user chose a new look. */
        void onBubbleSubtitleCallback(TCSubtitleInfo info);
    }
}
