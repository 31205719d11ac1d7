/*
 * Holds a record for one user, keyed by vip_id and uid. It covers an invite code, commission in
 * raw and formatted form, growth and level progress numbers, two timestamps, parent links, and two
 * nested VipLevel snapshots for the current and next level. All state is plain fields behind
 * unchecked getters and setters, and no method derives one field from another. Related values
 * therefore agree only when whoever fills the object sets them together: commission with
 * commission_format, growth_value with level_percent, and now_level_info with the level_now_
 * bounds. The two boolean fields are read through isIs_ getters.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;

public class VipBean implements Serializable {

    private int vip_id;
    /**
     * Raw int commission; commission_format is a separate string, and setting one does not change
     * the other.
     */
    private int commission;
    private int uid;
    /**
     * Null until set; stored and returned as given, with no format check.
     */
    private String invite_code;
    private int current_vip_status;
    private int growth_value;
    private int current_vip_type;
    /**
     * Two long timestamps with no check that the valid time precedes the expiration time; both
     * default to zero.
     */
    private long current_valid_time;
    private long current_expiration_time;
    private String commission_format;
    private int level;
    /**
     * Primitive boolean defaulting to false. Its getter is isIs_show_pay, following the JavaBean
     * is-prefix pattern applied to the field name as written.
     */
    private boolean is_show_pay;
    private int have_days;
    private String parent_commission_format;
    private String parent_upper_commission_format;
    /**
     * Progress figures for the current level, none computed here. For example, growth_value 150
     * with level_now_start 100 and level_now_end 200 does not make level_percent read 50 unless it
     * is set that way.
     */
    private int level_growth_reduce;
    private int level_now_start;
    private int level_now_end;
    private int level_num;
    private String level_percent;
    /**
     * Two user ids, zero when unset. Nothing checks them against parent_info, which is set
     * separately.
     */
    private int parent_promotion_uid;
    private int parent_upper_promotion_uid;
    private boolean is_valid;
    private int invite_user_num;
    private UserInfoBean parent_info;
    /**
     * Both VipLevel snapshots are null until set, and nothing checks that the next level's start
     * follows the current level's end.
     */
    private VipLevel now_level_info;
    private VipLevel nex_level_info;
    /**
     * Two plain ints with no range check; this class does not read them.
     */
    private int sort_invite_level;
    private int sort_grow_level;
    /**
     * Display string set directly, never derived from level or commission.
     */
    private String mall_vip_reduce_format;

    public String getMall_vip_reduce_format() {
        return mall_vip_reduce_format;
    }

    public void setMall_vip_reduce_format(String mall_vip_reduce_format) {
        this.mall_vip_reduce_format = mall_vip_reduce_format;
    }

    public int getSort_grow_level() {
        return sort_grow_level;
    }

    public void setSort_grow_level(int sort_grow_level) {
        this.sort_grow_level = sort_grow_level;
    }

    public int getSort_invite_level() {
        return sort_invite_level;
    }

    public void setSort_invite_level(int sort_invite_level) {
        this.sort_invite_level = sort_invite_level;
    }

    public VipLevel getNow_level_info() {
        return now_level_info;
    }

    public void setNow_level_info(VipLevel now_level_info) {
        this.now_level_info = now_level_info;
    }

    public VipLevel getNex_level_info() {
        return nex_level_info;
    }

    public void setNex_level_info(VipLevel nex_level_info) {
        this.nex_level_info = nex_level_info;
    }

    public UserInfoBean getParent_info() {
        return parent_info;
    }

    public void setParent_info(UserInfoBean parent_info) {
        this.parent_info = parent_info;
    }

    public int getInvite_user_num() {
        return invite_user_num;
    }

    public void setInvite_user_num(int invite_user_num) {
        this.invite_user_num = invite_user_num;
    }


    /**
     * Non-static inner class. Each instance holds a reference to an enclosing VipBean and must be
     * created through one, as in bean.new VipLevel(). Serializing a VipLevel also writes that
     * VipBean.
     */
    public  class VipLevel implements Serializable{

        private int id;
        private String level_name;
        private int level;
        /**
         * Stored as given, with no check that start is at most end; whether the bounds are
         * inclusive is not fixed by this class.
         */
        private int start;
        private int end;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }



    public int getVip_id() {
        return vip_id;
    }

    public void setVip_id(int vip_id) {
        this.vip_id = vip_id;
    }

    public int getCommission() {
        return commission;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getCurrent_vip_status() {
        return current_vip_status;
    }

    public void setCurrent_vip_status(int current_vip_status) {
        this.current_vip_status = current_vip_status;
    }

    public int getGrowth_value() {
        return growth_value;
    }

    public void setGrowth_value(int growth_value) {
        this.growth_value = growth_value;
    }

    public int getCurrent_vip_type() {
        return current_vip_type;
    }

    public void setCurrent_vip_type(int current_vip_type) {
        this.current_vip_type = current_vip_type;
    }

    public long getCurrent_valid_time() {
        return current_valid_time;
    }

    public void setCurrent_valid_time(long current_valid_time) {
        this.current_valid_time = current_valid_time;
    }

    public long getCurrent_expiration_time() {
        return current_expiration_time;
    }

    public void setCurrent_expiration_time(long current_expiration_time) {
        this.current_expiration_time = current_expiration_time;
    }

    public String getCommission_format() {
        return commission_format;
    }

    public void setCommission_format(String commission_format) {
        this.commission_format = commission_format;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the stored flag only; nothing else is consulted.
     */
    public boolean isIs_show_pay() {
        return is_show_pay;
    }

    public void setIs_show_pay(boolean is_show_pay) {
        this.is_show_pay = is_show_pay;
    }

    public int getHave_days() {
        return have_days;
    }

    public void setHave_days(int have_days) {
        this.have_days = have_days;
    }

    public String getParent_commission_format() {
        return parent_commission_format;
    }

    public void setParent_commission_format(String parent_commission_format) {
        this.parent_commission_format = parent_commission_format;
    }

    public String getParent_upper_commission_format() {
        return parent_upper_commission_format;
    }

    public void setParent_upper_commission_format(String parent_upper_commission_format) {
        this.parent_upper_commission_format = parent_upper_commission_format;
    }

    public int getLevel_growth_reduce() {
        return level_growth_reduce;
    }

    public void setLevel_growth_reduce(int level_growth_reduce) {
        this.level_growth_reduce = level_growth_reduce;
    }

    public int getLevel_now_start() {
        return level_now_start;
    }

    public void setLevel_now_start(int level_now_start) {
        this.level_now_start = level_now_start;
    }

    public int getLevel_now_end() {
        return level_now_end;
    }

    public void setLevel_now_end(int level_now_end) {
        this.level_now_end = level_now_end;
    }

    public int getLevel_num() {
        return level_num;
    }

    public void setLevel_num(int level_num) {
        this.level_num = level_num;
    }

    public String getLevel_percent() {
        return level_percent;
    }

    public void setLevel_percent(String level_percent) {
        this.level_percent = level_percent;
    }

    public int getParent_upper_promotion_uid() {
        return parent_upper_promotion_uid;
    }

    public void setParent_upper_promotion_uid(int parent_upper_promotion_uid) {
        this.parent_upper_promotion_uid = parent_upper_promotion_uid;
    }

    public int getParent_promotion_uid() {
        return parent_promotion_uid;
    }

    public void setParent_promotion_uid(int parent_promotion_uid) {
        this.parent_promotion_uid = parent_promotion_uid;
    }

    /**
     * Returns the stored flag as set; it does not look at current_expiration_time or
     * current_vip_status.
     */
    public boolean isIs_valid() {
        return is_valid;
    }

    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }
}
