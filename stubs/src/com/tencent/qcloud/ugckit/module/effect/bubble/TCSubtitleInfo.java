// Stand-in for Tencent UGCKit's TCSubtitleInfo (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect.bubble;

import android.graphics.Color;

/** A subtitle's look: which bubble style (position in the list and the style) and its text colour. */
public class TCSubtitleInfo {
    private int bubblePos;
    private TCBubbleInfo bubbleInfo;
    private int textColor = Color.WHITE;

    public int getBubblePos() {
        return bubblePos;
    }

    public void setBubblePos(int bubblePos) {
        this.bubblePos = bubblePos;
    }

    public TCBubbleInfo getBubbleInfo() {
        return bubbleInfo;
    }

    public void setBubbleInfo(TCBubbleInfo bubbleInfo) {
        this.bubbleInfo = bubbleInfo;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
