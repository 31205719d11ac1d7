/*
 * Holds a text, a boolean flag and a raw Class reference; the setter takes the Class without any
 * type bound, so any class can be stored, and all three stay at null or false until set.
 */
package com.dordeno.yulin.model;

public class ModelDrawer {
    private String content;
    private boolean showTipView;
    private Class activityClazz;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShowTipView() {
        return showTipView;
    }

    public void setShowTipView(boolean showTipView) {
        this.showTipView = showTipView;
    }

    public Class getActivityClazz() {
        return activityClazz;
    }

    public void setActivityClazz(Class activityClazz) {
        this.activityClazz = activityClazz;
    }
}
