/*
 * Holds one entry of an auction's bid log: bidder id, a long creation time, a status code,
 * preformatted price strings, anonymity fields, invite figures and the bidder's UserInfoBean.
 * Every member is a plain getter or setter with no checks, so values are stored and returned
 * exactly as set, and unset fields remain 0 or null.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;

public class AuctionLogBean implements Serializable {

    private int id;
    private int uid;
    private long ctime;
    private int status;
    /**
     * Prices arrive as ready-made text only. This class keeps no numeric price, so there is
     * nothing here to compute with.
     */
    private String auction_price_format;
    private String add_price_format;
    /**
     * The bidder profile uses the shared UserInfoBean type, not the inner UserInfo class of
     * AuctionInviteBean, so the two are not interchangeable.
     */
    private UserInfoBean user_info;

    /**
     * Stored as a plain int with no range check, so any integer, not just the two documented ones,
     * is kept and returned unchanged.
     */
    private int is_anonymous;//是否匿名(0:不是;1:是)
    private int anonymous_num;//匿名序号

    private int invite_num;//拍卖邀请的人数
    /**
     * Unlike in AuctionInviteBean, the commission figures here exist only as formatted strings,
     * with no raw integer beside them.
     */
    private String invite_commission_format;
    private String invite_commission_expect_format;
    private String percentage_expect;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPercentage_expect() {
        return percentage_expect;
    }

    public void setPercentage_expect(String percentage_expect) {
        this.percentage_expect = percentage_expect;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public String getInvite_commission_format() {
        return invite_commission_format;
    }

    public void setInvite_commission_format(String invite_commission_format) {
        this.invite_commission_format = invite_commission_format;
    }

    public String getInvite_commission_expect_format() {
        return invite_commission_expect_format;
    }

    public void setInvite_commission_expect_format(String invite_commission_expect_format) {
        this.invite_commission_expect_format = invite_commission_expect_format;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public int getAnonymous_num() {
        return anonymous_num;
    }

    public void setAnonymous_num(int anonymous_num) {
        this.anonymous_num = anonymous_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuction_price_format() {
        return auction_price_format;
    }

    public void setAuction_price_format(String auction_price_format) {
        this.auction_price_format = auction_price_format;
    }

    public String getAdd_price_format() {
        return add_price_format;
    }

    public void setAdd_price_format(String add_price_format) {
        this.add_price_format = add_price_format;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }
}
