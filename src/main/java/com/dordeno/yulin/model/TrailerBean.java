/*
 * Read-only data holder for a live trailer: it has no setters and no constructor arguments, so its
 * values are only read through the getters. It implements Serializable, so every nested field type
 * (GoodsBean, ModelImageAttach, ModelVideo, UserInfoBean) and the list instances must be
 * serializable too, or writing it out throws NotSerializableException.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * A trailer of a coming live.
 */
public class TrailerBean implements Serializable {
    private String trailer_id;
    private String title;
    private String introduction;
    private String cover;
    private long stime;
    private int status;
    private int live_status;
    private int is_auction;
    private String auction_goods_ids;
    /**
     * Kept apart from auction_goods_ids, which is a single string; both are null when never
     * filled, so callers must check before iterating or parsing.
     */
    private List<GoodsBean> goods_list;
    private List<ModelImageAttach> attach_info;
    private ModelVideo video_info;
    private UserInfoBean user_info;
    /**
     * follow and live_uid are plain ints, so a missing value reads as 0 rather than null.
     */
    private int follow;
    private int live_uid;

    public String getTrailer_id() {
        return trailer_id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCover() {
        return cover;
    }

    public long getStime() {
        return stime;
    }

    public int getStatus() {
        return status;
    }

    public int getLive_status() {
        return live_status;
    }

    public int getIs_auction() {
        return is_auction;
    }

    public String getAuction_goods_ids() {
        return auction_goods_ids;
    }

    public List<GoodsBean> getGoods_list() {
        return goods_list;
    }

    public List<ModelImageAttach> getAttach_info() {
        return attach_info;
    }

    public ModelVideo getVideo_info() {
        return video_info;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public int getFollow() {
        return follow;
    }

    public int getLive_uid() {
        return live_uid;
    }
}
