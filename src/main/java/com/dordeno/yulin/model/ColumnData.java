/*
 * Holds the lists that make up one column's content: feeds, goods, live entries, posts, stamps,
 * help posts, recommendations and users. Each list has only a getter and a setter, starts out null
 * and is returned by reference. Four of them share the element type WeiboBean and are told apart
 * only by field name. As a SociaxItem it reports false from checkValid and null from getUserface,
 * whatever it holds.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ColumnData extends SociaxItem {
    /**
     * Feed, post, help and recommend lists all hold WeiboBean, so filling the wrong one would not
     * be caught by the compiler.
     */
    private List<WeiboBean> feed_list;
    private List<CommonBean> goods_list;
    private List<LiveBean> live_list;
    private List<WeiboBean> post_list;
    private List<ModelStamp> stamp_list;
    private List<WeiboBean> help_list;
    private List<WeiboBean> recommend_list;
    /**
     * Users come as UserInfoBean, the one list typed outside this package.
     */
    private List<UserInfoBean> user_list;

    public List<WeiboBean> getHelp_list() {
        return help_list;
    }

    public void setHelp_list(List<WeiboBean> help_list) {
        this.help_list = help_list;
    }

    public List<WeiboBean> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<WeiboBean> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public List<WeiboBean> getFeed_list() {
        return feed_list;
    }

    public void setFeed_list(List<WeiboBean> feed_list) {
        this.feed_list = feed_list;
    }

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CommonBean> goods_list) {
        this.goods_list = goods_list;
    }

    public List<LiveBean> getLive_list() {
        return live_list;
    }

    public void setLive_list(List<LiveBean> live_list) {
        this.live_list = live_list;
    }

    public List<WeiboBean> getPost_list() {
        return post_list;
    }

    public void setPost_list(List<WeiboBean> post_list) {
        this.post_list = post_list;
    }

    public List<ModelStamp> getStamp_list() {
        return stamp_list;
    }

    public void setStamp_list(List<ModelStamp> stamp_list) {
        this.stamp_list = stamp_list;
    }

    public List<UserInfoBean> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<UserInfoBean> user_list) {
        this.user_list = user_list;
    }

    /**
     * Returns false whatever the lists contain.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Has no avatar of its own, so this is null.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
