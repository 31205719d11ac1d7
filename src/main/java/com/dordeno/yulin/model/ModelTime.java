package com.dordeno.yulin.model;

/**
 * A duration choice of a picker: the text shown and the length in seconds.
 */
public class ModelTime {
    private String time;
    private int duration;

    public ModelTime(String time, int duration) {
        this.time = time;
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }
}
