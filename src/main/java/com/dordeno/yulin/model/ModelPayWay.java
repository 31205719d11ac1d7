package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

/**
 * A payment method offered at checkout. paycode names it (yulin_pay is the wallet balance). Posted
 * empty on the bus once a payment went through.
 */
public class ModelPayWay extends SociaxItem {
    private String paycode;
    private String pay_name;
    private String pay_icon;
    private String pay_desc;

    public ModelPayWay() {
    }

    public String getPaycode() {
        return paycode;
    }

    public String getPay_name() {
        return pay_name;
    }

    public String getPay_icon() {
        return pay_icon;
    }

    public String getPay_desc() {
        return pay_desc;
    }

    @Override
    public boolean checkValid() {
        return !NullUtil.isStringEmpty(paycode);
    }

    @Override
    public String getUserface() {
        return null;
    }
}
