/*
 * Holds one goods post, read either by Gson, which fills the fields by name, or by the JSONObject
 * constructor, which copies each key by hand and hands nested objects to Gson. The constructor
 * always leaves attach_info, comment_list and digg_users non-null. The Gson path does not, which
 * is why the list getters create lists on demand. The author's name, level, badges and face are
 * worked out from user_info on each call. Like and favourite flags are stored as ints behind
 * boolean accessors, and the count setters let a row be updated in place.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.UserApprove;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A goods post of the second-hand market (a list row of goods). The field names are the keys of
 * the server object, so the item reads the same through the JSONObject constructor and through
 * Gson: goods_id, feed_id, uid, user_info, content, cover, price, address, last_latitude,
 * last_longitude, from, xtime, is_recommend, digg_count, comment_count, is_digg, is_favorite,
 * attach_info (pictures), video, video_image_path, comment_list, digg_users. The author's name,
 * picture, level and badges come from user_info. firstInPart and firstText mark the first row of
 * a list part, which shows a heading.
 */
public class ModelWeibo extends SociaxItem {
    private String goods_id;
    private int feed_id;
    private int uid;
    private UserInfoBean user_info;
    private String content;
    private String cover;
    private double price;
    private String address;
    private String last_latitude;
    private String last_longitude;
    private String from;
    private String xtime;
    private int is_recommend;
    private int digg_count;
    private int comment_count;
    private int is_digg;
    private int is_favorite;
    private ListData<ModelImageAttach> attach_info;
    private String video;
    private String video_image_path;
    private List<ModelComment> comment_list;
    private List<ModelUser> digg_users;
    /**
     * transient keeps both fields out of Gson and Java serialization, so they fall back to false
     * and null whenever the item is rebuilt.
     */
    private transient boolean firstInPart;
    private transient String firstText;

    public ModelWeibo() {
    }

    public ModelWeibo(JSONObject data) {
        super(data);
        Gson gson = new Gson();
        // The null fallback keeps an absent goods_id null rather than empty; checkValid then
        // relies on feed_id.
        goods_id = data.optString("goods_id", null);
        feed_id = data.optInt("feed_id");
        // optJSONObject gives null for a missing or non-object value, so a user_info that is not
        // an object is skipped rather than causing an error.
        JSONObject userInfo = data.optJSONObject("user_info");
        if (userInfo != null) {
            user_info = gson.fromJson(userInfo.toString(), UserInfoBean.class);
        }
        // user_info is parsed first so that a missing uid can fall back to the author's uid.
        // Example: {"user_info":{"uid":7}} gives 7, {"uid":3,"user_info":{"uid":7}} keeps 3, and
        // with neither the result is 0.
        uid = data.optInt("uid", user_info != null ? user_info.getUid() : 0);
        // Without a fallback, a missing content or cover becomes an empty string, not null, unlike
        // the fields read below with a null fallback.
        content = data.optString("content");
        cover = data.optString("cover");
        // A missing or non-numeric price gives 0.
        price = data.optDouble("price", 0);
        address = data.optString("address", null);
        last_latitude = data.optString("last_latitude", null);
        last_longitude = data.optString("last_longitude", null);
        from = data.optString("from", null);
        xtime = data.optString("xtime", null);
        is_recommend = data.optInt("is_recommend");
        digg_count = data.optInt("digg_count");
        comment_count = data.optInt("comment_count");
        is_digg = data.optInt("is_digg");
        is_favorite = data.optInt("is_favorite");
        // The list is created before reading, so it exists even when attach_info is absent or not
        // an array.
        attach_info = new ListData<>();
        JSONArray attaches = data.optJSONArray("attach_info");
        if (attaches != null) {
            for (int i = 0; i < attaches.length(); i++) {
                // A non-object entry is skipped on its own. Each object is turned back into text
                // and parsed by Gson as a ModelImageAttach.
                JSONObject attach = attaches.optJSONObject(i);
                if (attach != null) {
                    attach_info.add(gson.fromJson(attach.toString(), ModelImageAttach.class));
                }
            }
        }
        video = data.optString("video", null);
        video_image_path = data.optString("video_image_path", null);
        comment_list = new ArrayList<>();
        JSONArray comments = data.optJSONArray("comment_list");
        if (comments != null) {
            for (int i = 0; i < comments.length(); i++) {
                JSONObject comment = comments.optJSONObject(i);
                if (comment != null) {
                    // Comments are parsed by Gson in the same way, keeping the server's order.
                    comment_list.add(gson.fromJson(comment.toString(), ModelComment.class));
                }
            }
        }
        digg_users = new ArrayList<>();
        JSONArray diggs = data.optJSONArray("digg_users");
        if (diggs != null) {
            for (int i = 0; i < diggs.length(); i++) {
                JSONObject digg = diggs.optJSONObject(i);
                if (digg == null) {
                    continue;
                }
                try {
                    // Each liker is built through ModelUser(JSONObject). Any exception drops only
                    // that entry, so one bad liker does not stop the rest of the post from being
                    // read.
                    digg_users.add(new ModelUser(digg));
                } catch (Exception e) {
                    // a liker without uid is left out
                }
            }
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getWeiboId() {
        return feed_id;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        // Gives null when user_info is absent, for example on an item made by the default
        // constructor and never filled.
        return user_info != null ? user_info.getUname() : null;
    }

    /**
     * The author's level, 0 when unknown.
     */
    public int getLevel() {
        // Example: a user_info whose level holds 5 gives 5; a user_info without level gives 0.
        return user_info != null && user_info.getLevel() != null ? user_info.getLevel().getLevel() : 0;
    }

    /**
     * The author's group badges.
     */
    public UserApprove getUsApprove() {
        if (user_info == null) {
            return null;
        }
        // A missing group list becomes an empty one, so a new UserApprove is built on each call
        // whenever user_info exists.
        return new UserApprove(user_info.getUser_group() != null ? user_info.getUser_group() : new ArrayList<String>());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return last_latitude;
    }

    public String getLongitude() {
        return last_longitude;
    }

    public String getFrom() {
        return from;
    }

    public String getXtime() {
        return xtime;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getDiggNum() {
        return digg_count;
    }

    public void setDiggNum(int diggNum) {
        this.digg_count = diggNum;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(int commentCount) {
        this.comment_count = commentCount;
    }

    public boolean isDigg() {
        // Only exactly 1 counts as liked; any other stored value reads as false. setIsDigg writes
        // back only 1 or 0.
        return is_digg == 1;
    }

    public void setIsDigg(boolean isDigg) {
        this.is_digg = isDigg ? 1 : 0;
    }

    public boolean isFavorited() {
        // Same rule as isDigg: only 1 counts as favourited.
        return is_favorite == 1;
    }

    public void setFavorited(boolean favorited) {
        this.is_favorite = favorited ? 1 : 0;
    }

    public ListData<ModelImageAttach> getAttachImage() {
        // Returns the stored list itself, so changes a caller makes show in this item. It is null
        // only when Gson filled the item without attach_info.
        return attach_info;
    }

    public String getVideoPath() {
        return video;
    }

    public String getVideo_image_path() {
        return video_image_path;
    }

    /**
     * The comments shown under the row; never null, so a new comment can be added.
     */
    public List<ModelComment> getCommentList() {
        // Created lazily because the Gson path can leave the list null; later calls return the
        // same list, so additions made by a caller persist.
        if (comment_list == null) {
            comment_list = new ArrayList<>();
        }
        return comment_list;
    }

    /**
     * The users who liked the goods; never null, so the user can be added on a like.
     */
    public List<ModelUser> getDiggUsers() {
        // Same lazy creation as getCommentList, for the users who liked the goods.
        if (digg_users == null) {
            digg_users = new ArrayList<>();
        }
        return digg_users;
    }

    public boolean isFirstInPart() {
        return firstInPart;
    }

    public void setFirstInPart(boolean firstInPart) {
        this.firstInPart = firstInPart;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    @Override
    public boolean checkValid() {
        // Either id is enough. Example: goods_id null with feed_id 12 is valid; goods_id null with
        // feed_id 0 is not.
        return !NullUtil.isStringEmpty(goods_id) || feed_id > 0;
    }

    @Override
    public String getUserface() {
        // Needs both user_info and its avatar object, and returns the middle size. It gives null
        // when either one is missing.
        return user_info != null && user_info.getAvatar() != null ? user_info.getAvatar().getAvatar_middle() : null;
    }
}
