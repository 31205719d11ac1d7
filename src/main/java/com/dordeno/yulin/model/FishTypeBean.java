/*
 * Holds one type entry: atype_id, content_category_id, a title, pic_id with a separate
 * pic_id_format string, a sort value and a list of ext_field strings. The accessors come before
 * the field declarations and read or assign fields directly; checkValid always returns false and
 * getUserface always returns null.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class FishTypeBean extends SociaxItem {
    public int getAtype_id() {
        return atype_id;
    }

    public void setAtype_id(int atype_id) {
        this.atype_id = atype_id;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public void setContent_category_id(int content_category_id) {
        this.content_category_id = content_category_id;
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

    /**
     * Returns the same list object given to setExt_field, or null until it is set, so changes made
     * to the returned list show in this bean.
     */
    public List<String> getExt_field() {
        return ext_field;
    }

    public void setExt_field(List<String> ext_field) {
        this.ext_field = ext_field;
    }

    private int atype_id;
    private int content_category_id;
    private String title;
    private int pic_id;
    /**
     * A plain int; nothing here orders entries by it or checks its range.
     */
    private int sort;
    private String pic_id_format;
    private List<String> ext_field;

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
