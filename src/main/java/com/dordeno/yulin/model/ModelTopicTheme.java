package com.dordeno.yulin.model;

/**
 * The vote of a topic: the two sides with their counts, and which side the user took (is_express 1
 * or 2, 0 none).
 */
public class ModelTopicTheme {
    private int topic_theme_id;
    private String positive_describe;
    private String negative_describe;
    private int positive_count;
    private int negative_count;
    private int is_express;

    public int getTopic_theme_id() {
        return topic_theme_id;
    }

    public String getPositive_describe() {
        return positive_describe;
    }

    public String getNegative_describe() {
        return negative_describe;
    }

    public int getPositive_count() {
        return positive_count;
    }

    public int getNegative_count() {
        return negative_count;
    }

    public int getIs_express() {
        return is_express;
    }

    public void setIs_express(int is_express) {
        this.is_express = is_express;
    }
}
