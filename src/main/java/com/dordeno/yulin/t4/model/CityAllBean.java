package com.dordeno.yulin.t4.model;

/**
 * An area of the three-level city picker.
 */
public class CityAllBean {
    private int area_id;
    private String title;

    public int getArea_id() {
        return area_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Text shown for this area in the picker.
     */
    public String getPickerViewText() {
        return title;
    }
}
