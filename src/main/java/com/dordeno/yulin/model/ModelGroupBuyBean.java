/*
 * Assembles one group-buy result from nested parts: a TourdiyBean with content, rule and time
 * values, two TourdiyGoodsBean entries, a list of successful groups and a list of open groups held
 * as ModelGoodsGroup. The three nested types are static and Serializable, as is ModelGoodsGroup,
 * so those parts can be serialized with the outer object, while serializing the UserInfoBean
 * members depends on that type being Serializable too. All members are plain fields with
 * accessors; nothing here computes prices, counts or times, so callers read each value exactly as
 * it was set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * 拼单
 */

public class ModelGroupBuyBean implements Serializable {
    private TourdiyBean tourdiy;
    /**
     * tourdiy_goods and tourdiy_goods_common share the TourdiyGoodsBean type but are separate
     * fields; setting one leaves the other unchanged, and either may be null.
     */
    private TourdiyGoodsBean tourdiy_goods;
    private TourdiyGoodsBean tourdiy_goods_common;
    /**
     * TourdiySuccessBean carries only sponsor_uid, sponsor_user and tourdiy_group_id, a subset of
     * the fields of ModelGoodsGroup, the element type of tourdiy_group.
     */
    private List<TourdiySuccessBean> tourdiy_group_success;//拼单成功
    private List<ModelGoodsGroup> tourdiy_group;

    public List<ModelGoodsGroup> getTourdiy_group() {
        return tourdiy_group;
    }

    /**
     * Setters keep the caller's list itself, so adding to that list later changes what the getter
     * returns.
     */
    public void setTourdiy_group(List<ModelGoodsGroup> tourdiy_group) {
        this.tourdiy_group = tourdiy_group;
    }

    public TourdiyBean getTourdiy() {
        return tourdiy;
    }

    public void setTourdiy(TourdiyBean tourdiy) {
        this.tourdiy = tourdiy;
    }

    public TourdiyGoodsBean getTourdiy_goods() {
        return tourdiy_goods;
    }

    public void setTourdiy_goods(TourdiyGoodsBean tourdiy_goods) {
        this.tourdiy_goods = tourdiy_goods;
    }

    public TourdiyGoodsBean getTourdiy_goods_common() {
        return tourdiy_goods_common;
    }

    public void setTourdiy_goods_common(TourdiyGoodsBean tourdiy_goods_common) {
        this.tourdiy_goods_common = tourdiy_goods_common;
    }

    public List<TourdiySuccessBean> getTourdiy_group_success() {
        return tourdiy_group_success;
    }

    public void setTourdiy_group_success(List<TourdiySuccessBean> tourdiy_group_success) {
        this.tourdiy_group_success = tourdiy_group_success;
    }

    /**
     * Carries just enough to identify one group and its sponsor; sponsor_uid and sponsor_user are
     * set separately, so nothing keeps the id equal to the user object's id.
     */
    public static class TourdiySuccessBean implements Serializable {
        private int sponsor_uid;
        private UserInfoBean sponsor_user;
        private int tourdiy_group_id;

        public int getTourdiy_group_id() {
            return tourdiy_group_id;
        }

        public void setTourdiy_group_id(int tourdiy_group_id) {
            this.tourdiy_group_id = tourdiy_group_id;
        }

        public int getSponsor_uid() {
            return sponsor_uid;
        }

        public void setSponsor_uid(int sponsor_uid) {
            this.sponsor_uid = sponsor_uid;
        }

        public UserInfoBean getSponsor_user() {
            return sponsor_user;
        }

        public void setSponsor_user(UserInfoBean sponsor_user) {
            this.sponsor_user = sponsor_user;
        }
    }

    /**
     * Holds price, stock and member figures for group goods; the float prices and the formatted
     * strings are set independently, so a formatted string is not regenerated when a float changes
     * and can disagree with it.
     */
    public static class TourdiyGoodsBean implements Serializable {
        /**
         * goods_price and tourdiy_goods_price are floats. A float cannot hold every decimal price
         * exactly: 0.1 is stored approximately.
         */
        private float goods_price;
        /**
         * goods_price_format and tourdiy_goods_price_format pair with the two float prices, while
         * the min and max strings give price ranges across specs and have no float counterpart
         * here.
         */
        private String goods_price_format;
        private String tourdiy_coupon_after_min_format;//拼团优惠券最小价格
        private String tourdiy_coupon_after_max_format;//拼团优惠券最大价格
        private String tourdiy_goods_price_format;//拼团价-格式化后
        private String tourdiy_price_min_format;//拼团规格最小价
        private String tourdiy_price_max_format;//拼团规格最大价
        private String goods_price_min_format;//商品规格最小价
        private String goods_price_max_format;//商品规格最大价
        private float tourdiy_goods_price;//拼团价
        /**
         * is_sellout, is_sponsor_free and is_zero are ints, not booleans, and their setters take
         * any value.
         */
        private int is_sellout;//是否已下架
        /**
         * amount and member_num are stored separately and never compared here; with amount 5 and
         * member_num 3, the two missing members are not stored and have to be computed from the
         * getters.
         */
        private int amount;//成团所需人数
        private int amount_sell;//库存
        private int member_num;//成团已有人数
        private int is_sponsor_free;//是否团主免费
        private int is_zero;

        public String getTourdiy_coupon_after_min_format() {
            return tourdiy_coupon_after_min_format;
        }

        public void setTourdiy_coupon_after_min_format(String tourdiy_coupon_after_min_format) {
            this.tourdiy_coupon_after_min_format = tourdiy_coupon_after_min_format;
        }

        public String getTourdiy_coupon_after_max_format() {
            return tourdiy_coupon_after_max_format;
        }

        public void setTourdiy_coupon_after_max_format(String tourdiy_coupon_after_max_format) {
            this.tourdiy_coupon_after_max_format = tourdiy_coupon_after_max_format;
        }

        public String getGoods_price_format() {
            return goods_price_format;
        }

        public void setGoods_price_format(String goods_price_format) {
            this.goods_price_format = goods_price_format;
        }

        public String getTourdiy_goods_price_format() {
            return tourdiy_goods_price_format;
        }

        public void setTourdiy_goods_price_format(String tourdiy_goods_price_format) {
            this.tourdiy_goods_price_format = tourdiy_goods_price_format;
        }

        public float getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(float goods_price) {
            this.goods_price = goods_price;
        }

        public int getIs_sellout() {
            return is_sellout;
        }

        public void setIs_sellout(int is_sellout) {
            this.is_sellout = is_sellout;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getMember_num() {
            return member_num;
        }

        public void setMember_num(int member_num) {
            this.member_num = member_num;
        }

        public String getTourdiy_price_min_format() {
            return tourdiy_price_min_format;
        }

        public void setTourdiy_price_min_format(String tourdiy_price_min_format) {
            this.tourdiy_price_min_format = tourdiy_price_min_format;
        }

        public String getTourdiy_price_max_format() {
            return tourdiy_price_max_format;
        }

        public void setTourdiy_price_max_format(String tourdiy_price_max_format) {
            this.tourdiy_price_max_format = tourdiy_price_max_format;
        }

        public String getGoods_price_min_format() {
            return goods_price_min_format;
        }

        public void setGoods_price_min_format(String goods_price_min_format) {
            this.goods_price_min_format = goods_price_min_format;
        }

        public String getGoods_price_max_format() {
            return goods_price_max_format;
        }

        public void setGoods_price_max_format(String goods_price_max_format) {
            this.goods_price_max_format = goods_price_max_format;
        }

        public int getAmount_sell() {
            return amount_sell;
        }

        public void setAmount_sell(int amount_sell) {
            this.amount_sell = amount_sell;
        }

        public float getTourdiy_goods_price() {
            return tourdiy_goods_price;
        }

        public void setTourdiy_goods_price(float tourdiy_goods_price) {
            this.tourdiy_goods_price = tourdiy_goods_price;
        }

        public int getIs_sponsor_free() {
            return is_sponsor_free;
        }

        public void setIs_sponsor_free(int is_sponsor_free) {
            this.is_sponsor_free = is_sponsor_free;
        }

        public int getIs_zero() {
            return is_zero;
        }

        public void setIs_zero(int is_zero) {
            this.is_zero = is_zero;
        }
    }

    public static class TourdiyBean implements Serializable {
        private String content;
        private String activity_rule;//活动规则
        /**
         * The live and surplus start and end values are four independent longs; no method here
         * derives one pair from the other or from a clock, so all four are read exactly as set.
         */
        private long live_starttime;//开始时间
        private long live_endtime;//结束时间
        private long surplus_starttime;//剩余开始时间
        private long surplus_endtime;//剩余结束时间
        /**
         * state is an int that the setter accepts without checking, and no method here branches on
         * it.
         */
        private int state;//是否正在开团

        public long getSurplus_starttime() {
            return surplus_starttime;
        }

        public void setSurplus_starttime(long surplus_starttime) {
            this.surplus_starttime = surplus_starttime;
        }

        public long getSurplus_endtime() {
            return surplus_endtime;
        }

        public void setSurplus_endtime(long surplus_endtime) {
            this.surplus_endtime = surplus_endtime;
        }

        public long getLive_starttime() {
            return live_starttime;
        }

        public void setLive_starttime(long live_starttime) {
            this.live_starttime = live_starttime;
        }

        public long getLive_endtime() {
            return live_endtime;
        }

        public void setLive_endtime(long live_endtime) {
            this.live_endtime = live_endtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getActivity_rule() {
            return activity_rule;
        }

        public void setActivity_rule(String activity_rule) {
            this.activity_rule = activity_rule;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
