package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.HeadWear;
import com.dordeno.yulin.model.UserApprove;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user account: the logged-in user (Thinksns.getMy(), with its oauth token pair) or a user of a
 * list. Read from a server user object with these keys: uid (required), uname, avatar (an object
 * with avatar_big / avatar_middle / avatar_small, or one address), intro, location, certInfo,
 * cert_phone, is_verify_mobile, identityID, user_group_ids and weiba_customize_ids (an array or a
 * comma list), user_data (following_count, follower_count, weibo_count), follow_status.following,
 * level, headwear, background, vip_info, user_group, and, in a login reply, oauth_token and
 * oauth_token_secret.
 */
public class ModelUser extends SociaxItem {
    private int uid;
    private String userName;
    private String password;
    private String token;
    private String secret;
    /**
     * The large picture (avatar_big).
     */
    private String face;
    /**
     * The picture of list rows and heads (avatar_middle).
     */
    private String userface;
    /**
     * The small picture (avatar_small).
     */
    private String postUface;
    private String intro;
    private String location;
    private String certInfo;
    private String cert_phone;
    private int is_verify_mobile;
    private int identityID;
    /**
     * The user groups, as a comma list ("8,21").
     */
    private String user_group_ids;
    /**
     * The subscribed circles, as a comma list.
     */
    private String weiba_customize_ids;
    /**
     * How many users this user follows.
     */
    private int followersCount;
    /**
     * How many users follow this user (fans).
     */
    private int followedCount;
    private int weiboCount;
    private boolean followed;
    private ModelUserLevel userLevel;
    private HeadWear headwear;
    private HeadWear background;
    private VipBean vip_info;
    private UserApprove userApprove;
    /**
     * Set by the search list: a recommended user, and the first of them (which carries the heading).
     */
    private boolean isRecomment;
    private boolean isRecommendFirst;
    /**
     * A page to open with the token once the login is done.
     */
    private String token_url;

    /**
     * A user known only by id, name and oauth pair (e.g. after a third-party login), to be
     * loaded in full from the server.
     */
    public ModelUser(int uid, String userName, String password, String token, String secret) {
        this.uid = uid;
        this.userName = userName;
        this.password = password;
        this.token = token;
        this.secret = secret;
    }

    /**
     * @throws DataInvalidException when the object has no uid
     */
    public ModelUser(JSONObject data) throws DataInvalidException {
        super(data);
        uid = data.optInt("uid");
        if (uid <= 0) {
            throw new DataInvalidException("user without uid: " + data);
        }
        userName = data.optString("uname");
        token = data.optString("oauth_token", null);
        secret = data.optString("oauth_token_secret", null);
        JSONObject avatar = data.optJSONObject("avatar");
        if (avatar != null) {
            face = firstNotEmpty(avatar.optString("avatar_big"), avatar.optString("avatar_middle"), avatar.optString("avatar_small"));
            userface = firstNotEmpty(avatar.optString("avatar_middle"), face);
            postUface = firstNotEmpty(avatar.optString("avatar_small"), userface);
        } else {
            face = data.optString("avatar", null);
            userface = face;
            postUface = face;
        }
        intro = data.optString("intro");
        location = data.optString("location");
        certInfo = data.optString("certInfo");
        cert_phone = data.optString("cert_phone");
        is_verify_mobile = data.optInt("is_verify_mobile");
        identityID = data.optInt("identityID");
        user_group_ids = commaList(data.opt("user_group_ids"));
        weiba_customize_ids = commaList(data.opt("weiba_customize_ids"));
        JSONObject userData = data.optJSONObject("user_data");
        if (userData != null) {
            followersCount = userData.optInt("following_count");
            followedCount = userData.optInt("follower_count");
            weiboCount = userData.optInt("weibo_count");
        }
        JSONObject followStatus = data.optJSONObject("follow_status");
        followed = followStatus != null && followStatus.optInt("following") == 1;
        Gson gson = new Gson();
        userLevel = read(gson, data.optJSONObject("level"), ModelUserLevel.class);
        headwear = read(gson, data.optJSONObject("headwear"), HeadWear.class);
        background = read(gson, data.optJSONObject("background"), HeadWear.class);
        vip_info = read(gson, data.optJSONObject("vip_info"), VipBean.class);
        userApprove = new UserApprove(data);
    }

    private static <T> T read(Gson gson, JSONObject object, Class<T> cls) {
        return object == null ? null : gson.fromJson(object.toString(), cls);
    }

    private static String firstNotEmpty(String... values) {
        for (String value : values) {
            if (!NullUtil.isStringEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * An array value as "a,b,c"; a plain value as it is; nothing as "".
     */
    private static String commaList(Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(array.opt(i));
            }
            return builder.toString();
        }
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public String getSecretToken() {
        return secret;
    }

    public String getFace() {
        return face;
    }

    public String getPostUface() {
        return postUface;
    }

    public String getIntro() {
        return intro;
    }

    public String getLocation() {
        return location;
    }

    public String getCertInfo() {
        return certInfo;
    }

    public String getCert_phone() {
        return cert_phone;
    }

    public int getIs_verify_mobile() {
        return is_verify_mobile;
    }

    public int getIdentityID() {
        return identityID;
    }

    public String getUser_group_ids() {
        return user_group_ids == null ? "" : user_group_ids;
    }

    public String getWeiba_customize_ids() {
        return weiba_customize_ids;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public int getWeiboCount() {
        return weiboCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public ModelUserLevel getUserLevel() {
        return userLevel;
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

    public void setBackground(HeadWear background) {
        this.background = background;
    }

    public VipBean getVip_info() {
        return vip_info;
    }

    public void setVip_info(VipBean vip_info) {
        this.vip_info = vip_info;
    }

    public UserApprove getUserApprove() {
        return userApprove;
    }

    public void setIsRecomment(boolean isRecomment) {
        this.isRecomment = isRecomment;
    }

    public void setIsRecommendFirst(boolean isRecommendFirst) {
        this.isRecommendFirst = isRecommendFirst;
    }

    public void setToken_url(String token_url) {
        this.token_url = token_url;
    }

    /**
     * A user is usable once it has an id.
     */
    @Override
    public boolean checkValid() {
        return uid > 0;
    }

    @Override
    public String getUserface() {
        return userface;
    }

    /**
     * Two user objects stand for the same user when their ids are equal, so a user taken from
     * Thinksns.getMy() can be found in and removed from a list of likers.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof ModelUser && ((ModelUser) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }
}
