/*
 * Holds one user's summary: identity strings, post and follow counts kept as strings, VIP, credit
 * and level objects, store and brand weiba state, numeric pending-work flags, and live, talent and
 * shipping data. Every accessor stores or returns its field unchanged and nothing is computed, so
 * callers read the fields directly. The outer class is not Serializable, though its nested
 * TalentBean is.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAdminWeiBa;
import com.dordeno.yulin.t4.model.ModelUserCredit;
import com.dordeno.yulin.t4.model.ModelUserLevel;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.model.VipBean;

import java.io.Serializable;
import java.util.List;

public class MyHomeInfoBean {

    private int uid;
    private String uname;
    private String intro;
    private String avatar;
    /**
     * The three counts are Strings, so any arithmetic needs parsing by the caller, and each can be
     * null when unset.
     */
    private String weibo_count;
    private String follower_count;
    private String following_count;
    private VipBean vip_info;
    /**
     * is_avatar and ischeck are booleans and read false when never set.
     */
    private boolean is_avatar;
    private UserCreditBean user_credit;
    private RecordBean archive;
    private String authenticate;
    private boolean ischeck;
    private String level_src;
    private String brand_store_verifyremark;

    private StoreDataBean store_info;//实体店相关
    /**
     * have_brand_store is a separate int from is_has_store and store_info; nothing here keeps the
     * three in step.
     */
    private int have_brand_store;
    private int evaluate1_count;
    private int is_open_commission;// int 是否开启佣金功能：0：否，1：是
    private ModelWeiba brand_weiba_info;//品牌圈相关
    /**
     * hobby_weiba_list is null until set, and its getter returns the stored list itself.
     */
    private List<ModelAdminWeiBa> hobby_weiba_list;

    private int is_has_store;//0 无实体店 1 实体店待审核 2 实体店已关闭 4 审核通过
    private List<String> user_group;
    private List<String> user_group_id;

    /**
     * These are ints stored as given with no range check, so a value outside the commented 0 or 1
     * passes through unchanged.
     */
    private int cart_goods_num; // 购物车商品数
    private int has_unconfirm; // 待确认交易 0 没有，1 有
    private int after_sale_num; // 待处理售后 0 没有，1 有
    private int fail_goods_num; // 待处理拍卖商品 0 没有，1 有
    private int fail_auction_goods_num; // 待处理流拍商品 0 没有，1 有
    private int trade_has_unconfirm; // 待确认（买入）交易申请 0 没有，1 有
    private int trade_has_undelivered; // 待发货(卖出) 交易 0 没有，1 有
    private int store_has_undelivered  ; // 实体店未发货交易数 0无，1有
    private int store_after_sale_num; // 待处理店铺售后 0 没有，1 有
    /**
     * live_info stays null until set, so check it before reading its contents.
     */
    private LiveBean live_info; // 开播信息

    /**
     * authrize_status defaults to 0 when unset, which the field comment lists as a real state, so
     * an unset value cannot be told apart from that state.
     */
    public int getAuthrize_status() {
        return authrize_status;
    }

    public void setAuthrize_status(int authrize_status) {
        this.authrize_status = authrize_status;
    }

    private  int authrize_status;//0 待上传<申请不通过，请重试|下一步> 重新申请达人 1 待审核 2 未认证 3 已认证 4 拒绝认证

    /**
     * talent is null until set; its nested type is declared further down.
     */
    private TalentBean talent;//达人信息

    public TalentBean getTalent() {
        return talent;
    }

    public void setTalent(TalentBean talent) {
        this.talent = talent;
    }


    /**
     * shipping_list is null until set, and its getter returns the stored list, not a copy.
     */
    private List<LogisticalInfoBean> shipping_list; // 物流信息

    public List<LogisticalInfoBean> getShipping_list() {
        return shipping_list;
    }

    public void setShipping_list(List<LogisticalInfoBean> shipping_list) {
        this.shipping_list = shipping_list;
    }

    public ModelWeiba getBrand_weiba_info() {
        return brand_weiba_info;
    }

    public void setBrand_weiba_info(ModelWeiba brand_weiba_info) {
        this.brand_weiba_info = brand_weiba_info;
    }

    public List<ModelAdminWeiBa> getHobby_weiba_list() {
        return hobby_weiba_list;
    }

    public void setHobby_weiba_list(List<ModelAdminWeiBa> hobby_weiba_list) {
        this.hobby_weiba_list = hobby_weiba_list;
    }

    public int getIs_open_commission() {
        return is_open_commission;
    }

    public void setIs_open_commission(int is_open_commission) {
        this.is_open_commission = is_open_commission;
    }

    public int getEvaluate1_count() {
        return evaluate1_count;
    }

    public void setEvaluate1_count(int evaluate1_count) {
        this.evaluate1_count = evaluate1_count;
    }

    /**
     * Returns level_src; isLevel_src further down returns the same field, so either method reads
     * it.
     */
    public String getLevel_src() {
        return level_src;
    }

    public int getHave_brand_store() {
        return have_brand_store;
    }

    public void setHave_brand_store(int have_brand_store) {
        this.have_brand_store = have_brand_store;
    }

    public String getBrand_store_verifyremark() {
        return brand_store_verifyremark;
    }

    public void setBrand_store_verifyremark(String brand_store_verifyremark) {
        this.brand_store_verifyremark = brand_store_verifyremark;
    }

    public StoreDataBean getStore_info() {
        return store_info;
    }

    public void setStore_info(StoreDataBean store_info) {
        this.store_info = store_info;
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWeibo_count() {
        return weibo_count;
    }

    public void setWeibo_count(String weibo_count) {
        this.weibo_count = weibo_count;
    }

    public String getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(String follower_count) {
        this.follower_count = follower_count;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(String following_count) {
        this.following_count = following_count;
    }

    public VipBean getVip_info() {
        return vip_info;
    }

    public void setVip_info(VipBean vip_info) {
        this.vip_info = vip_info;
    }

    public boolean isIs_avatar() {
        return is_avatar;
    }

    public void setIs_avatar(boolean is_avatar) {
        this.is_avatar = is_avatar;
    }

    /**
     * Returns the same String as getLevel_src; despite the is prefix, the result is not a boolean.
     */
    public String isLevel_src() {
        return level_src;
    }

    public void setLevel_src(String level_src) {
        this.level_src = level_src;
    }

    public UserCreditBean getUser_credit() {
        return user_credit;
    }

    public void setUser_credit(UserCreditBean user_credit) {
        this.user_credit = user_credit;
    }

    /**
     * user_group and user_group_id are two String lists kept in separate fields; nothing here
     * keeps them the same length or order.
     */
    public List<String> getUser_group() {
        return user_group;
    }

    public void setUser_group(List<String> user_group) {
        this.user_group = user_group;
    }

    public List<String> getUser_group_id() {
        return user_group_id;
    }

    public void setUser_group_id(List<String> user_group_id) {
        this.user_group_id = user_group_id;
    }

    public RecordBean getArchive() {
        return archive;
    }

    public void setArchive(RecordBean archive) {
        this.archive = archive;
    }

    public String getAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(String authenticate) {
        this.authenticate = authenticate;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public int getCart_goods_num() {
        return cart_goods_num;
    }

    public void setCart_goods_num(int cart_goods_num) {
        this.cart_goods_num = cart_goods_num;
    }

    public int getHas_unconfirm() {
        return has_unconfirm;
    }

    public void setHas_unconfirm(int has_unconfirm) {
        this.has_unconfirm = has_unconfirm;
    }

    public int getAfter_sale_num() {
        return after_sale_num;
    }

    public void setAfter_sale_num(int after_sale_num) {
        this.after_sale_num = after_sale_num;
    }

    public int getIs_has_store() {
        return is_has_store;
    }

    public void setIs_has_store(int is_has_store) {
        this.is_has_store = is_has_store;
    }

    public int getStore_has_undelivered() {
        return store_has_undelivered;
    }

    public void setStore_has_undelivered(int store_has_undelivered) {
        this.store_has_undelivered = store_has_undelivered;
    }

    public int getFail_goods_num() {
        return fail_goods_num;
    }

    public void setFail_goods_num(int fail_goods_num) {
        this.fail_goods_num = fail_goods_num;
    }

    public int getFail_auction_goods_num() {
        return fail_auction_goods_num;
    }

    public void setFail_auction_goods_num(int fail_auction_goods_num) {
        this.fail_auction_goods_num = fail_auction_goods_num;
    }

    public int getStore_after_sale_num() {
        return store_after_sale_num;
    }

    public void setStore_after_sale_num(int store_after_sale_num) {
        this.store_after_sale_num = store_after_sale_num;
    }

    public LiveBean getLive_info() {
        return live_info;
    }

    public void setLive_info(LiveBean live_info) {
        this.live_info = live_info;
    }

    public int getTrade_has_undelivered() {
        return trade_has_undelivered;
    }

    public void setTrade_has_undelivered(int trade_has_undelivered) {
        this.trade_has_undelivered = trade_has_undelivered;
    }

    public int getTrade_has_unconfirm() {
        return trade_has_unconfirm;
    }

    public void setTrade_has_unconfirm(int trade_has_unconfirm) {
        this.trade_has_unconfirm = trade_has_unconfirm;
    }

    //达人信息
    public static class TalentBean implements Serializable{
        /**
         * TalentBean implements Serializable without a serialVersionUID, so its stream identity
         * comes from its shape; id, level and weiba_id default to 0 when unset.
         */
        private  int id;
        private int level;
        private int weiba_id;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getWeiba_id() {
            return weiba_id;
        }

        public void setWeiba_id(int weiba_id) {
            this.weiba_id = weiba_id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
  
    /**
     * Static and not Serializable, unlike TalentBean; its three parts are each null until set, and
     * the getters return the stored objects themselves.
     */
    public static class UserCreditBean {
        /**
         * credit : {"income":1,"expend":2}
         * creditType : {"experience":"0","score":"8"}
         * level : {"level":0,"user_group_id":45}
         */

        private ModelUserCredit.CreditBean credit;
        private CreditTypeBean creditType;
        private ModelUserLevel level;

        public ModelUserCredit.CreditBean getCredit() {
            return credit;
        }

        public void setCredit(ModelUserCredit.CreditBean credit) {
            this.credit = credit;
        }

        public CreditTypeBean getCreditType() {
            return creditType;
        }

        public void setCreditType(CreditTypeBean creditType) {
            this.creditType = creditType;
        }

        public ModelUserLevel getLevel() {
            return level;
        }

        public void setLevel(ModelUserLevel level) {
            this.level = level;
        }

        /**
         * Static, so it is created without a UserCreditBean; experience and score are Strings, so
         * numeric use needs parsing and either can be null.
         */
        public static class CreditTypeBean {
            /**
             * experience : 0
             * score : 8
             */

            private String experience;
            private String score;

            public String getExperience() {
                return experience;
            }

            public void setExperience(String experience) {
                this.experience = experience;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }

}
