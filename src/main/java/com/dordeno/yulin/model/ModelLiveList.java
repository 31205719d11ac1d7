/*
 * Bundles the lists of the live home screen into one Serializable object. Only getters exist, so
 * every list getter can return null. For Java serialization of this object to succeed, the element
 * types of its lists must be serializable too.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;

import java.io.Serializable;
import java.util.List;

/**
 * The live home data: categories, rooms, trailers and courses.
 */
public class ModelLiveList implements Serializable {
    private int isUserHasLive;
    private int is_subscribe_list;
    private List<CategoryPet> live_category;
    private List<ModelAds> ad;
    private List<LiveBean> live_list;
    private List<TrailerBean> all_trailer;
    /**
     * course_list and course share the CourseBean type but are separate fields, each read through
     * its own getter.
     */
    private List<CourseBean> course_list;
    private List<CategoryBean> category;
    private List<CourseBean> course;

    public int getIsUserHasLive() {
        return isUserHasLive;
    }

    public int getIs_subscribe_list() {
        return is_subscribe_list;
    }

    public List<CategoryPet> getLive_category() {
        return live_category;
    }

    public List<ModelAds> getAd() {
        return ad;
    }

    public List<LiveBean> getLive_list() {
        return live_list;
    }

    public List<TrailerBean> getAll_trailer() {
        return all_trailer;
    }

    public List<CourseBean> getCourse_list() {
        return course_list;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public List<CourseBean> getCourse() {
        return course;
    }
}
