package com.dordeno.yulin.t4.model;

import java.util.List;

/**
 * An area of the settlement-account city picker (province, city, district), with the bank area
 * code of the payment service.
 */
public class CityAllBeanAboutWX {
    private int id;
    private String name;
    private int bank_address_code;
    private List<CityAllBeanAboutWX> children;

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBank_address_code() {
        return bank_address_code;
    }

    public List<CityAllBeanAboutWX> getChildren() {
        return children;
    }

    /**
     * Text shown for this area in the picker.
     */
    public String getPickerViewText() {
        return name;
    }
}
