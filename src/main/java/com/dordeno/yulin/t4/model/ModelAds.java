package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

/**
 * An ad or menu entry (banner, slide, category icon) and, built from a type and its data, the
 * target of a jump: UnitSociax.adsAndNotificationJump reads type and data to pick the screen.
 * from, ad_position and ads_type say where the ad was shown, for the statistics of the jump.
 * Read by Gson: the keys are the field names.
 */
public class ModelAds extends SociaxItem {
    private int id;
    private String title;
    private String image;
    /**
     * The jump type (e.g. "url", "weiba", "director_info").
     */
    private String type;
    /**
     * The parameter of the jump (an address, an id, ...), as the type needs it.
     */
    private String data;
    private String cat_title_color;
    private int from;
    private int ad_position;
    private String ads_type;
    /**
     * The circle the ad was shown in.
     */
    private String weiba_name;

    public ModelAds(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getCat_title_color() {
        return cat_title_color;
    }

    public void setCat_title_color(String cat_title_color) {
        this.cat_title_color = cat_title_color;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setAd_position(int ad_position) {
        this.ad_position = ad_position;
    }

    public void setAds_type(String ads_type) {
        this.ads_type = ads_type;
    }

    public void setWeiba_name(String weiba_name) {
        this.weiba_name = weiba_name;
    }

    /**
     * An ad leads somewhere only when it has a jump type.
     */
    @Override
    public boolean checkValid() {
        return !NullUtil.isStringEmpty(type);
    }

    @Override
    public String getUserface() {
        return null;
    }
}
