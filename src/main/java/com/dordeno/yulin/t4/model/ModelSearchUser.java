/*
 * Builds a user entry from a server JSON object that may come in two layouts: avatar, follow state
 * and level can each be a nested object or a plain top-level value, and the constructor takes
 * whichever is present. Only following and select change after construction.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.HeadWear;
import com.dordeno.yulin.model.UserApprove;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A user in a user list (followings, likers, search). Read from a server user object: id (the
 * record id a list pages by), uid, uname, avatar (an object of sizes or one address), intro,
 * follow_id, follow_status.following, level, headwear, user_group. select is the local choice.
 */
public class ModelSearchUser extends SociaxItem {
    private int id;
    private int uid;
    private String uname;
    private String avatar;
    private String userface;
    private String intro;
    private int follow_id;
    private int following;
    private int level;
    private HeadWear headwear;
    private UserApprove userApprove;
    private boolean select;

    public ModelSearchUser(JSONObject data) {
        super(data);
        id = data.optInt("id");
        uid = data.optInt("uid");
        uname = data.optString("uname");
        // Example: {"avatar":{"avatar_middle":"m.jpg"}} gives avatar m.jpg; {"avatar":"a.jpg"}
        // gives a.jpg; with no avatar key optString yields an empty string.
        JSONObject avatarObject = data.optJSONObject("avatar");
        if (avatarObject != null) {
            avatar = avatarObject.optString("avatar_middle");
        } else {
            avatar = data.optString("avatar");
        }
        // When the object has no userface key this falls back to the avatar just chosen, so
        // getUserface has a picture in either layout.
        userface = data.optString("userface", avatar);
        intro = data.optString("intro");
        follow_id = data.optInt("follow_id");
        JSONObject followStatus = data.optJSONObject("follow_status");
        // A follow_status object wins over a top-level following; with neither the value is 0.
        // level below follows the same rule.
        following = followStatus != null ? followStatus.optInt("following") : data.optInt("following");
        JSONObject levelObject = data.optJSONObject("level");
        level = levelObject != null ? levelObject.optInt("level") : data.optInt("level");
        JSONObject headwearObject = data.optJSONObject("headwear");
        // headwear stays null when the object lacks it, so callers have to check for null.
        if (headwearObject != null) {
            headwear = new Gson().fromJson(headwearObject.toString(), HeadWear.class);
        }
        userApprove = new UserApprove(data);
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }

    public int getFollow_id() {
        return follow_id;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getLevel() {
        return level;
    }

    public HeadWear getHeadwear() {
        return headwear;
    }

    public UserApprove getUserApprove() {
        return userApprove;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean checkValid() {
        // An entry without a positive uid is rejected even when its record id is set.
        return uid > 0;
    }

    @Override
    public String getUserface() {
        return userface;
    }
}
