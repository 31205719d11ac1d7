/*
 * Holds a topic together with the fields of a single entry, counters, a digg flag, and lists of
 * related goods, users, posts and entries. Because one class covers both the topic and entry
 * shapes, some groups of fields in a given object may stay at 0 or null. Each member is an
 * unchecked getter or setter, and checkValid and getUserface return the fixed values false and
 * null. A client-only selection flag travels with the other data and starts false.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class BaiKeTopicBean extends SociaxItem {

    /**
     * entry_cover_id and the other entry_ fields mirror members of BaikeEntryBean, but nothing
     * here copies values between the two classes.
     */
    private int entry_cover_id;
    private int is_contribute;//对于用户用户是否是创建者
    private int topic_cover_id;
    private String topic_title;
    private String topic_info;
    private int topic_post_id;//圈子帖子id（0：为不显示）
    private long mtime;
    private long ctime;
    private String topic_cover_url;
    private String breadcrumb;
    private int topic_id;
    private int weiba_id;
    private String weiba_name;
    private int cat_id;
    /**
     * The counters are plain ints, with no bounds and no increment logic. A caller that changes
     * one, such as digg_count after a digg, must also set is_digg itself, because neither setter
     * touches the other.
     */
    private int user_count;
    private int goods_count;
    private int post_count;
    private int course_count;
    private int digg_count;
    private int view_count;
    private int is_digg;
    private int mall_topic_id;//有值就是商城专题
    private String entry_title;
    private String entry_info;
    private int entry_id;
    private String entry_content;
    private String entry_cover_url;
    /**
     * The related-item lists default to null, not empty, so callers that iterate them must check
     * for null first. The getters hand back the stored list itself.
     */
    private List<CommonBean> goods_list;
    /**
     * Here user_list and post_list share the element type BaikeWeiboAndUser, while the lists with
     * the same names in BaikeEntryBean hold UserInfoBean and WeiboBean. Code that reads both
     * classes therefore cannot use one list type for both.
     */
    private List<BaikeWeiboAndUser> user_list;
    private List<BaikeWeiboAndUser> post_list;
    private List<BaikeEntryBean> entry_list;

    //独属于前端的参数
    private boolean isSelect = false;

    public int getEntry_cover_id() {
        return entry_cover_id;
    }

    public void setEntry_cover_id(int entry_cover_id) {
        this.entry_cover_id = entry_cover_id;
    }

    public int getIs_contribute() {
        return is_contribute;
    }

    public void setIs_contribute(int is_contribute) {
        this.is_contribute = is_contribute;
    }

    /**
     * The accessors are named isSelect and setSelect, so JavaBeans-style tools see a boolean
     * property called select, while the field itself keeps the name isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public int getCourse_count() {
        return course_count;
    }

    public void setCourse_count(int course_count) {
        this.course_count = course_count;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getTopic_cover_id() {
        return topic_cover_id;
    }

    public void setTopic_cover_id(int topic_cover_id) {
        this.topic_cover_id = topic_cover_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(String topic_info) {
        this.topic_info = topic_info;
    }

    public int getTopic_post_id() {
        return topic_post_id;
    }

    public void setTopic_post_id(int topic_post_id) {
        this.topic_post_id = topic_post_id;
    }

    /**
     * Times are long here, and unlike in BaiKeBean, the setters take long too, so no narrowing is
     * needed on the way in.
     */
    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getTopic_cover_url() {
        return topic_cover_url;
    }

    public void setTopic_cover_url(String topic_cover_url) {
        this.topic_cover_url = topic_cover_url;
    }

    public String getBreadcrumb() {
        return breadcrumb;
    }

    public void setBreadcrumb(String breadcrumb) {
        this.breadcrumb = breadcrumb;
    }

    public String getWeiba_name() {
        return weiba_name;
    }

    public void setWeiba_name(String weiba_name) {
        this.weiba_name = weiba_name;
    }

    public List<BaikeWeiboAndUser> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<BaikeWeiboAndUser> user_list) {
        this.user_list = user_list;
    }

    public List<BaikeWeiboAndUser> getPost_list() {
        return post_list;
    }

    public void setPost_list(List<BaikeWeiboAndUser> post_list) {
        this.post_list = post_list;
    }

    public List<BaikeEntryBean> getEntry_list() {
        return entry_list;
    }

    public void setEntry_list(List<BaikeEntryBean> entry_list) {
        this.entry_list = entry_list;
    }

    /**
     * Returns 0 when unset, the Java default for an int field.
     */
    public int getMall_topic_id() {
        return mall_topic_id;
    }

    public void setMall_topic_id(int mall_topic_id) {
        this.mall_topic_id = mall_topic_id;
    }

    /**
     * is_digg is an int, not a boolean, so any integer stored is returned unchanged; nothing here
     * limits it to two values.
     */
    public int getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(int is_digg) {
        this.is_digg = is_digg;
    }

    public int getEntry_id() {
        return entry_id;
    }

    public void setEntry_id(int entry_id) {
        this.entry_id = entry_id;
    }

    public String getEntry_title() {
        return entry_title;
    }

    public void setEntry_title(String entry_title) {
        this.entry_title = entry_title;
    }

    public String getEntry_info() {
        return entry_info;
    }

    public void setEntry_info(String entry_info) {
        this.entry_info = entry_info;
    }

    public String getEntry_content() {
        return entry_content;
    }

    public void setEntry_content(String entry_content) {
        this.entry_content = entry_content;
    }

    public int getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(int digg_count) {
        this.digg_count = digg_count;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    /**
     * Returned exactly as stored; this class builds no URL from entry_cover_id.
     */
    public String getEntry_cover_url() {
        return entry_cover_url;
    }

    public void setEntry_cover_url(String entry_cover_url) {
        this.entry_cover_url = entry_cover_url;
    }

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CommonBean> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * Fixed at false regardless of field values, as in the other SociaxItem subclasses in this
     * package.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
