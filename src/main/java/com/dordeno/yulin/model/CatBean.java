/*
 * Forms a tree of goods categories: each CatBean can hold child CatBean nodes in child, and
 * parent_id points back to the parent by id. Each node also carries a content category id, a type,
 * a logo and the circle (weiba) it belongs to. Most fields have setters, so callers can build or
 * edit nodes; type, weiba_id and weiba_name can only be read.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

/**
 * A goods category node (cat_id, title, children). checked is the local selection state of
 * pickers.
 */
public class CatBean implements Serializable {
    private int cat_id;
    private String cat_title;
    private int parent_id;
    private int content_category_id;
    private int type;
    private String logo_middle;
    private int weiba_id;
    private String weiba_name;
    /**
     * Null until set, since the field has no initializer; check it before walking down the tree.
     */
    private List<CatBean> child;
    /**
     * Starts as false and belongs to this node only; setChecked never touches the child nodes, so
     * checking a parent does not mark its children.
     */
    private boolean checked;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_title() {
        return cat_title;
    }

    public void setCat_title(String cat_title) {
        this.cat_title = cat_title;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public void setContent_category_id(int content_category_id) {
        this.content_category_id = content_category_id;
    }

    public int getType() {
        return type;
    }

    public String getLogo_middle() {
        return logo_middle;
    }

    public void setLogo_middle(String logo_middle) {
        this.logo_middle = logo_middle;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public String getWeiba_name() {
        return weiba_name;
    }

    public List<CatBean> getChild() {
        return child;
    }

    public void setChild(List<CatBean> child) {
        this.child = child;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
