/*
 * Holds one idea record: ids tying it to a plan and a user, type codes, a title, attachment and
 * video ids, counters for displays, clicks and completed plays, flags, timestamps, and nested
 * attachment and video objects. Field names follow the keys in the sample block above. Each
 * accessor just reads or writes its own field, and nothing is computed.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelVideo;

/**
 * Unlike the other models beside it, this class does not implement Serializable, so an object that
 * holds one cannot be serialized with it.
 */
public class PlanIdeasBean {

    /**
     * idea_id : 2
     * plan_id : 2
     * rule_type : 1
     * position_type : 1
     * refresh_type : 1
     * plan_uid : 8
     * idea_title : 测试一条创意
     * attach_id : 0
     * video_id : 0
     * attach_type : 0
     * display_total : 0
     * click_total : 0
     * play_complete_total : 0
     * is_ad_tips : 1
     * status : 1
     * is_del : 0
     * ctime : 1627292034
     * mtime : 1627292034
     */

    private int idea_id;
    /**
     * The id fields are plain ints, and 0 is both the default and the value the sample shows for
     * unset attachment and video ids.
     */
    private int plan_id;
    private int rule_type;
    private int position_type;
    private int refresh_type;
    private int plan_uid;
    private String idea_title;
    private int attach_id;
    private int video_id;
    /**
     * Nothing here checks that this code agrees with which of attach_info and video_info is set;
     * both may be null or both non-null.
     */
    private int attach_type;//1图片,2视频
    /**
     * The counters are ints, so a count past 2147483647 wraps to a negative number.
     */
    private int display_total;
    private int click_total;
    private int play_complete_total;
    /**
     * The flag and status fields are ints, so any value is stored as given.
     */
    private int is_ad_tips;
    private int status;
    private int is_del;
    /**
     * The timestamps are long and returned as stored, with no conversion to a date type.
     */
    private long ctime;
    private long mtime;
    /**
     * Null until set, as is video_info.
     */
    private AttachInfoBean attach_info;
    private ModelVideo video_info;

    public int getIdea_id() {
        return idea_id;
    }

    public void setIdea_id(int idea_id) {
        this.idea_id = idea_id;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public int getRule_type() {
        return rule_type;
    }

    public void setRule_type(int rule_type) {
        this.rule_type = rule_type;
    }

    public int getPosition_type() {
        return position_type;
    }

    public void setPosition_type(int position_type) {
        this.position_type = position_type;
    }

    public int getRefresh_type() {
        return refresh_type;
    }

    public void setRefresh_type(int refresh_type) {
        this.refresh_type = refresh_type;
    }

    public int getPlan_uid() {
        return plan_uid;
    }

    public void setPlan_uid(int plan_uid) {
        this.plan_uid = plan_uid;
    }

    public String getIdea_title() {
        return idea_title;
    }

    public void setIdea_title(String idea_title) {
        this.idea_title = idea_title;
    }

    public int getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(int attach_id) {
        this.attach_id = attach_id;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getAttach_type() {
        return attach_type;
    }

    public void setAttach_type(int attach_type) {
        this.attach_type = attach_type;
    }

    public int getDisplay_total() {
        return display_total;
    }

    public void setDisplay_total(int display_total) {
        this.display_total = display_total;
    }

    public int getClick_total() {
        return click_total;
    }

    public void setClick_total(int click_total) {
        this.click_total = click_total;
    }

    public int getPlay_complete_total() {
        return play_complete_total;
    }

    public void setPlay_complete_total(int play_complete_total) {
        this.play_complete_total = play_complete_total;
    }

    public int getIs_ad_tips() {
        return is_ad_tips;
    }

    public void setIs_ad_tips(int is_ad_tips) {
        this.is_ad_tips = is_ad_tips;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public AttachInfoBean getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(AttachInfoBean attach_info) {
        this.attach_info = attach_info;
    }

    public ModelVideo getVideo_info() {
        return video_info;
    }

    public void setVideo_info(ModelVideo video_info) {
        this.video_info = video_info;
    }
}
