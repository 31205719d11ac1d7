/*
 * Wraps one video position, given at construction and replaceable through the setter without any
 * bounds check. getUserface returns null and checkValid returns false.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class RefreshVideo extends SociaxItem {
    private int video_position;

    public int getVideo_position() {
        return video_position;
    }

    public void setVideo_position(int video_position) {
        this.video_position = video_position;
    }

    public RefreshVideo(int video_position) {
        this.video_position = video_position;
    }

    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public boolean checkValid() {
        return false;
    }
}
