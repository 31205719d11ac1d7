/*
 * Bundles the lists that make up one course index: ModelAds slides, two CourseBean lists (learn
 * and course), CategoryBean categories and CategoryPet content categories, each with a plain
 * getter and setter. Every list stays null until its setter runs, and getters hand back the stored
 * list itself, so changes made through a returned list show up here.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * Package: com.dordeno.yulin.model
 * FileName: ModelCourseIndex
 */
public class ModelCourseIndex extends SociaxItem {
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
    private List<ModelAds> slide;
    /**
     * learn and course share the CourseBean element type but are separate fields; setting one
     * leaves the other as it was.
     */
    private List<CourseBean> learn;
    private List<CategoryBean> category;
    private List<CourseBean> course;
    private List<CategoryPet> content_category;

    public List<CategoryPet> getContent_category() {
        return content_category;
    }

    public void setContent_category(List<CategoryPet> content_category) {
        this.content_category = content_category;
    }

    public List<ModelAds> getSlide() {
        return slide;
    }

    public void setSlide(List<ModelAds> slide) {
        this.slide = slide;
    }

    public List<CourseBean> getLearn() {
        return learn;
    }

    public void setLearn(List<CourseBean> learn) {
        this.learn = learn;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

    public List<CourseBean> getCourse() {
        return course;
    }

    public void setCourse(List<CourseBean> course) {
        this.course = course;
    }
}
