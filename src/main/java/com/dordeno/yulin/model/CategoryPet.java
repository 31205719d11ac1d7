/*
 * Carries several kinds of category id side by side (id, cat_id, content_category_id and
 * live_category_id), along with a title, an image and a selection flag. Which id matters depends
 * on the list that uses the tab. Any id that is never set reads 0, the int default. Setters exist
 * only for id, live_category_id, title, image and checked.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * A category tab (content, live or mall category). checked is the local selection state of the tab
 * lists.
 */
public class CategoryPet implements Serializable {
    private int id;
    private int cat_id;
    private int content_category_id;
    private int live_category_id;
    private String title;
    private String image;
    /**
     * Starts as false and is stored per tab; nothing here clears the flag on other tabs, so a
     * single-choice list must reset them itself.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public int getLive_category_id() {
        return live_category_id;
    }

    public void setLive_category_id(int live_category_id) {
        this.live_category_id = live_category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
