/*
 * Holds the data for one event as plain fields. The fields cover ids for the event, its room and a
 * live_uid user, prize and gift settings, join rules and counters, five timestamps, and nested
 * user and gift objects. It extends SociaxItem, so it can be passed wherever that base type is
 * expected, and it overrides getUserface and checkValid with fixed results. Every field is read
 * and written only through unchecked getters and setters, so values stay exactly as whoever fills
 * the object supplies them. Each timestamp has two setters, one taking long and one taking int,
 * and both write the same field.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModleEventInfo extends SociaxItem{

    /**
     * Ids default to zero until a setter runs; nothing here checks that they are positive or refer
     * to anything.
     */
    private int event_id;
    private int room_id;
    private int live_uid;
    /**
     * Held as a raw int with no enum or range check, so any value set is kept and returned
     * unchanged.
     */
    private int event_type;
    private String prize_name;
    private int prize_num;
    private int live_gift_id;
    private String live_gift_name;
    private int live_gift_num;
    /**
     * Null until set; this class never compares it with anything, it only stores and returns it.
     */
    private String join_password;
    private int end_gift_num;
    /**
     * The time fields are long so that both setter overloads can fill them; an int argument widens
     * without loss, so setAdd_time(123456) and setAdd_time(123456L) leave the same state.
     */
    private long add_time;
    private long end_time;
    private long early_time;
    private long expire_time;
    private long now_time;
    /**
     * Join rule and counters kept as ints; no method keeps join_count and other_count related to
     * each other or to any list.
     */
    private int join_type;
    private int join_count;
    private int other_count;
    /**
     * Status and the two is_ flags are ints rather than booleans, so any integer is accepted and
     * none is interpreted in this class.
     */
    private int status;
    private int is_server;
    private int is_early;
    private int time_step;
    private int join_state;
    /**
     * Both nested objects are null until set, and their getters hand back the stored reference
     * itself, so changes made through it show up here.
     */
    private UserInfoBean user_info;
    private ModelLiveGift gift_info;
    private int follower_count;
    private int add_follower_count;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public int getAdd_follower_count() {
        return add_follower_count;
    }

    public void setAdd_follower_count(int add_follower_count) {
        this.add_follower_count = add_follower_count;
    }

    /**
     * Long overload of this setter. The int overload further down writes the same field, and a
     * call binds to one or the other by the argument's static type.
     */
    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setEarly_time(long early_time) {
        this.early_time = early_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    public ModelLiveGift getGift_info() {
        return gift_info;
    }

    public void setGift_info(ModelLiveGift gift_info) {
        this.gift_info = gift_info;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getLive_uid() {
        return live_uid;
    }

    public void setLive_uid(int live_uid) {
        this.live_uid = live_uid;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public int getPrize_num() {
        return prize_num;
    }

    public void setPrize_num(int prize_num) {
        this.prize_num = prize_num;
    }

    public int getLive_gift_id() {
        return live_gift_id;
    }

    public void setLive_gift_id(int live_gift_id) {
        this.live_gift_id = live_gift_id;
    }

    public String getLive_gift_name() {
        return live_gift_name;
    }

    public void setLive_gift_name(String live_gift_name) {
        this.live_gift_name = live_gift_name;
    }

    public int getLive_gift_num() {
        return live_gift_num;
    }

    public void setLive_gift_num(int live_gift_num) {
        this.live_gift_num = live_gift_num;
    }

    public String getJoin_password() {
        return join_password;
    }

    public void setJoin_password(String join_password) {
        this.join_password = join_password;
    }

    public int getEnd_gift_num() {
        return end_gift_num;
    }

    public void setEnd_gift_num(int end_gift_num) {
        this.end_gift_num = end_gift_num;
    }

    public int getJoin_type() {
        return join_type;
    }

    public void setJoin_type(int join_type) {
        this.join_type = join_type;
    }

    public int getJoin_count() {
        return join_count;
    }

    public void setJoin_count(int join_count) {
        this.join_count = join_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getOther_count() {
        return other_count;
    }

    public void setOther_count(int other_count) {
        this.other_count = other_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_server() {
        return is_server;
    }

    public void setIs_server(int is_server) {
        this.is_server = is_server;
    }

    public int getIs_early() {
        return is_early;
    }

    public void setIs_early(int is_early) {
        this.is_early = is_early;
    }

    public int getTime_step() {
        return time_step;
    }

    public void setTime_step(int time_step) {
        this.time_step = time_step;
    }

    public long getAdd_time() {
        return add_time;
    }

    /**
     * Int overload; assigning to the long field widens the value, so the result matches the long
     * overload for every int.
     */
    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public long getEarly_time() {
        return early_time;
    }

    public void setEarly_time(int early_time) {
        this.early_time = early_time;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public long getNow_time() {
        return now_time;
    }

    public void setNow_time(int now_time) {
        this.now_time = now_time;
    }

    public int getJoin_state() {
        return join_state;
    }

    public void setJoin_state(int join_state) {
        this.join_state = join_state;
    }

    /**
     * Returns null whatever the state; user_info is not consulted.
     */
    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Returns false whatever the field values hold; no field is inspected.
     */
    @Override
    public boolean checkValid() {
        return false;
    }
}
