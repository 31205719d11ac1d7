/*
 * Holds one BaiKe item: title, category id string and tag, cover and logo URLs, time stamps, plus
 * nested store and category lists. It extends SociaxItem and answers its two overrides with fixed
 * values: checkValid always returns false and getUserface always returns null, whatever the fields
 * contain. Every other member is a getter or setter with no checks, and the lists stay null until
 * set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class BaiKeBean extends SociaxItem {

    /**
     * The category ids are held as one String, not a list, and this class never splits it into
     * separate ids.
     */
    private String baike_cat_ids;
    private String fl_title;
    private long ctime;
    private long mtime;
    private int weiba_id;
    private int content_category_id;//其它服务类型
    private int fl_cover_id;
    private String fl_cover_url;
    private String baike_cat_tag;
    private String logo_url;

    private List<PhysicalStoreBean> brand_store;
    private List<BaikeCatListBean> baike_cat_list;

    public List<PhysicalStoreBean> getBrand_store() {
        return brand_store;
    }

    public void setBrand_store(List<PhysicalStoreBean> brand_store) {
        this.brand_store = brand_store;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public void setContent_category_id(int content_category_id) {
        this.content_category_id = content_category_id;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public int getFl_cover_id() {
        return fl_cover_id;
    }

    public void setFl_cover_id(int fl_cover_id) {
        this.fl_cover_id = fl_cover_id;
    }

    public String getFl_title() {
        return fl_title;
    }

    public void setFl_title(String fl_title) {
        this.fl_title = fl_title;
    }

    public String getBaike_cat_ids() {
        return baike_cat_ids;
    }

    public void setBaike_cat_ids(String baike_cat_ids) {
        this.baike_cat_ids = baike_cat_ids;
    }

    public long getMtime() {
        return mtime;
    }

    /**
     * Takes an int even though the field and getter use long. The value widens on assignment, so a
     * long time stamp must be narrowed by the caller before it can be passed in.
     */
    public void setMtime(int mtime) {
        this.mtime = mtime;
    }

    public long getCtime() {
        return ctime;
    }

    /**
     * Same int-to-long widening as setMtime; for example, setCtime(42) followed by getCtime()
     * gives 42L.
     */
    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getFl_cover_url() {
        return fl_cover_url;
    }

    public void setFl_cover_url(String fl_cover_url) {
        this.fl_cover_url = fl_cover_url;
    }

    public String getBaike_cat_tag() {
        return baike_cat_tag;
    }

    public void setBaike_cat_tag(String baike_cat_tag) {
        this.baike_cat_tag = baike_cat_tag;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public List<BaikeCatListBean> getBaike_cat_list() {
        return baike_cat_list;
    }

    public void setBaike_cat_list(List<BaikeCatListBean> baike_cat_list) {
        this.baike_cat_list = baike_cat_list;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }


}
