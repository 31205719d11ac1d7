/*
 * Adds a goods list and a ShareBean to every field inherited from ModelCouponNew.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ShareBean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance fails if goods or share holds an object that is not
 * serializable.
 */
public class ModelCouponDetail extends ModelCouponNew implements Serializable{

    private List<CommonBean> goods;
    private ShareBean share;

    public List<CommonBean> getGoods() {
        return goods;
    }

    public void setGoods(List<CommonBean> goods) {
        this.goods = goods;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
