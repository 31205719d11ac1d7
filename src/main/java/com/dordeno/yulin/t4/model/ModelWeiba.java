/*
 * Holds one circle as a SociaxItem: names, category, pictures, contact, pending audit and
 * verification counts, flags held as ints, and the linked brand video circles. Server fields are
 * set reflectively by field name. The constructors and the few setters serve entries built or
 * edited locally. checked and simulation hold UI state only: neither checkValid nor getUserface
 * reads them.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * A circle (weiba): a hobby circle or a brand circle (cid 3). Also used for local choice lists (a
 * title in weiba_name, checked for the selection) and, with simulation set, for the "add"
 * placeholder of a brand list.
 */
public class ModelWeiba extends SociaxItem {
    private int weiba_id;
    private String weiba_name;
    private String weiba_name_short;
    private int cid;
    private String intro;
    private String logo;
    private String logo_url;
    private String avatar_big;
    private String avatar_middle;
    private String bg_url;
    private String business_images_url;
    private String mobile;
    private long hot_index;
    /**
     * Held as text, unlike the other counts, so a caller must parse it before any arithmetic.
     */
    private String thread_count;
    private int store_brand_count;
    private int is_activity;
    private int is_join_business;
    private int is_super_admin;
    private int jump_contact_brand;
    private int audit_digest_count;
    private int audit_store_count;
    private int goods_verify_count;
    private String status;
    private int verify;
    private String verifyremark;
    private int content_category_id;
    private int user_brand_state;
    /**
     * May stay null when the source had no brand_weiba; the getter returns this same list.
     */
    private List<BrandVideoWeiba> brand_weiba;
    /**
     * Both flags start false and are changed only through their setters, never by parsing.
     */
    private boolean checked;
    private boolean simulation;

    public ModelWeiba() {
    }

    /**
     * Sets only the name, so weiba_id stays 0 and checkValid returns false for such an entry; a
     * choice list built this way must not be filtered through checkValid.
     */
    public ModelWeiba(String weiba_name) {
        this.weiba_name = weiba_name;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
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

    public int getCid() {
        return cid;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getAvatar_big() {
        return avatar_big;
    }

    public String getAvatar_middle() {
        return avatar_middle;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getBusiness_images_url() {
        return business_images_url;
    }

    public String getMobile() {
        return mobile;
    }

    public long getHot_index() {
        return hot_index;
    }

    public String getThread_count() {
        return thread_count;
    }

    public int getStore_brand_count() {
        return store_brand_count;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public int getIs_join_business() {
        return is_join_business;
    }

    public int getIs_super_admin() {
        return is_super_admin;
    }

    public int getJump_contact_brand() {
        return jump_contact_brand;
    }

    public int getAudit_digest_count() {
        return audit_digest_count;
    }

    public int getAudit_store_count() {
        return audit_store_count;
    }

    public int getGoods_verify_count() {
        return goods_verify_count;
    }

    public String getStatus() {
        return status;
    }

    public int getVerify() {
        return verify;
    }

    /**
     * One of the few setters, so the verify state can be updated in place after a local change
     * without reloading the circle.
     */
    public void setVerify(int verify) {
        this.verify = verify;
    }

    public String getVerifyremark() {
        return verifyremark;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public int getUser_brand_state() {
        return user_brand_state;
    }

    public List<BrandVideoWeiba> getBrand_weiba() {
        return brand_weiba;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSimulation() {
        return simulation;
    }

    public void setSimulation(boolean simulation) {
        this.simulation = simulation;
    }

    @Override
    public boolean checkValid() {
        // Only a positive id makes the circle valid. An entry built from just a name fails this
        // check, and so does a simulation placeholder unless an id is set on it.
        return weiba_id > 0;
    }

    @Override
    public String getUserface() {
        // Only the middle-size avatar serves as the face. avatar_big, logo and logo_url are not
        // consulted, so a circle that has only a logo yields null.
        return avatar_middle;
    }
}
