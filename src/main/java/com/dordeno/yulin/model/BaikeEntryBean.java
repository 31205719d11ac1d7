/*
 * Holds one entry of a topic: its ids, title, summary and content text, a digg count, time stamps
 * and a cover URL, plus lists of related users, posts and goods. It extends SociaxItem with fixed
 * answers, checkValid false and getUserface null, and otherwise exposes unchecked getters and
 * setters. The lists remain null until set, and the getters return the stored list itself.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class BaikeEntryBean extends SociaxItem {

    /**
     * entry_id, topic_id and weiba_id are plain ints. This class never checks that they are
     * consistent with one another, and an unset id reads as 0.
     */
    private int entry_id;
    private int topic_id;
    private int weiba_id;
    /**
     * The cover is held both as an id and as a URL. Neither setter updates the other, so the two
     * can disagree.
     */
    private int entry_cover_id;
    private String entry_title;
    private String entry_info;
    private String entry_content;
    private int digg_count;
    private int mall_topic_id;
    private long mtime;
    private long ctime;
    private String entry_cover_url;

    /**
     * These element types differ from those of BaiKeTopicBean's lists with the same names: users
     * are UserInfoBean and posts are WeiboBean here.
     */
    private List<UserInfoBean> user_list;
    private List<WeiboBean> post_list;
    private List<CommonBean> goods_list;


    public int getEntry_id() {
        return entry_id;
    }

    public void setEntry_id(int entry_id) {
        this.entry_id = entry_id;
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

    public int getEntry_cover_id() {
        return entry_cover_id;
    }

    public void setEntry_cover_id(int entry_cover_id) {
        this.entry_cover_id = entry_cover_id;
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

    public int getMall_topic_id() {
        return mall_topic_id;
    }

    public void setMall_topic_id(int mall_topic_id) {
        this.mall_topic_id = mall_topic_id;
    }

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

    public String getEntry_cover_url() {
        return entry_cover_url;
    }

    public void setEntry_cover_url(String entry_cover_url) {
        this.entry_cover_url = entry_cover_url;
    }

    public List<UserInfoBean> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<UserInfoBean> user_list) {
        this.user_list = user_list;
    }

    public List<WeiboBean> getPost_list() {
        return post_list;
    }

    public void setPost_list(List<WeiboBean> post_list) {
        this.post_list = post_list;
    }

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CommonBean> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * Returns false for every instance whatever its fields hold, so it cannot tell a filled entry
     * from an empty one.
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
