/*
 * Pairs one CourseInfoBean with a list of CourseKnowledgeBean entries, and both are returned as
 * stored, so each is null until set. As in CourseBean, checkValid always returns false and
 * getUserface always returns null.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class CourseLearnBean extends SociaxItem {
    private CourseInfoBean class_info;

    public CourseInfoBean getClass_info() {
        return class_info;
    }

    public void setClass_info(CourseInfoBean class_info) {
        this.class_info = class_info;
    }

    private List<CourseKnowledgeBean> knowledge;

    public List<CourseKnowledgeBean> getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(List<CourseKnowledgeBean> knowledge) {
        this.knowledge = knowledge;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
