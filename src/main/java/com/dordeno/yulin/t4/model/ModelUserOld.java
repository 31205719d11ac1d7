/*
 * Holds one user of a following list as read-only state: identity, certification text, follow
 * relation, headwear, level, groups and VIP data. No constructor or setter fills the top-level
 * fields, so they can only be set reflectively, for example by Gson matching each snake_case field
 * name to a key of the same name. The one exception is FollowStatus.setFollowing, which lets a
 * follow toggle be shown without reloading the user.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.HeadWear;

import java.io.Serializable;
import java.util.List;

/**
 * A user in the following list (older user format).
 */
public class ModelUserOld implements Serializable {
    private int uid;
    private String uname;
    private String avatar;
    private String certInfo;
    private int follow_id;
    private FollowStatus follow_status;
    private HeadWear headwear;
    private ModelUserLevel level;
    private List<String> user_group;
    private VipInfo vip_info;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCertInfo() {
        return certInfo;
    }

    public int getFollow_id() {
        return follow_id;
    }

    public FollowStatus getFollow_status() {
        return follow_status;
    }

    public HeadWear getHeadwear() {
        return headwear;
    }

    public ModelUserLevel getLevel() {
        return level;
    }

    /**
     * Returns the stored list itself, which stays null when the source had no user_group.
     */
    public List<String> getUser_group() {
        return user_group;
    }

    public VipInfo getVip_info() {
        return vip_info;
    }

    /**
     * The VIP state of the user: type (1 diamond, 2 supreme), whether it is still valid, and the
     * VIP level.
     */
    public static class VipInfo implements Serializable {
        private int current_vip_type;
        private boolean is_valid;
        private int level;

        public int getCurrent_vip_type() {
            return current_vip_type;
        }

        public boolean getIs_valid() {
            return is_valid;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * following: the user follows him; follower: he follows the user.
     */
    public static class FollowStatus implements Serializable {
        /**
         * Both relations are kept as ints rather than booleans, and only following can be changed
         * after the object is filled.
         */
        private int following;
        private int follower;

        public int getFollowing() {
            return following;
        }

        public void setFollowing(int following) {
            this.following = following;
        }

        public int getFollower() {
            return follower;
        }
    }
}
