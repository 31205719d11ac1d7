package com.dordeno.yulin.model;

/**
 * A knowledge point of a lesson.
 */
public class CourseKnowledgeBean {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
