/*
 * A serializable menu node holding id, parent id, weiba id, title, type, a data string, a display
 * order, and a list of child nodes of the same type, so one object can carry a nested menu.
 * Setters come first and getters after, and all of them are plain field access.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;
import java.util.List;

public class MenuDataEntity implements Serializable {

    private int id;
    private int parent_id;
    private int weiba_id;
    private String title;
    private String type;
    private String data;
    private int display_order;
    /**
     * Null until setMenu_list runs; getMenu_list hands back this same list, so changes made
     * through it alter the node's children.
     */
    private List<MenuDataEntity> menu_list;

    public void setId(int id) {
        this.id = id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public List<MenuDataEntity> getMenu_list() {
        return menu_list;
    }

    public void setMenu_list(List<MenuDataEntity> menu_list) {
        this.menu_list = menu_list;
    }

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public int getDisplay_order() {
        return display_order;
    }
}
