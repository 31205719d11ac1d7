/*
 * Wraps a list of RedPacketTotalBean with an unpublished count and a status code, as a plain class
 * not derived from SociaxItem.
 */
package com.dordeno.yulin.model;

import java.util.List;

public class ModelRedPocketRecord{

    private int status;
    private int unpublished;
    /**
     * Stays null, not empty, until setData is called.
     */
    private List<RedPacketTotalBean> data;

    public int getUnpublished() {
        return unpublished;
    }

    public void setUnpublished(int unpublished) {
        this.unpublished = unpublished;
    }

    public List<RedPacketTotalBean> getData() {
        return data;
    }

    public void setData(List<RedPacketTotalBean> data) {
        this.data = data;
    }


}
