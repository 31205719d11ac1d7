/*
 * Holds a goods comment whose author may arrive as flat uid and uname fields or nested in
 * user_info. getUname and getUid prefer the flat values and fall back to user_info, and getToName
 * builds on getUname. The avatar comes from user_info alone.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

/**
 * A comment on a goods item.
 */
public class ModelComment extends SociaxItem {
    private int comment_id;
    private int goods_comment_id;
    private int goods_id;
    private String content;
    private String ctime;
    private UserInfoBean user_info;
    private int uid;
    private String uname;

    public int getComment_id() {
        return comment_id;
    }

    public int getGoods_comment_id() {
        return goods_comment_id;
    }

    public void setGoods_comment_id(int goods_comment_id) {
        this.goods_comment_id = goods_comment_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * The name of the comment's author.
     */
    public String getUname() {
        // Falls back only when uname is empty and user_info exists. When user_info is null, the
        // empty uname is returned as it is.
        if (NullUtil.isStringEmpty(uname) && user_info != null) {
            return user_info.getUname();
        }
        return uname;
    }

    /**
     * The name a reply to this comment is addressed to ("回复@name："): the comment's author.
     */
    public String getToName() {
        return getUname();
    }

    public int getUid() {
        // A uid of 0 counts as unset. For example, uid 0 with user_info's uid 12 gives 12, while
        // any non-zero uid wins over user_info.
        return uid == 0 && user_info != null ? user_info.getUid() : uid;
    }

    @Override
    public boolean checkValid() {
        // Only goods_comment_id is checked: zero or a negative value makes the comment invalid,
        // whatever comment_id holds.
        return goods_comment_id > 0;
    }

    @Override
    public String getUserface() {
        // Without user_info, no avatar is available and this returns null.
        return user_info != null ? user_info.getAvatar_big() : null;
    }
}
