/*
 * Holds one lesson: ids linking it to its course, a title, a duration text, a video address, a
 * cover and screen_hv. is_free and is_learn are int flags, and is_learn has a setter so a lesson
 * can be marked as learned locally.
 */
package com.dordeno.yulin.model;

/**
 * One class (lesson) of a course. is_playing marks the lesson the player shows.
 */
public class CourseInfoBean {
    private int class_id;
    private int course_id;
    private String title;
    private String duration;
    private int is_free;
    private int is_learn;
    private String video_url;
    private String cover_format;
    private int screen_hv;
    /**
     * Starts as false; setting it on one lesson does not clear it on others, so moving playback
     * must reset the old lesson's flag too.
     */
    private boolean is_playing;

    public int getClass_id() {
        return class_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getIs_learn() {
        return is_learn;
    }

    public void setIs_learn(int is_learn) {
        this.is_learn = is_learn;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getCover_format() {
        return cover_format;
    }

    public int getScreen_hv() {
        return screen_hv;
    }

    public boolean isIs_playing() {
        return is_playing;
    }

    public void setIs_playing(boolean is_playing) {
        this.is_playing = is_playing;
    }
}
