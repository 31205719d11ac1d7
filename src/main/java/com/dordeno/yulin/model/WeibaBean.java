/*
 * Holds one weiba record as a flat set of private fields, each with a getter and setter, and fits
 * it into the SociaxItem hierarchy by overriding checkValid and getUserface with fixed results.
 * Numeric flags, ids and counters are plain ints, so an unset one reads as 0. Text fields, id
 * strings, info and post_list read as null until a setter runs. No setter validates or converts
 * its argument: each stores the value as given, and the matching getter returns that same value.
 * Field names are kept in snake_case, so any mapping that matches on field names would stop
 * matching if they were renamed.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class WeibaBean extends SociaxItem {

    /**
     * Int id with no default assigned here, so a bean whose id was never set reports 0.
     */
    private int weiba_id;
    private String weiba_name;
    /**
     * This is an int flag rather than a boolean, so 0 means both "not added" and "never set", and
     * the bean cannot tell the two apart.
     */
    private int is_join_business;   //是否添加到商家联盟列表中

    private String weiba_name_short;
    /**
     * The brand, live, mall, shop and archive id fields are raw strings; nothing in this class
     * splits or parses them, so callers do any splitting themselves.
     */
    private String brand_attach_ids;
    private String brand_cat_ids;
    private String live_category_ids;
    private String mall_cat_ids;
    private String shop_cat_ids;
    private String archives_category_ids;

    /**
     * Any int is accepted here; no method reads this flag to change behaviour.
     */
    private int is_customize;   //是否为套壳微吧
    /**
     * The two area ids are stored independently, and no setter checks that they are consistent
     * with each other.
     */
    private int area_id_0;
    private int area_id_1;
    private int cid;//版块categoryID
    private int uid;
    /**
     * ctime and utime are stored as given with no conversion, and nothing keeps utime at or after
     * ctime.
     */
    private int ctime;
    private int utime;
    private String logo;
    private int bg_attach_id;
    private String intro;
    /**
     * The posting and replying permissions are bare ints whose allowed values are not defined or
     * range-checked in this class.
     */
    private int who_can_post;
    private int who_can_reply;
    /**
     * These counters change only through their setters, since there are no increment methods, and
     * negative values are accepted as well.
     */
    private int follower_count;
    private int thread_count;
    private int admin_uid;
    private int recommend;
    /**
     * This string is a separate field from weiba_id and is never parsed here.
     */
    private String other_weiba_ids;
    private int status;
    /**
     * Kept separate from status; setting one never changes the other.
     */
    private int is_del;
    private String notify;
    /**
     * These avatar image strings are what this class holds for pictures; getUserface does not
     * return either of them.
     */
    private String avatar_big;
    private String avatar_middle;
    private int new_count;
    /**
     * new_day is a String, unlike the int new_count beside it, so the two are never compared or
     * combined here.
     */
    private String new_day;
    /**
     * Declared as Object, so it holds whatever value is set; readers must check its runtime type
     * before casting.
     */
    private Object info;
    private int type;//1商家微吧，0 普通微吧
    /**
     * This stays a single string even though it holds several ids, and splitting it is left to the
     * caller.
     */
    private String ad_post_ids;//作者广告贴ID，逗号分隔开
    /**
     * Setting type does not set or clear store_id, so a bean can hold a store_id while type is 0.
     */
    private int store_id;//有商家微吧的时候，商家ID
    private String room_ids;
    private String content_category_ids;
    /**
     * Stored as given; nothing in the bean computes or updates the index.
     */
    private int hot_index;//热度指数
    private int is_activity;//周边活动版块
    /**
     * sort_topic and sort are plain ints, and no comparator or ordering logic in this class uses
     * them.
     */
    private int sort_topic;
    private int sort;
    private int is_choicest;//微商精选
    /**
     * These jump, display and image fields are independent ints, and no method checks one against
     * another.
     */
    private int business_images_id;
    private int jump_type;
    private int is_show;
    private int jump_contact_brand;
    private String mobile;
    /**
     * Nothing ties this number to the size of post_list, and no method trims the list to it.
     */
    private int post_show_num;//列表展示文章数量
    /**
     * Null until setPost_list runs; the bean never creates an empty list itself.
     */
    private List<WeiboBean> post_list;

    public int getIs_customize() {
        return is_customize;
    }

    public void setIs_customize(int is_customize) {
        this.is_customize = is_customize;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public String getContent_category_ids() {
        return content_category_ids;
    }

    public void setContent_category_ids(String content_category_ids) {
        this.content_category_ids = content_category_ids;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBrand_cat_ids() {
        return brand_cat_ids;
    }

    public void setBrand_cat_ids(String brand_cat_ids) {
        this.brand_cat_ids = brand_cat_ids;
    }

    public String getLive_category_ids() {
        return live_category_ids;
    }

    public void setLive_category_ids(String live_category_ids) {
        this.live_category_ids = live_category_ids;
    }

    public String getMall_cat_ids() {
        return mall_cat_ids;
    }

    public void setMall_cat_ids(String mall_cat_ids) {
        this.mall_cat_ids = mall_cat_ids;
    }

    public String getShop_cat_ids() {
        return shop_cat_ids;
    }

    public void setShop_cat_ids(String shop_cat_ids) {
        this.shop_cat_ids = shop_cat_ids;
    }

    public String getArchives_category_ids() {
        return archives_category_ids;
    }

    public void setArchives_category_ids(String archives_category_ids) {
        this.archives_category_ids = archives_category_ids;
    }

    public String getWeiba_name() {
        return weiba_name;
    }

    public void setWeiba_name(String weiba_name) {
        this.weiba_name = weiba_name;
    }

    public String getWeiba_name_short() {
        return weiba_name_short;
    }

    public void setWeiba_name_short(String weiba_name_short) {
        this.weiba_name_short = weiba_name_short;
    }

    public int getArea_id_0() {
        return area_id_0;
    }

    public void setArea_id_0(int area_id_0) {
        this.area_id_0 = area_id_0;
    }

    public int getArea_id_1() {
        return area_id_1;
    }

    public void setArea_id_1(int area_id_1) {
        this.area_id_1 = area_id_1;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getUtime() {
        return utime;
    }

    public void setUtime(int utime) {
        this.utime = utime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBrand_attach_ids() {
        return brand_attach_ids;
    }

    public void setBrand_attach_ids(String brand_attach_ids) {
        this.brand_attach_ids = brand_attach_ids;
    }

    public int getBg_attach_id() {
        return bg_attach_id;
    }

    public void setBg_attach_id(int bg_attach_id) {
        this.bg_attach_id = bg_attach_id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getWho_can_post() {
        return who_can_post;
    }

    public void setWho_can_post(int who_can_post) {
        this.who_can_post = who_can_post;
    }

    public int getWho_can_reply() {
        return who_can_reply;
    }

    public void setWho_can_reply(int who_can_reply) {
        this.who_can_reply = who_can_reply;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getThread_count() {
        return thread_count;
    }

    public void setThread_count(int thread_count) {
        this.thread_count = thread_count;
    }

    public int getAdmin_uid() {
        return admin_uid;
    }

    public void setAdmin_uid(int admin_uid) {
        this.admin_uid = admin_uid;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getOther_weiba_ids() {
        return other_weiba_ids;
    }

    public void setOther_weiba_ids(String other_weiba_ids) {
        this.other_weiba_ids = other_weiba_ids;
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

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getAvatar_big() {
        return avatar_big;
    }

    public void setAvatar_big(String avatar_big) {
        this.avatar_big = avatar_big;
    }

    public String getAvatar_middle() {
        return avatar_middle;
    }

    public void setAvatar_middle(String avatar_middle) {
        this.avatar_middle = avatar_middle;
    }

    public int getNew_count() {
        return new_count;
    }

    public void setNew_count(int new_count) {
        this.new_count = new_count;
    }

    public String getNew_day() {
        return new_day;
    }

    public void setNew_day(String new_day) {
        this.new_day = new_day;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public String getAd_post_ids() {
        return ad_post_ids;
    }

    public void setAd_post_ids(String ad_post_ids) {
        this.ad_post_ids = ad_post_ids;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getRoom_ids() {
        return room_ids;
    }

    public void setRoom_ids(String room_ids) {
        this.room_ids = room_ids;
    }

    public int getHot_index() {
        return hot_index;
    }

    public void setHot_index(int hot_index) {
        this.hot_index = hot_index;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    public int getSort_topic() {
        return sort_topic;
    }

    public void setSort_topic(int sort_topic) {
        this.sort_topic = sort_topic;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIs_choicest() {
        return is_choicest;
    }

    public void setIs_choicest(int is_choicest) {
        this.is_choicest = is_choicest;
    }

    public int getIs_join_business() {
        return is_join_business;
    }

    public void setIs_join_business(int is_join_business) {
        this.is_join_business = is_join_business;
    }

    public int getBusiness_images_id() {
        return business_images_id;
    }

    public void setBusiness_images_id(int business_images_id) {
        this.business_images_id = business_images_id;
    }

    public int getJump_type() {
        return jump_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getJump_contact_brand() {
        return jump_contact_brand;
    }

    public void setJump_contact_brand(int jump_contact_brand) {
        this.jump_contact_brand = jump_contact_brand;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPost_show_num() {
        return post_show_num;
    }

    public void setPost_show_num(int post_show_num) {
        this.post_show_num = post_show_num;
    }

    /**
     * Returns the same list object that was stored, so a caller's edits to it show through the
     * bean.
     */
    public List<WeiboBean> getPost_list() {
        return post_list;
    }

    /**
     * Stores the passed list itself rather than a copy, so later changes the caller makes to that
     * list appear here.
     */
    public void setPost_list(List<WeiboBean> post_list) {
        this.post_list = post_list;
    }

    /**
     * Returns false for every instance, whatever the fields hold; no field such as weiba_id is
     * examined.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Returns null for every instance, so callers of this SociaxItem method must handle null
     * instead of expecting an image string.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
