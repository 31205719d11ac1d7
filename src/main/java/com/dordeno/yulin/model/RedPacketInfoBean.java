/*
 * Pairs the packet totals with the list of grabs. Status, totals and list are returned as read,
 * and each may be 0 or null if absent.
 */
package com.dordeno.yulin.model;

import java.util.List;

/**
 * Reply of the red-packet detail call.
 */
public class RedPacketInfoBean {
    private int status;
    private RedPacketTotalBean red_package_info;
    private List<RedPacketBean> grab_list;

    public int getStatus() {
        return status;
    }

    public RedPacketTotalBean getRed_package_info() {
        return red_package_info;
    }

    public List<RedPacketBean> getGrab_list() {
        return grab_list;
    }
}
