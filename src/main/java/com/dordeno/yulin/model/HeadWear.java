package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * A head decoration or card background. is_vip/vip_type/vip_level_limit say which VIP may wear it;
 * is_talent marks talent-only items.
 */
public class HeadWear implements Serializable {
    private int id;
    private String name;
    private String img;
    private int is_vip;
    private int vip_type;
    private int vip_level_limit;
    private int is_talent;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getVip_type() {
        return vip_type;
    }

    public int getVip_level_limit() {
        return vip_level_limit;
    }

    public int getIs_talent() {
        return is_talent;
    }
}
