/*
 * Models one node of a filter tree for shop listings: a titled option with category, ordering,
 * area and content-category keys, plus child nodes of the same type. It carries two separate
 * boolean flags, isSelect and checked, which this class never ties together. checkValid and
 * getUserface return a fixed false and null.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelShopLocation extends SociaxItem {
    private String title;
    private String cat_id;
    private String order_name;
    private int area_id;
    private int content_category_id;
    private boolean isSelect = false;
    /**
     * Children use the same type, so a tree of any depth can be built; the field stays null until
     * setList is called.
     */
    private List<ModelShopLocation> list;
    /**
     * Independent of isSelect; defaults to false.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public void setContent_category_id(int content_category_id) {
        this.content_category_id = content_category_id;
    }

    public List<ModelShopLocation> getList() {
        return list;
    }

    public void setList(List<ModelShopLocation> list) {
        this.list = list;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
