package com.dordeno.yulin.model;

/**
 * A course linked to a Baike entry; id is the link id used for paging.
 */
public class BaiKeCourseBean {
    private int id;
    private CourseBean course_info;

    public int getId() {
        return id;
    }

    public CourseBean getCourse_info() {
        return course_info;
    }
}
