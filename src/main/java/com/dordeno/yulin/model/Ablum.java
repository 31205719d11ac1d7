/*
 * Holds a name, a cover string, a count and a list of TCVideoFileInfo entries as one Serializable
 * value, set all at once by the constructor and changed one field at a time by setters.
 */
package com.dordeno.yulin.model;

import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.io.Serializable;
import java.util.List;

public class Ablum implements Serializable {
    private String ablum_name;
    private String ablum_cover;
    /**
     * Stored apart from photo_list and never recomputed from it, so the count and the list size
     * can disagree.
     */
    private int photo_count;
    /**
     * Java serialization writes this list along with the object, which succeeds only if the list
     * and each of its elements are serializable.
     */
    private List<TCVideoFileInfo> photo_list;

    public Ablum(String ablum_name, String ablum_cover, int photo_count, List<TCVideoFileInfo> photo_list) {
        this.ablum_name = ablum_name;
        this.ablum_cover = ablum_cover;
        this.photo_count = photo_count;
        this.photo_list = photo_list;
    }

    public String getAblum_name() {
        return ablum_name;
    }

    public void setAblum_name(String ablum_name) {
        this.ablum_name = ablum_name;
    }

    public String getAblum_cover() {
        return ablum_cover;
    }

    public void setAblum_cover(String ablum_cover) {
        this.ablum_cover = ablum_cover;
    }

    public int getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }

    public List<TCVideoFileInfo> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List<TCVideoFileInfo> photo_list) {
        this.photo_list = photo_list;
    }
}
