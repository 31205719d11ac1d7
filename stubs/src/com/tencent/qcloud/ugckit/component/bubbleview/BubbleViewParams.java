// Stand-in for Tencent UGCKit's BubbleViewParams (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.component.bubbleview;

import android.graphics.Bitmap;

import com.tencent.qcloud.ugckit.module.effect.bubble.TCSubtitleInfo;

/** What a BubbleView shows: its text, the subtitle look and the bubble's background picture. */
public class BubbleViewParams {
    public String text;
    public TCSubtitleInfo wordParamsInfo;
    public Bitmap bubbleBitmap;

    /** Params with the text and the default look (no bubble picture, white text). */
    public static BubbleViewParams createDefaultParams(String text) {
        BubbleViewParams params = new BubbleViewParams();
        params.text = text;
        params.wordParamsInfo = new TCSubtitleInfo();
        return params;
    }
}
