/*
 * A SociaxItem record of ids linking an attachment to a weiba, post and feed, with a display order
 * and an attachment format string; beyond getters and setters it adds only the two required
 * overrides.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class BrandVideoWeiba extends SociaxItem {

    private int id;
    private int weiba_id;
    private int attach_id;
    private int post_id;
    private int feed_id;
    private int display_order;
    private String attach_format;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public int getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(int attach_id) {
        this.attach_id = attach_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getAttach_format() {
        return attach_format;
    }

    public void setAttach_format(String attach_format) {
        this.attach_format = attach_format;
    }

    /**
     * Always returns false, so any SociaxItem logic that relies on checkValid will treat this item
     * as not valid.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Always returns null; callers of getUserface on this item must handle that.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
