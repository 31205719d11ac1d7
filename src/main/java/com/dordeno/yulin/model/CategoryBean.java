/*
 * Holds a category id and its display name, with getters only.
 */
package com.dordeno.yulin.model;

/**
 * A second-level course category.
 */
public class CategoryBean {
    private int cat_id;
    private String cat_name;

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }
}
