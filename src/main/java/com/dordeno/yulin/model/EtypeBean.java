/*
 * Holds one entry as plain Serializable fields: etype_id, rtype_id, a title, pic_id with a
 * separate pic_id_format string, a sort value, a name and a checked flag. Each getter and setter
 * reads or assigns its field directly, with no checks.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class EtypeBean  implements Serializable {
    private int etype_id;
    private String title;
    private int pic_id;
    private int sort;
    /**
     * Set on its own; changing pic_id does not update this string.
     */
    private String pic_id_format;
    private int rtype_id;
    /**
     * Starts false and is reached through isChecked and setChecked; serialization keeps its value
     * with the other fields.
     */
    private boolean isChecked;
    private String name;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRtype_id() {
        return rtype_id;
    }

    public void setRtype_id(int rtype_id) {
        this.rtype_id = rtype_id;
    }

    public int getEtype_id() {
        return etype_id;
    }

    public void setEtype_id(int etype_id) {
        this.etype_id = etype_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPic_id() {
        return pic_id;
    }

    public void setPic_id(int pic_id) {
        this.pic_id = pic_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getPic_id_format() {
        return pic_id_format;
    }

    public void setPic_id_format(String pic_id_format) {
        this.pic_id_format = pic_id_format;
    }
}
