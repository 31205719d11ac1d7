package com.dordeno.yulin.t4.model;

/**
 * A circle or goods category tab; checked is the local selection.
 */
public class ModleYuQuanCat {
    private int cat_id;
    private String title;
    private String cat_title;
    private boolean checked;

    public int getCat_id() {
        return cat_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCat_title() {
        return cat_title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
