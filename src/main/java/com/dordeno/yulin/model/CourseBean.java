/*
 * Carries one course's values: share texts, a learning flag, lists of classes and teachers, an
 * owner, and a long run of ids, counts and amounts, each behind a plain getter and setter. It
 * extends SociaxItem and overrides checkValid and getUserface from it with fixed results. No field
 * is computed from another; every value is returned exactly as it was last set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * Because this class extends SociaxItem, each instance also carries whatever state that base class
 * holds, in addition to the fields declared here.
 */
public class CourseBean extends SociaxItem {
    private String share_title;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    private String share_description;

    public String getShare_description() {
        return share_description;
    }

    public void setShare_description(String share_description) {
        this.share_description = share_description;
    }

    private String share_icon;

    public String getShare_icon() {
        return share_icon;
    }

    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }

    private String share_url;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    private int is_learn;

    public int getIs_learn() {
        return is_learn;
    }

    public void setIs_learn(int is_learn) {
        this.is_learn = is_learn;
    }

    /**
     * Unlike the lists in CouponListBean, class_infos and teachers are returned as stored, so
     * either getter yields null until its setter runs.
     */
    private List<CourseInfoBean> class_infos;

    public List<CourseInfoBean> getClass_infos() {
        return class_infos;
    }

    public void setClass_infos(List<CourseInfoBean> class_infos) {
        this.class_infos = class_infos;
    }

    private List<UserInfoBean> teachers;

    public List<UserInfoBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<UserInfoBean> teachers) {
        this.teachers = teachers;
    }

    /**
     * Every numeric field here is an int and starts at 0 when never set, so a price or count of 0
     * may be either an explicit zero or a missing value.
     */
    private int course_id;
    private String title;
    private int cover_id;
    private int cat_id_1;
    private int cat_id_2;
    private String video_url;
    private int is_charge;
    private int is_show;
    private int is_recommend;
    private int status;
    /**
     * price and fish_money are whole ints, while price_format and proportion_price_format are
     * separate strings; changing price does not update price_format.
     */
    private int price;
    private int fish_money;
    /**
     * proportion is stored as a raw int and is not applied to price anywhere in this class;
     * proportion_price_format is set on its own.
     */
    private int proportion;
    private int limit_num;
    private int class_num;
    private int order_num;
    private int learn_num;
    private int owner_uid;
    /**
     * teacher_uids is a single String and teacher_uids_format a List<String>; nothing here splits
     * the first into the second, so each must be set on its own for callers that read it.
     */
    private String teacher_uids;
    private int sort;
    private int up_time;
    private int dateline;
    private String price_format;
    private String proportion_price_format;
    private String cover_format;
    /**
     * owner is a single UserInfoBean kept apart from both the teachers list and owner_uid; setting
     * owner_uid does not load or replace owner.
     */
    private UserInfoBean owner;
    private List<String> teacher_uids_format;
    private String message;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCover_id() {
        return cover_id;
    }

    public void setCover_id(int cover_id) {
        this.cover_id = cover_id;
    }

    public int getCat_id_1() {
        return cat_id_1;
    }

    public void setCat_id_1(int cat_id_1) {
        this.cat_id_1 = cat_id_1;
    }

    public int getCat_id_2() {
        return cat_id_2;
    }

    public void setCat_id_2(int cat_id_2) {
        this.cat_id_2 = cat_id_2;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getIs_charge() {
        return is_charge;
    }

    public void setIs_charge(int is_charge) {
        this.is_charge = is_charge;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFish_money() {
        return fish_money;
    }

    public void setFish_money(int fish_money) {
        this.fish_money = fish_money;
    }

    public int getProportion() {
        return proportion;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public int getClass_num() {
        return class_num;
    }

    public void setClass_num(int class_num) {
        this.class_num = class_num;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getLearn_num() {
        return learn_num;
    }

    public void setLearn_num(int learn_num) {
        this.learn_num = learn_num;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public void setOwner_uid(int owner_uid) {
        this.owner_uid = owner_uid;
    }

    public String getTeacher_uids() {
        return teacher_uids;
    }

    public void setTeacher_uids(String teacher_uids) {
        this.teacher_uids = teacher_uids;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getUp_time() {
        return up_time;
    }

    public void setUp_time(int up_time) {
        this.up_time = up_time;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public String getPrice_format() {
        return price_format;
    }

    public void setPrice_format(String price_format) {
        this.price_format = price_format;
    }

    public String getProportion_price_format() {
        return proportion_price_format;
    }

    public void setProportion_price_format(String proportion_price_format) {
        this.proportion_price_format = proportion_price_format;
    }

    public String getCover_format() {
        return cover_format;
    }

    public void setCover_format(String cover_format) {
        this.cover_format = cover_format;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    public UserInfoBean getOwner() {
        return owner;
    }

    public void setOwner(UserInfoBean owner) {
        this.owner = owner;
    }

    public List<String> getTeacher_uids_format() {
        return teacher_uids_format;
    }

    public void setTeacher_uids_format(List<String> teacher_uids_format) {
        this.teacher_uids_format = teacher_uids_format;
    }
}
