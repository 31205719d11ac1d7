package com.dordeno.yulin.t4.model;

import java.io.Serializable;

/**
 * An area in the area picker. sortLetters is the A-Z group; disable and select are the picker
 * state.
 */
public class ModelAreaInfo implements Serializable {
    private String area_id;
    private String name;
    private String sortLetters;
    private boolean disable;
    private boolean select;

    /** An area of the server's list (User/getArea: area_id and its title). */
    public ModelAreaInfo(String area_id, String name) {
        this.area_id = area_id;
        this.name = name;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
