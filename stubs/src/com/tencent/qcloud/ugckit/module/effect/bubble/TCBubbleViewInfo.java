// Stand-in for Tencent UGCKit's TCBubbleViewInfo (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect.bubble;

import com.tencent.qcloud.ugckit.component.bubbleview.BubbleViewParams;

/** A snapshot of one bubble on the video: where it is, its angle and scale, time range and params. */
public class TCBubbleViewInfo {
    private float viewCenterX;
    private float viewCenterY;
    private float rotation;
    private float scale = 1f;
    private long startTime;
    private long endTime;
    private BubbleViewParams viewParams;

    public float getViewCenterX() {
        return viewCenterX;
    }

    public void setViewCenterX(float viewCenterX) {
        this.viewCenterX = viewCenterX;
    }

    public float getViewCenterY() {
        return viewCenterY;
    }

    public void setViewCenterY(float viewCenterY) {
        this.viewCenterY = viewCenterY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public BubbleViewParams getViewParams() {
        return viewParams;
    }

    public void setViewParams(BubbleViewParams viewParams) {
        this.viewParams = viewParams;
    }
}
