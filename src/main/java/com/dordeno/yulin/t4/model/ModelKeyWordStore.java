/*
 * One type serves two roles: a result wrapper through list, whose entries are themselves
 * ModelKeyWordStore, and a single shop through sid, store_name, the province, city and area names,
 * address and read_count.
 */
package com.dordeno.yulin.t4.model;

import java.util.List;

/**
 * Shops found by name when applying to enter a shop.
 */
public class ModelKeyWordStore {
    private List<ModelKeyWordStore> list;
    /**
     * sid identifies the shop; the other fields are text and a counter for display.
     */
    private int sid;
    private String store_name;
    private String province_name;
    private String city_name;
    private String area_name;
    private String address;
    private int read_count;

    public List<ModelKeyWordStore> getList() {
        return list;
    }

    public int getSid() {
        return sid;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getAddress() {
        return address;
    }

    public int getRead_count() {
        return read_count;
    }
}
