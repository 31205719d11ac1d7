/*
 * Serializable record for one VIP feature entry, holding text, button settings, icon and preview
 * references as both ids and urls, plus a lock status. Identity is the id alone: equals and
 * hashCode look only at id, so entries that differ in every other field still count as the same
 * one in sets, maps and list lookups.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 注释： vip特权功能列表
 */

public class VipFuctionBean implements Serializable {
    private int id;
    private int vip_type; //会员类型 1黄金 2钻石 3至尊
    private String title; //文案
    private String content; //详情
    /**
     * Icons and previews come in two forms, numeric ids here and urls further down; this class
     * never converts one into the other, so the source must fill both.
     */
    private int icon_on_id; //背景图
    private int icon_un_id;
    /**
     * A single String, whereas the preview urls arrive as a List; nothing here relates the two or
     * checks that their counts match.
     */
    private String preview_id_arr; //预览文件id
    private int vip_level; //vip等级
    /**
     * Stored as given; this class never compares vip_level against anything, so reading status
     * alone does not take the user's level into account.
     */
    private int status;  //此功能解锁状态 0锁定 1解锁（需判断用户vip等级）
    private String button_txt;  //按钮文字
    private String button_type; //按钮跳转类型
    private String button_data; //根据跳转类型 拼接后面的数据
    private int sort;
    private int is_del;
    private long ctime;

    private String icon_on_url; //功能图标背景
    private String icon_un_url;
    private List<String> preview_url_lists; //预览文件url

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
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

    public int getIcon_on_id() {
        return icon_on_id;
    }

    public void setIcon_on_id(int icon_on_id) {
        this.icon_on_id = icon_on_id;
    }

    public int getIcon_un_id() {
        return icon_un_id;
    }

    public void setIcon_un_id(int icon_un_id) {
        this.icon_un_id = icon_un_id;
    }

    public String getPreview_id_arr() {
        return preview_id_arr;
    }

    public void setPreview_id_arr(String preview_id_arr) {
        this.preview_id_arr = preview_id_arr;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getButton_txt() {
        return button_txt;
    }

    public void setButton_txt(String button_txt) {
        this.button_txt = button_txt;
    }

    public String getButton_type() {
        return button_type;
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    public String getButton_data() {
        return button_data;
    }

    public void setButton_data(String button_data) {
        this.button_data = button_data;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    public String getIcon_on_url() {
        return icon_on_url;
    }

    public void setIcon_on_url(String icon_on_url) {
        this.icon_on_url = icon_on_url;
    }

    public String getIcon_un_url() {
        return icon_un_url;
    }

    public void setIcon_un_url(String icon_un_url) {
        this.icon_un_url = icon_un_url;
    }

    public List<String> getPreview_url_lists() {
        return preview_url_lists;
    }

    public void setPreview_url_lists(List<String> preview_url_lists) {
        this.preview_url_lists = preview_url_lists;
    }

    /**
     * Two VipFuctionBean objects are equal when their ids match, e.g. two entries with id 7 and
     * different titles; anything else, including null and other types, goes to Object.equals,
     * which tests identity and so returns false here. instanceof also accepts subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VipFuctionBean) {
            VipFuctionBean bean = (VipFuctionBean) obj;
            return this.id == bean.id;
        }
        return super.equals(obj);
    }

    /**
     * Returns the id itself, consistent with equals, so equal beans land in the same hash bucket;
     * changing id after putting the bean in a HashSet or HashMap makes later lookups miss it.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
