/*
 * Holds one user as the API sends it. No constructor fills the outer class, so its fields are set
 * reflectively by field name, for example by Gson. A handful of setters patch the user in place
 * after a local change such as a follow, a blacklist toggle or a new picture. Nested beans hold
 * the picture sizes, follow relation, counts, credit level and the three verifications.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.HeadWear;
import com.dordeno.yulin.model.RecordBean;

import java.io.Serializable;
import java.util.List;

/**
 * A user as most API replies carry it (user_info). startIndex, endIndex and atUname are filled
 * locally for an @mention in the composer.
 */
public class UserInfoBean implements Serializable {
    private int uid;
    private String uname;
    private String intro;
    private String location;
    private String certInfo;
    private String cert_phone;
    /**
     * avatar holds the sizes as an object, while avatar_big is a separate plain address. setAvatar
     * and setAvatar_big each change one without touching the other.
     */
    private AvatarBean avatar;
    private String avatar_big;
    private HeadWear headwear;
    private HeadWear background;
    private VipBean vip_info;
    private ModelUserLevel level;
    private UserCredit user_credit;
    private UserData user_data;
    private List<String> user_group;
    /**
     * follow_status and follow_state share a type but are independent. Changing one through
     * setFollow_status leaves follow_state as it was, so a reader must use the field its source
     * fills.
     */
    private FollowStateBean follow_status;
    private FollowStateBean follow_state;
    private int follow_id;
    /**
     * These counts are separate from the same counts inside user_data. UserData.setFollower_count
     * changes only the nested one.
     */
    private int follower_count;
    private int following_count;
    private int digg;
    private int distance;
    private long ctime;
    private int identityID;
    /**
     * Both flags are held as text, unlike the int is_talent, so any comparison must be made on
     * strings.
     */
    private String is_in_blacklist;
    private String is_super_admin;
    private int is_talent;
    /** 1 once the user has bought the continuous-monthly VIP plan (the first-month price is gone). */
    private int is_buy_cycle;
    private int live_id;
    private VerifyInfo enterprise_v;
    private VerifyInfo identity_v;
    private VerifyInfo interest_v;
    private List<RecordBean> archives;
    /**
     * Filled only through the setters, never by parsing, and 0 until set.
     */
    private int startIndex;
    private int endIndex;
    private String atUname;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCertInfo() {
        return certInfo;
    }

    public void setCert_phone(String cert_phone) {
        this.cert_phone = cert_phone;
    }

    public AvatarBean getAvatar() {
        return avatar;
    }

    public void setAvatar(AvatarBean avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_big() {
        return avatar_big;
    }

    public void setAvatar_big(String avatar_big) {
        this.avatar_big = avatar_big;
    }

    public HeadWear getHeadwear() {
        return headwear;
    }

    public void setHeadwear(HeadWear headwear) {
        this.headwear = headwear;
    }

    public HeadWear getBackground() {
        return background;
    }

    public VipBean getVip_info() {
        return vip_info;
    }

    public int getIs_buy_cycle() {
        return is_buy_cycle;
    }

    public ModelUserLevel getLevel() {
        return level;
    }

    public UserCredit getUser_credit() {
        return user_credit;
    }

    public UserData getUser_data() {
        return user_data;
    }

    public List<String> getUser_group() {
        return user_group;
    }

    public FollowStateBean getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(FollowStateBean follow_status) {
        this.follow_status = follow_status;
    }

    public FollowStateBean getFollow_state() {
        return follow_state;
    }

    public int getFollow_id() {
        return follow_id;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public int getDigg() {
        return digg;
    }

    public int getDistance() {
        return distance;
    }

    public long getCtime() {
        return ctime;
    }

    public int getIdentityID() {
        return identityID;
    }

    public String getIs_in_blacklist() {
        return is_in_blacklist;
    }

    public void setIs_in_blacklist(String is_in_blacklist) {
        this.is_in_blacklist = is_in_blacklist;
    }

    public String getIs_super_admin() {
        return is_super_admin;
    }

    public int getIs_talent() {
        return is_talent;
    }

    public int getLive_id() {
        return live_id;
    }

    public VerifyInfo getEnterprise_v() {
        return enterprise_v;
    }

    public VerifyInfo getIdentity_v() {
        return identity_v;
    }

    public VerifyInfo getInterest_v() {
        return interest_v;
    }

    public List<RecordBean> getArchives() {
        return archives;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setAtUname(String atUname) {
        this.atUname = atUname;
    }

    /**
     * The sizes of a user picture. Built from a single address, every size is that address.
     */
    public static class AvatarBean implements Serializable {
        private String avatar_big;
        private String avatar_middle;
        private String avatar_small;
        private String avatar_original;

        /**
         * Passing null leaves all four sizes null. Example: new AvatarBean(url) gives url from
         * getAvatar_small() and from getAvatar_original().
         */
        public AvatarBean(String url) {
            this.avatar_big = url;
            this.avatar_middle = url;
            this.avatar_small = url;
            this.avatar_original = url;
        }

        public String getAvatar_original() {
            return avatar_original;
        }

        public String getAvatar_big() {
            return avatar_big;
        }

        public String getAvatar_middle() {
            return avatar_middle;
        }

        public String getAvatar_small() {
            return avatar_small;
        }
    }

    /**
     * following: the user follows him (1); follower: he follows the user.
     */
    public static class FollowStateBean implements Serializable {
        private int following;
        private int follower;

        /**
         * Sets only following; follower stays 0, so a state built locally never claims a follow in
         * the other direction.
         */
        public FollowStateBean(int following) {
            this.following = following;
        }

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

    /**
     * Counts of a user.
     */
    public static class UserData implements Serializable {
        /**
         * These are separate from the outer follower_count and following_count; a change through
         * setFollower_count changes only this bean.
         */
        private int following_count;
        private int follower_count;
        private int weibo_count;
        private long in_fish_sum;
        private long out_fish_sum;

        public int getFollowing_count() {
            return following_count;
        }

        public int getFollower_count() {
            return follower_count;
        }

        public void setFollower_count(int follower_count) {
            this.follower_count = follower_count;
        }

        public int getWeibo_count() {
            return weibo_count;
        }

        public long getIn_fish_sum() {
            return in_fish_sum;
        }

        public long getOut_fish_sum() {
            return out_fish_sum;
        }
    }

    /**
     * Credit level of a user.
     */
    public static class UserCredit implements Serializable {
        /**
         * Separate from the outer level field. The two are read through different getters and may
         * hold different values.
         */
        private ModelUserLevel level;

        public ModelUserLevel getLevel() {
            return level;
        }
    }

    /**
     * A verification of the user (enterprise, identity, interest): its text and contact phone.
     */
    public static class VerifyInfo implements Serializable {
        private String info;
        private String phone;

        public String getInfo() {
            return info;
        }

        public String getPhone() {
            return phone;
        }
    }
}
