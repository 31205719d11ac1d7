package com.dordeno.yulin.model;

/**
 * Order confirmation of a paid course.
 */
public class ModelCourseOrder {
    private String username;
    private CourseBean course;

    public String getUsername() {
        return username;
    }

    public CourseBean getCourse() {
        return course;
    }
}
