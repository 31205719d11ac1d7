/*
 * Holds one live room for the lists and live screens, and extends SociaxItem so it can be handled
 * as a SociaxItem. It overrides checkValid to accept a record keyed by either id or room_id, and
 * getUserface to take the host's middle avatar from user_info without throwing when parts are
 * missing. Flat fields hold ids, int flags, stream addresses, counters and share text. Nested
 * objects hold the host, follow state, levels, coupons, tasks, tags, ads and goods, plus two
 * static classes for the red packet and the auction lots. Only title, status, watch_count,
 * admire_count, fish_count, the four share fields and umeng_weiba_name have setters.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.io.Serializable;
import java.util.List;

/**
 * A live room (or one recorded live) as the live lists, the home feed and the live screens get it.
 * is_auction marks an auction live; status 1 means live now. admire_count and watch_count are
 * updated from the chat room while the list shows.
 */
public class LiveBean extends SociaxItem {
    /**
     * id and room_id are separate keys, and either may be 0. checkValid passes if one of them is
     * positive, so code that needs a particular key must check that key itself.
     */
    private int id;
    private int room_id;
    private int live_uid;
    private int trailer_id;
    private int weiba_id;
    private String title;
    private String cover;
    private int type;
    private int status;
    private int is_auction;
    private int is_business;
    private int is_disable;
    private int is_fans_coupons;
    private int is_host_user;
    private int is_lock;
    private int is_room_admin;
    /**
     * The chat room key is kept as a String, unlike the numeric room_id.
     */
    private String chat_room_id;
    private String play_url;
    private String push_url;
    private String video_url;
    private int code_rate;
    private int weight;
    private int step_count;
    private int step_hot_index;
    /**
     * The hot index and the watch and admire counters are long, so totals above the int limit of
     * 2,147,483,647 still fit.
     */
    private long hot_index;
    private long watch_count;
    private long admire_count;
    private long fish_pmoney;
    private int fish_count;
    /**
     * These goods counts are stored apart from goods_list and live_goods_commons_list; nothing in
     * this class keeps them equal to the list sizes.
     */
    private int goods_num;
    private int live_goods_num;
    private long auction_time_span;
    private long ctime;
    private long stime;
    private long time_span;
    private String province;
    private String city;
    private String topic_name;
    /**
     * A String, unlike the numeric counters, so no arithmetic is done on it here.
     */
    private String topic_count;
    private String system_message;
    private String official_system_message;
    /**
     * The four share fields have setters, so a caller can replace the share title, text, address
     * and image before sharing.
     */
    private String sharetitle;
    private String sharedescription;
    private String shareurl;
    private String shareimg;
    private UserInfoBean user_info;
    private UserInfoBean.FollowStateBean follow_state;
    private ModleEventInfo event_info;
    /**
     * room_level and fans_room_level share the RoomLevelBean type but are separate fields.
     */
    private RoomLevelBean room_level;
    private RoomLevelBean fans_room_level;
    private SuperRoomBean super_room_info;
    /**
     * Null unless filled, like every object field here, so check it before reading the packet's
     * status or timing.
     */
    private LiveRedpackage live_redpackage;
    private AuctionGoodsData auction_goods_data;
    /**
     * The two goods lists hold different element types: GoodsBean here and LivePlayerGoodsBean in
     * live_goods_commons_list.
     */
    private List<GoodsBean> goods_list;
    private List<LivePlayerGoodsBean> live_goods_commons_list;
    /**
     * is_fans_coupons is a separate int flag; nothing in this class ties it to whether this list
     * is null or empty.
     */
    private List<ModelCoupon> fans_coupons_list;
    private List<LiveTaskBean> live_task_list;
    private List<ModelRoomTag> room_tags;
    /**
     * live_ad is a list of ads, while live_self_event holds a single ModelAds.
     */
    private List<ModelAds> live_ad;
    private ModelAds live_self_event;
    /**
     * Where the room was opened from, for statistics.
     */
    private String umeng_weiba_name;

    public int getId() {
        return id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getLive_uid() {
        return live_uid;
    }

    public int getTrailer_id() {
        return trailer_id;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets a caller change the live state of a record it already holds without building a new one.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_auction() {
        return is_auction;
    }

    public int getIs_business() {
        return is_business;
    }

    public int getIs_disable() {
        return is_disable;
    }

    public int getIs_fans_coupons() {
        return is_fans_coupons;
    }

    public int getIs_host_user() {
        return is_host_user;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getIs_room_admin() {
        return is_room_admin;
    }

    public String getChat_room_id() {
        return chat_room_id;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getPush_url() {
        return push_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getCode_rate() {
        return code_rate;
    }

    public int getWeight() {
        return weight;
    }

    public int getStep_count() {
        return step_count;
    }

    public int getStep_hot_index() {
        return step_hot_index;
    }

    public long getHot_index() {
        return hot_index;
    }

    public long getWatch_count() {
        return watch_count;
    }

    /**
     * Replaces the stored count rather than adding to it, so callers must pass the new total.
     */
    public void setWatch_count(long watch_count) {
        this.watch_count = watch_count;
    }

    public long getAdmire_count() {
        return admire_count;
    }

    public void setAdmire_count(long admire_count) {
        this.admire_count = admire_count;
    }

    public long getFish_pmoney() {
        return fish_pmoney;
    }

    public int getFish_count() {
        return fish_count;
    }

    /**
     * Replaces the stored fish count, like the other count setters.
     */
    public void setFish_count(int fish_count) {
        this.fish_count = fish_count;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public int getLive_goods_num() {
        return live_goods_num;
    }

    public long getAuction_time_span() {
        return auction_time_span;
    }

    public long getCtime() {
        return ctime;
    }

    public long getStime() {
        return stime;
    }

    public long getTime_span() {
        return time_span;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_count() {
        return topic_count;
    }

    public String getSystem_message() {
        return system_message;
    }

    public String getOfficial_system_message() {
        return official_system_message;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedescription() {
        return sharedescription;
    }

    public void setSharedescription(String sharedescription) {
        this.sharedescription = sharedescription;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public UserInfoBean.FollowStateBean getFollow_state() {
        return follow_state;
    }

    public ModleEventInfo getEvent_info() {
        return event_info;
    }

    public RoomLevelBean getRoom_level() {
        return room_level;
    }

    public RoomLevelBean getFans_room_level() {
        return fans_room_level;
    }

    public SuperRoomBean getSuper_room_info() {
        return super_room_info;
    }

    public LiveRedpackage getLive_redpackage() {
        return live_redpackage;
    }

    public AuctionGoodsData getAuction_goods_data() {
        return auction_goods_data;
    }

    public List<GoodsBean> getGoods_list() {
        return goods_list;
    }

    public List<LivePlayerGoodsBean> getLive_goods_commons_list() {
        return live_goods_commons_list;
    }

    public List<ModelCoupon> getFans_coupons_list() {
        return fans_coupons_list;
    }

    public List<LiveTaskBean> getLive_task_list() {
        return live_task_list;
    }

    public List<ModelRoomTag> getRoom_tags() {
        return room_tags;
    }

    public List<ModelAds> getLive_ad() {
        return live_ad;
    }

    public ModelAds getLive_self_event() {
        return live_self_event;
    }

    /**
     * Write-only here: this class has no getter for umeng_weiba_name.
     */
    public void setUmeng_weiba_name(String umeng_weiba_name) {
        this.umeng_weiba_name = umeng_weiba_name;
    }

    @Override
    public boolean checkValid() {
        // Passes when either key is positive. For example, id 0 with room_id 57 is valid, while
        // both at 0 (the int default) or both negative is not.
        return id > 0 || room_id > 0;
    }

    @Override
    public String getUserface() {
        // Returns null when user_info or its avatar object is null, and otherwise the value of
        // getAvatar_middle, so callers need a null check before loading it.
        return user_info != null && user_info.getAvatar() != null ? user_info.getAvatar().getAvatar_middle() : null;
    }

    /**
     * The red packet running in the room: status 1 while it can be grabbed, timing the time left.
     */
    public static class LiveRedpackage implements Serializable {
        private int redpackage_id;
        /**
         * This status belongs to the red packet and is separate from the room status of the outer
         * record.
         */
        private int status;
        /**
         * A long stored as given; nothing here counts it down, so any countdown must be driven by
         * the caller.
         */
        private long timing;

        public int getRedpackage_id() {
            return redpackage_id;
        }

        public int getStatus() {
            return status;
        }

        public long getTiming() {
            return timing;
        }
    }

    /**
     * The lots of an auction live: how many, which one is on and how many are left.
     */
    public static class AuctionGoodsData implements Serializable {
        private List<GoodsBean> auction_goods_list;
        /**
         * These three counts are plain ints; nothing in this class checks them against each other
         * or against the size of auction_goods_list.
         */
        private int auction_sum;
        private int auction_now_num;
        private int auction_last_num;

        public List<GoodsBean> getAuction_goods_list() {
            return auction_goods_list;
        }

        public int getAuction_sum() {
            return auction_sum;
        }

        public int getAuction_now_num() {
            return auction_now_num;
        }

        public int getAuction_last_num() {
            return auction_last_num;
        }
    }
}
