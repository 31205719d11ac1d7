/*
 * Holds one invite record tied to an auction_goods_id: counts, commission amounts both as raw
 * integers and as preformatted text, a has_pass flag, an mtime, and the inviting user with a
 * nested avatar. Every member is a plain getter or setter with no validation, so zero, negative or
 * null values are stored and returned exactly as given. UserInfo and Avatar are non-static inner
 * classes, so each instance is bound to an enclosing outer instance. All three classes implement
 * Serializable, so a whole record can be handed around as one object.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class AuctionInviteBean implements Serializable {

    private int id;
    private int invite_uid;
    private int invite_num;
    /**
     * Raw integer commission. Nothing in this class derives invite_commission_format from it, so
     * the two are set separately and can disagree if only one is updated.
     */
    private int invite_commission;
    private int has_pass;
    private int auction_goods_id;
    private int mtime;
    private String invite_commission_format;
    private UserInfo user_info;

    /**
     * Expected commission, again a raw int kept apart from its _format counterpart below; fields
     * that are never set stay at 0 or null.
     */
    private int invite_commission_expect;
    private String invite_commission_expect_format;//预期拍得者佣金
    private String percentage_expect;//预期比例(还需要邀请多少人的百分比)

    public int getHas_pass() {
        return has_pass;
    }

    public void setHas_pass(int has_pass) {
        this.has_pass = has_pass;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInvite_uid() {
        return invite_uid;
    }

    public void setInvite_uid(int invite_uid) {
        this.invite_uid = invite_uid;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public int getInvite_commission() {
        return invite_commission;
    }

    public void setInvite_commission(int invite_commission) {
        this.invite_commission = invite_commission;
    }

    public int getAuction_goods_id() {
        return auction_goods_id;
    }

    public void setAuction_goods_id(int auction_goods_id) {
        this.auction_goods_id = auction_goods_id;
    }

    public int getMtime() {
        return mtime;
    }

    public void setMtime(int mtime) {
        this.mtime = mtime;
    }

    public String getInvite_commission_format() {
        return invite_commission_format;
    }

    public void setInvite_commission_format(String invite_commission_format) {
        this.invite_commission_format = invite_commission_format;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public int getInvite_commission_expect() {
        return invite_commission_expect;
    }

    public void setInvite_commission_expect(int invite_commission_expect) {
        this.invite_commission_expect = invite_commission_expect;
    }

    public String getInvite_commission_expect_format() {
        return invite_commission_expect_format;
    }

    public void setInvite_commission_expect_format(String invite_commission_expect_format) {
        this.invite_commission_expect_format = invite_commission_expect_format;
    }

    public String getPercentage_expect() {
        return percentage_expect;
    }

    public void setPercentage_expect(String percentage_expect) {
        this.percentage_expect = percentage_expect;
    }

    /**
     * Non-static, so code outside an AuctionInviteBean method needs an outer instance to create
     * one, as in outer.new UserInfo(). getAvatar returns null until setAvatar is called, so
     * callers reaching avatar data must check it first.
     */
    public class UserInfo implements Serializable {

        private int uid;
        private String uname;
        private Avatar avatar;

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

        public Avatar getAvatar() {
            return avatar;
        }

        public void setAvatar(Avatar avatar) {
            this.avatar = avatar;
        }

        /**
         * Also non-static, this time inside UserInfo, so creating one needs a UserInfo instance.
         * It carries only the avatar_middle string, which is null until set.
         */
        public class Avatar implements Serializable {

            private String avatar_middle;

            public String getAvatar_middle() {
                return avatar_middle;
            }

            public void setAvatar_middle(String avatar_middle) {
                this.avatar_middle = avatar_middle;
            }
        }
    }

}
