/*
 * Describes one entry in a share panel: a type string, a drawable resource id for its icon, a
 * description, an expanded/collapsed flag and the listener to call on click. It is a mutable
 * holder with no checks, so fields stay null, zero or false until set.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;

import java.io.Serializable;

public class ModelShareFunMore implements Serializable {


    private String mType;//分享类型**
    private int mImageDrawbleId;//图片**
    private String mDesc;//描述**
    /**
     * The class is Serializable and this field is not transient, so writing an entry out needs the
     * stored listener object to be serializable as well, or serialization throws.
     */
    private ListenerShareButtomFunOnClick mListenerShareButtomFunOnClick;
    private boolean isOpen;//是否展开收起

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public int getImageDrawbleId() {
        return mImageDrawbleId;
    }

    public void setImageDrawbleId(int mImageDrawbleId) {
        this.mImageDrawbleId = mImageDrawbleId;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }


    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public ListenerShareButtomFunOnClick getListenerShareButtomFunOnClick() {
        return mListenerShareButtomFunOnClick;
    }

    public void setListenerShareButtomFunOnClick(ListenerShareButtomFunOnClick listenerShareButtomFunOnClick) {
        mListenerShareButtomFunOnClick = listenerShareButtomFunOnClick;
    }
}
