package com.dordeno.yulin.model;

/**
 * A gift of the VIP centre, with its picture.
 */
public class CreditListsBean {
    private AttachInfoBean img_id;

    public AttachInfoBean getImg_id() {
        return img_id;
    }
}
