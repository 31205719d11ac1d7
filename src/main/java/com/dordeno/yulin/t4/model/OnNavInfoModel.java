package com.dordeno.yulin.t4.model;

/**
 * A navigation entry of the mall (a classify tab); select is the local selection.
 */
public class OnNavInfoModel {
    private int id;
    private String title;
    private String image;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
