/*
 * Carries one locally saved post: its text, the attached images or video, an optional place, topic
 * and circle, and the category and archive it was filed under. Every field has a plain getter and
 * setter so the store can write and read it field by field, and nothing is checked when a value is
 * set.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * A post saved as a draft on the device (see the draft SQL helper). type is the composer type;
 * hasImage/hasVideo say which media list holds the attachments.
 */
public class ModelDraft extends SociaxItem {
    /**
     * Local draft id; 0 until it is set.
     */
    private int id;
    private int type;
    private String title;
    private String content;
    /**
     * Creation time kept as a string; it is not parsed here.
     */
    private String ctime;
    private boolean hasImage;
    private boolean hasVideo;
    /**
     * Image paths of a picture draft; hasImage is stored on its own and is not derived from this
     * list.
     */
    private List<String> imageList;
    /**
     * Path of the single video of a video draft.
     */
    private String videoPath;
    private String address;
    /**
     * Coordinates are kept as strings, exactly as given, next to the address text.
     */
    private String latitude;
    private String longitude;
    private String topic;
    /**
     * The circle is kept by id and name; they stay 0 and null when none was set.
     */
    private int weibaId;
    private String weiba_name;
    private int content_category_id;
    /**
     * Extra data kept as a JSON string; it is not parsed here.
     */
    private String commomJson;
    private int archive_id;
    private String archive_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getWeibaId() {
        return weibaId;
    }

    public void setWeibaId(int weibaId) {
        this.weibaId = weibaId;
    }

    public String getWeiba_name() {
        return weiba_name;
    }

    public void setWeiba_name(String weiba_name) {
        this.weiba_name = weiba_name;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public void setContent_category_id(int content_category_id) {
        this.content_category_id = content_category_id;
    }

    public String getCommomJson() {
        return commomJson;
    }

    public void setCommomJson(String commomJson) {
        this.commomJson = commomJson;
    }

    public int getArchive_id() {
        return archive_id;
    }

    public void setArchive_id(int archive_id) {
        this.archive_id = archive_id;
    }

    public String getArchive_name() {
        return archive_name;
    }

    public void setArchive_name(String archive_name) {
        this.archive_name = archive_name;
    }

    @Override
    public boolean checkValid() {
        // Any one of four things is enough: non-empty content, non-empty title, or the image or
        // video flag. The flags count on their own, so hasImage true with an empty imageList still
        // passes, and a text-only draft passes with both flags false.
        return !NullUtil.isStringEmpty(content) || !NullUtil.isStringEmpty(title) || hasImage || hasVideo;
    }

    @Override
    public String getUserface() {
        // Drafts carry no user picture.
        return null;
    }
}
