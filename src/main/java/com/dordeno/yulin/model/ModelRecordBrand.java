/*
 * Holds a brand record as a SociaxItem: a brand id with a custom text and a BrandBean format, a
 * description, an etype id with an EtypeBean format, and a bottom description. It can be built
 * empty and filled by setters, or built with six values in one call.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelRecordBrand extends SociaxItem {

    /**
     * Each id and its format object are stored separately. Setting brand_id does not update
     * brand_format, so callers must keep each pair consistent themselves.
     */
    private int brand_id;
    private String brand_customize;
    private BrandBean brand_format;
    private String desc;
    private int etype_id;
    private EtypeBean etype_format;
    private String bottom_des;

    public String getBottom_des() {
        return bottom_des;
    }

    public void setBottom_des(String bottom_des) {
        this.bottom_des = bottom_des;
    }

    /**
     * Leaves every reference null and both ids at 0.
     */
    public ModelRecordBrand(){};

    /**
     * Sets every field except bottom_des, which stays null until setBottom_des is called.
     */
    public ModelRecordBrand(int brand_id, String brand_customize, BrandBean brand_format, String desc, int etype_id, EtypeBean etype_format) {
        this.brand_id = brand_id;
        this.brand_customize = brand_customize;
        this.brand_format = brand_format;
        this.desc = desc;
        this.etype_id = etype_id;
        this.etype_format = etype_format;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_customize() {
        return brand_customize;
    }

    public void setBrand_customize(String brand_customize) {
        this.brand_customize = brand_customize;
    }

    public BrandBean getBrand_format() {
        return brand_format;
    }

    public void setBrand_format(BrandBean brand_format) {
        this.brand_format = brand_format;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getEtype_id() {
        return etype_id;
    }

    public void setEtype_id(int etype_id) {
        this.etype_id = etype_id;
    }

    public EtypeBean getEtype_format() {
        return etype_format;
    }

    public void setEtype_format(EtypeBean etype_format) {
        this.etype_format = etype_format;
    }





    /**
     * Always false.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Always null.
     */
    @Override
    public String getUserface() {
        return null;
    }

}
