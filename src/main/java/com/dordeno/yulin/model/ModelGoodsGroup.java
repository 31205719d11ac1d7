/*
 * Holds one open group purchase: its ids, three time values, the member uid array, sponsor and
 * member user info, a reminder flag, the goods and store it belongs to, and the required and
 * actual member counts. It implements Serializable, so it can pass through Java serialization, and
 * ModelGroupBuyBean keeps a list of these objects in tourdiy_group. Every member is a plain field
 * with accessors, so no count, time or list is derived from another, and values read back are
 * exactly those last set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class ModelGoodsGroup implements Serializable {
    private int tourdiy_id;
    private int tourdiy_group_id;//拼单ID
    /**
     * end_time, create_time and current_time are three separate longs stored exactly as set; no
     * method here subtracts or compares them.
     */
    private long end_time;//拼单剩余时间
    private long create_time;//拼单创建时间
    private long current_time;//当前时间
    /**
     * Member uids are held as strings while sponsor_uid is an int, so matching the sponsor against
     * this array needs a conversion such as String.valueOf or Integer.parseInt.
     */
    private String[] tourdiy_group_member_uids;//拼单开团者和参团者
    private int robot_num;//实际的参团机器人人数
    private UserInfoBean sponsor_user;//开团者信息
    /**
     * members and tourdiy_group_member_uids are set separately, so their lengths and order need
     * not agree, and both stay null until set.
     */
    private List<UserInfoBean> members;//开团者和参团者信息
    private int is_reminder;//是否已经提醒拼团
    private int goods_id;//商品goods_id
    private int goods_commonid;//商品goods_commonid
    private int store_id;//店铺id
    private int status;//商品状态，0下架，1正常，2违规（禁售）
    private int spec_num;//商品规格数量
    /**
     * member_num and member_num_real are set separately and never compared here; with member_num 3
     * and member_num_real 2, the difference of 1 is not stored anywhere and has to be computed
     * from the two getters.
     */
    private int member_num;//拼单规定人数
    private int member_num_real;//拼单实际人数(开团者+参团者)
    private int sponsor_uid;//团主ID

    public int getTourdiy_group_id() {
        return tourdiy_group_id;
    }

    public void setTourdiy_group_id(int tourdiy_group_id) {
        this.tourdiy_group_id = tourdiy_group_id;
    }

    public int getTourdiy_id() {
        return tourdiy_id;
    }

    public void setTourdiy_id(int tourdiy_id) {
        this.tourdiy_id = tourdiy_id;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getSponsor_uid() {
        return sponsor_uid;
    }

    public void setSponsor_uid(int sponsor_uid) {
        this.sponsor_uid = sponsor_uid;
    }

    public int getSpec_num() {
        return spec_num;
    }

    public void setSpec_num(int spec_num) {
        this.spec_num = spec_num;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public int getMember_num_real() {
        return member_num_real;
    }

    public void setMember_num_real(int member_num_real) {
        this.member_num_real = member_num_real;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(int goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public int getRobot_num() {
        return robot_num;
    }

    public void setRobot_num(int robot_num) {
        this.robot_num = robot_num;
    }

    public int getIs_reminder() {
        return is_reminder;
    }

    public void setIs_reminder(int is_reminder) {
        this.is_reminder = is_reminder;
    }

    public String[] getTourdiy_group_member_uids() {
        return tourdiy_group_member_uids;
    }

    /**
     * Keeps the caller's array itself, so writing into it afterwards, or into the array the getter
     * returns, changes this group.
     */
    public void setTourdiy_group_member_uids(String[] tourdiy_group_member_uids) {
        this.tourdiy_group_member_uids = tourdiy_group_member_uids;
    }

    public UserInfoBean getSponsor_user() {
        return sponsor_user;
    }

    public void setSponsor_user(UserInfoBean sponsor_user) {
        this.sponsor_user = sponsor_user;
    }

    public List<UserInfoBean> getMembers() {
        return members;
    }

    public void setMembers(List<UserInfoBean> members) {
        this.members = members;
    }
}
