/*
 * Read-only holder of one bought VIP order; unlike TrailerBean it is not Serializable, and its two
 * long time fields read as 0 when absent.
 */
package com.dordeno.yulin.model;

/**
 * A bought VIP package.
 */
public class VipOrder {
    private String order_sn;
    private int order_package_vip_type;
    private String time_desc;
    private long add_time;
    private long vip_end_time;

    public String getOrder_sn() {
        return order_sn;
    }

    public int getOrder_package_vip_type() {
        return order_package_vip_type;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public long getAdd_time() {
        return add_time;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }
}
