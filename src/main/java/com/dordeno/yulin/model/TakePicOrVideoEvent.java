package com.dordeno.yulin.model;

/**
 * EventBus signal of the media picker: type 0 picture, 1 video; back says whether the record bar
 * shows again.
 */
public class TakePicOrVideoEvent {
    private int type;
    private boolean back;

    public TakePicOrVideoEvent(int type) {
        this.type = type;
    }

    public TakePicOrVideoEvent(int type, boolean back) {
        this.type = type;
        this.back = back;
    }

    public int getType() {
        return type;
    }

    public boolean isBack() {
        return back;
    }
}
