/*
 * Models one topic, built either from a server JSON object or empty and then filled through
 * setters. The JSON path fills the id, name, description, two pictures, three counts and the
 * follow flag; first and note are never read from JSON and are only set through their setters.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import org.json.JSONObject;

/**
 * A topic (#name#). first/note mark the first row of a list that carries a heading.
 */
public class ModelTopic extends SociaxItem {
    private int topic_id;
    private String topic_name;
    private String des;
    private String pic_120;
    private String pic_375_blur;
    private int count;
    private int view_count;
    private int user_count;
    private int follow;
    private boolean first;
    private String note;

    /**
     * Leaves every field at its default (0, false or null) until setters are called.
     */
    public ModelTopic() {
    }

    /**
     * Reads a topic from a server object (keys as the field names).
     */
    public ModelTopic(JSONObject data) {
        super(data);
        // Missing keys yield 0 for numbers and an empty string for text, not null.
        topic_id = data.optInt("topic_id");
        topic_name = data.optString("topic_name");
        des = data.optString("des");
        pic_120 = data.optString("pic_120");
        pic_375_blur = data.optString("pic_375_blur");
        count = data.optInt("count");
        view_count = data.optInt("view_count");
        user_count = data.optInt("user_count");
        follow = data.optInt("follow");
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getDes() {
        return des;
    }

    public String getPic_120() {
        return pic_120;
    }

    public void setPic_120(String pic_120) {
        this.pic_120 = pic_120;
    }

    public String getPic_375_blur() {
        return pic_375_blur;
    }

    public int getCount() {
        return count;
    }

    public int getView_count() {
        return view_count;
    }

    public int getUser_count() {
        return user_count;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public boolean checkValid() {
        // A positive id or, failing that, a non-empty name is enough, so a topic known only by
        // name passes: {"topic_name":"cats"} gives id 0 and name cats, and checkValid is true.
        return topic_id > 0 || !NullUtil.isStringEmpty(topic_name);
    }

    @Override
    public String getUserface() {
        // A topic has no user picture.
        return null;
    }
}
