/*
 * A SociaxItem record of one digg: its id, a type string, the id of the target, a long timestamp,
 * the acting user, and five slots for the target's data as a feed, comment, reply, shop goods or
 * post. Nothing in the class ties type to which slot holds data, so each data getter may return
 * null and readers should check before use.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

/**
 * 赞我的
 */
public class DiggMeBean extends SociaxItem {

    private int digg_id;
    private String type;
    private int data_id;
    private long ctime;
    private UserInfoBean user_info;
    private WeiboBean data_feed;
    private ModelCommentInfo data_comment;
    private ModelCommentInfo data_reply;
    private GoodsBean data_shop_goods;
    /**
     * data_post shares the WeiboBean type with data_feed, but they are separate fields and setting
     * one leaves the other unchanged.
     */
    private WeiboBean data_post;

    public int getDigg_id() {
        return digg_id;
    }

    public void setDigg_id(int digg_id) {
        this.digg_id = digg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public WeiboBean getData_feed() {
        return data_feed;
    }

    public void setData_feed(WeiboBean data_feed) {
        this.data_feed = data_feed;
    }

    public ModelCommentInfo getData_comment() {
        return data_comment;
    }

    public void setData_comment(ModelCommentInfo data_comment) {
        this.data_comment = data_comment;
    }

    public ModelCommentInfo getData_reply() {
        return data_reply;
    }

    public void setData_reply(ModelCommentInfo data_reply) {
        this.data_reply = data_reply;
    }

    public GoodsBean getData_shop_goods() {
        return data_shop_goods;
    }

    public void setData_shop_goods(GoodsBean data_shop_goods) {
        this.data_shop_goods = data_shop_goods;
    }

    public WeiboBean getData_post() {
        return data_post;
    }

    public void setData_post(WeiboBean data_post) {
        this.data_post = data_post;
    }

    /**
     * Always returns false for every instance, whatever its fields hold.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Always returns null; no field here feeds it.
     */
    @Override
    public String getUserface() {
        return null;
    }

}
