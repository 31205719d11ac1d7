/*
 * Flat data holder for one auction item. It has ninety-two private fields, and each has one getter
 * and one setter that read or overwrite it directly, with no validation and no derived values. Raw
 * numbers and prices sit beside separate preformatted String copies that are never recomputed
 * here. Nested beans carry image, video, store, bond order and address data. Two AuctionLogBean
 * lists hold separate groups of entries, and every object or list is kept by reference as passed
 * in.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class AuctionGoodsBean extends SociaxItem {


    /**
     * An int key: an unset value reads as 0, so a bean built without it cannot be told apart from
     * one whose id really is 0.
     */
    private int auction_goods_id;
    /**
     * A second id kept next to auction_goods_id. The two are stored independently and nothing here
     * relates them.
     */
    private int goods_commonid;
    private String goods_name;
    private int seller_uid;
    private int store_id;
    private int content_category_id;
    /**
     * Only the second category level has a name field; the first level is known here just by
     * cat_id_1.
     */
    private String cat_name_2;
    private int cat_id_1;
    private int cat_id_2;
    private String goods_body;
    /**
     * String form kept beside goods_image_info; setting one does not change the other.
     */
    private String goods_image;
    private String goods_video;
    /**
     * The id strings here and attachInfo or bodyAttach below are separate members. Replacing a
     * list leaves these strings as they were, and the reverse.
     */
    private String goods_attach_ids;
    private String goods_body_attach_ids;
    private int activity_type;
    /**
     * Most price fields are String, so their text is kept exactly as set and no arithmetic happens
     * in this class. Parsing is left to whoever reads them.
     */
    private String start_price;
    private String add_price;
    /**
     * Unlike the String prices, this is a float with about seven significant digits. For example,
     * 12345678.9 is stored as 12345679.0, so large values lose their decimals.
     */
    private float reserve_price;
    private String capped_price;
    private String auction_price;
    /**
     * Held as an int, so only whole numbers fit; a fractional bond must be carried in bond_format
     * instead.
     */
    private int bond;
    /**
     * repeat_num and repeat_progress are independent ints; nothing keeps progress at or below
     * repeat_num.
     */
    private int repeat_num;
    private int repeat_progress;
    /**
     * Lengths are plain ints, and their display text lives separately in preview_length_format and
     * auction_length_format.
     */
    private int preview_length;
    private int auction_length;
    /**
     * start_time and end_time are long, unlike the int time fields further down. Copying one of
     * these into an int field would drop the high bits of values above 2147483647.
     */
    private long start_time;
    private long end_time;
    private int expand_num;
    private int visit_count;
    private int join_count;
    private int subscription_count;
    private int freight_id;
    private int goods_verify;
    private String goods_verifyremark;
    private int status;
    private int auction_status;
    private int bond_status;
    /**
     * verify_time, miss_time, pass_time, last_auction_time and top_time are int and cap at
     * 2147483647.
     */
    private int verify_time;
    private int miss_time;
    private int pass_time;
    private int last_auction_time;
    /**
     * Numeric user id of the latest bidder, kept apart from auction_log. A new log entry does not
     * update it.
     */
    private int last_auction_uid;
    private int auction_num;
    private int is_top;
    private int top_time;
    private int push_status;
    /**
     * ctime, etime and now_time are long, matching start_time and end_time, so these can be
     * compared within one instance without narrowing.
     */
    private long ctime;
    private long etime;
    private long now_time;
    /**
     * A separate String from start_price_format; neither setter touches the other.
     */
    private String temp_start_price_format;
    /**
     * Each _format string is display text stored beside its raw field. Setting start_price, for
     * instance, leaves start_price_format with its old text until it is set too.
     */
    private String start_price_format;
    private String add_price_format;
    private String reserve_price_format;
    private String capped_price_format;
    private String auction_price_format;
    private String bond_format;
    private String preview_length_format;
    private String auction_length_format;
    private AttachInfoBean goods_image_info;
    /**
     * Typed as a nested class of ModelCommodityDetailNew, so this bean depends on that class being
     * present.
     */
    private ModelCommodityDetailNew.VideoInfoBean videoInfo;
    /**
     * The only boolean flag; its getter follows the isOld_store form rather than get, and it
     * defaults to false. The is_ flags are ints defaulting to 0.
     */
    private boolean old_store;
    private int is_live;
    private String province_name;
    private String city_name;
    private int is_equipment;
    private StoreDataBean store_data;
    private int is_subscription;
    /**
     * The bond order object and is_pay_bond_order are set separately, and nothing keeps the flag
     * in line with whether bond_order is null.
     */
    private MallBondBean bond_order;
    private int is_pay_bond_order;
    /**
     * default_address and address_count are independent. A count above 0 does not guarantee
     * default_address is set, as nothing here links them.
     */
    private Address default_address;
    private int address_count;
    /**
     * has_area, freight_name and freight_result are stored as given; freight_result is a String,
     * not a number.
     */
    private int has_area;
    private String freight_name;
    private String freight_result;
    /**
     * Held as a long, while commission_amount_format carries its display text separately.
     */
    private long commission_amount;
    /**
     * The four share strings and is_share are independent; a set flag does not ensure the strings
     * are non-null.
     */
    private String share_title;
    private String share_description;
    private String share_icon;
    private String share_url;
    private int is_share;
    private String commission_amount_format;
    /**
     * A String, while every other count in this class is an int, so it can hold non-numeric text.
     */
    private String anonymous_num;
    private int is_anonymous;
    private int is_commission;
    private int is_open_chart;//第一轮直播是否开放走势图
    private List<AttachInfoBean> attachInfo;
    private List<AttachInfoBean> bodyAttach;
    /**
     * invite_list and auction_log share the AuctionLogBean element type but are separate lists,
     * each replaced only through its own setter.
     */
    private List<AuctionLogBean> invite_list;
    private List<AuctionLogBean> auction_log;
    private int is_price_released;
    private int auction_goods_type;
    private String reward_describe;


    public String getReward_describe() {
        return reward_describe;
    }

    public void setReward_describe(String reward_describe) {
        this.reward_describe = reward_describe;
    }

    public String getAnonymous_num() {
        return anonymous_num;
    }

    public void setAnonymous_num(String anonymous_num) {
        this.anonymous_num = anonymous_num;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public int getIs_commission() {
        return is_commission;
    }

    public void setIs_commission(int is_commission) {
        this.is_commission = is_commission;
    }

    public String getCommission_amount_format() {
        return commission_amount_format;
    }
    public void setCommission_amount_format(String commission_amount_format) {
        this.commission_amount_format = commission_amount_format;
    }



    public int getIs_open_chart() {
        return is_open_chart;
    }
    public void setIs_open_chart(int is_open_chart) {
        this.is_open_chart = is_open_chart;
    }

    public int getIs_price_released() {
        return is_price_released;
    }

    public void setIs_price_released(int is_price_released) {
        this.is_price_released = is_price_released;
    }

    public int getAuction_goods_type() {
        return auction_goods_type;
    }

    public void setAuction_goods_type(int auction_goods_type) {
        this.auction_goods_type = auction_goods_type;
    }

    public long getCommission_amount() {
        return commission_amount;
    }

    public void setCommission_amount(long commission_amount) {
        this.commission_amount = commission_amount;
    }

    public int getHas_area() {
        return has_area;
    }

    public void setHas_area(int has_area) {
        this.has_area = has_area;
    }

    public int getAddress_count() {
        return address_count;
    }

    public void setAddress_count(int address_count) {
        this.address_count = address_count;
    }

    public Address getDefault_address() {
        return default_address;
    }

    public void setDefault_address(Address default_address) {
        this.default_address = default_address;
    }

    public String getFreight_name() {
        return freight_name;
    }

    public void setFreight_name(String freight_name) {
        this.freight_name = freight_name;
    }

    public int getAuction_goods_id() {
        return auction_goods_id;
    }

    public void setAuction_goods_id(int auction_goods_id) {
        this.auction_goods_id = auction_goods_id;
    }

    public int getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(int goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getSeller_uid() {
        return seller_uid;
    }

    public void setSeller_uid(int seller_uid) {
        this.seller_uid = seller_uid;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public void setContent_category_id(int content_category_id) {
        this.content_category_id = content_category_id;
    }

    public String getCat_name_2() {
        return cat_name_2;
    }

    public void setCat_name_2(String cat_name_2) {
        this.cat_name_2 = cat_name_2;
    }

    public int getCat_id_1() {
        return cat_id_1;
    }

    public void setCat_id_1(int cat_id_1) {
        this.cat_id_1 = cat_id_1;
    }

    public int getCat_id_2() {
        return cat_id_2;
    }

    public void setCat_id_2(int cat_id_2) {
        this.cat_id_2 = cat_id_2;
    }

    public String getGoods_body() {
        return goods_body;
    }

    public void setGoods_body(String goods_body) {
        this.goods_body = goods_body;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_video() {
        return goods_video;
    }

    public void setGoods_video(String goods_video) {
        this.goods_video = goods_video;
    }

    public String getGoods_attach_ids() {
        return goods_attach_ids;
    }

    public void setGoods_attach_ids(String goods_attach_ids) {
        this.goods_attach_ids = goods_attach_ids;
    }

    public String getGoods_body_attach_ids() {
        return goods_body_attach_ids;
    }

    public void setGoods_body_attach_ids(String goods_body_attach_ids) {
        this.goods_body_attach_ids = goods_body_attach_ids;
    }

    public int getActivity_type() {
        return activity_type;
    }

    /**
     * Reports false for every instance, whatever fields are set.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Reports null for every instance; goods_image and share_icon are not consulted.
     */
    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Setter for activity_type, placed after the two overrides rather than next to
     * getActivity_type.
     */
    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public String getStart_price() {
        return start_price;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public String getAdd_price() {
        return add_price;
    }

    public void setAdd_price(String add_price) {
        this.add_price = add_price;
    }

    /**
     * Returns the float as stored, including any rounding described for reserve_price.
     */
    public float getReserve_price() {
        return reserve_price;
    }

    public void setReserve_price(float reserve_price) {
        this.reserve_price = reserve_price;
    }

    public String getCapped_price() {
        return capped_price;
    }

    public void setCapped_price(String capped_price) {
        this.capped_price = capped_price;
    }

    public String getAuction_price() {
        return auction_price;
    }

    public void setAuction_price(String auction_price) {
        this.auction_price = auction_price;
    }

    public int getBond() {
        return bond;
    }

    public void setBond(int bond) {
        this.bond = bond;
    }

    public int getRepeat_num() {
        return repeat_num;
    }

    public void setRepeat_num(int repeat_num) {
        this.repeat_num = repeat_num;
    }

    public int getRepeat_progress() {
        return repeat_progress;
    }

    public void setRepeat_progress(int repeat_progress) {
        this.repeat_progress = repeat_progress;
    }

    public int getPreview_length() {
        return preview_length;
    }

    public void setPreview_length(int preview_length) {
        this.preview_length = preview_length;
    }

    public int getAuction_length() {
        return auction_length;
    }

    public void setAuction_length(int auction_length) {
        this.auction_length = auction_length;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getExpand_num() {
        return expand_num;
    }

    public void setExpand_num(int expand_num) {
        this.expand_num = expand_num;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

    public int getJoin_count() {
        return join_count;
    }

    public void setJoin_count(int join_count) {
        this.join_count = join_count;
    }

    public int getSubscription_count() {
        return subscription_count;
    }

    public void setSubscription_count(int subscription_count) {
        this.subscription_count = subscription_count;
    }

    public int getFreight_id() {
        return freight_id;
    }

    public void setFreight_id(int freight_id) {
        this.freight_id = freight_id;
    }

    public int getGoods_verify() {
        return goods_verify;
    }

    public void setGoods_verify(int goods_verify) {
        this.goods_verify = goods_verify;
    }

    public String getGoods_verifyremark() {
        return goods_verifyremark;
    }

    public void setGoods_verifyremark(String goods_verifyremark) {
        this.goods_verifyremark = goods_verifyremark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAuction_status() {
        return auction_status;
    }

    public void setAuction_status(int auction_status) {
        this.auction_status = auction_status;
    }

    public int getBond_status() {
        return bond_status;
    }

    public void setBond_status(int bond_status) {
        this.bond_status = bond_status;
    }

    public int getVerify_time() {
        return verify_time;
    }

    public void setVerify_time(int verify_time) {
        this.verify_time = verify_time;
    }

    public int getMiss_time() {
        return miss_time;
    }

    public void setMiss_time(int miss_time) {
        this.miss_time = miss_time;
    }

    public int getPass_time() {
        return pass_time;
    }

    public void setPass_time(int pass_time) {
        this.pass_time = pass_time;
    }

    public int getLast_auction_time() {
        return last_auction_time;
    }

    public void setLast_auction_time(int last_auction_time) {
        this.last_auction_time = last_auction_time;
    }

    public int getLast_auction_uid() {
        return last_auction_uid;
    }

    public void setLast_auction_uid(int last_auction_uid) {
        this.last_auction_uid = last_auction_uid;
    }

    public int getAuction_num() {
        return auction_num;
    }

    public void setAuction_num(int auction_num) {
        this.auction_num = auction_num;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getTop_time() {
        return top_time;
    }

    public void setTop_time(int top_time) {
        this.top_time = top_time;
    }

    public int getPush_status() {
        return push_status;
    }

    public void setPush_status(int push_status) {
        this.push_status = push_status;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public long getNow_time() {
        return now_time;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    public String getTemp_start_price_format() {
        return temp_start_price_format;
    }

    public void setTemp_start_price_format(String temp_start_price_format) {
        this.temp_start_price_format = temp_start_price_format;
    }

    public String getStart_price_format() {
        return start_price_format;
    }

    public void setStart_price_format(String start_price_format) {
        this.start_price_format = start_price_format;
    }

    public String getAdd_price_format() {
        return add_price_format;
    }

    public void setAdd_price_format(String add_price_format) {
        this.add_price_format = add_price_format;
    }

    public String getReserve_price_format() {
        return reserve_price_format;
    }

    public void setReserve_price_format(String reserve_price_format) {
        this.reserve_price_format = reserve_price_format;
    }

    public String getCapped_price_format() {
        return capped_price_format;
    }

    public void setCapped_price_format(String capped_price_format) {
        this.capped_price_format = capped_price_format;
    }

    public String getAuction_price_format() {
        return auction_price_format;
    }

    public void setAuction_price_format(String auction_price_format) {
        this.auction_price_format = auction_price_format;
    }

    public String getBond_format() {
        return bond_format;
    }

    public void setBond_format(String bond_format) {
        this.bond_format = bond_format;
    }

    public String getPreview_length_format() {
        return preview_length_format;
    }

    public void setPreview_length_format(String preview_length_format) {
        this.preview_length_format = preview_length_format;
    }

    public String getAuction_length_format() {
        return auction_length_format;
    }

    public void setAuction_length_format(String auction_length_format) {
        this.auction_length_format = auction_length_format;
    }

    public AttachInfoBean getGoods_image_info() {
        return goods_image_info;
    }

    public void setGoods_image_info(AttachInfoBean goods_image_info) {
        this.goods_image_info = goods_image_info;
    }

    public ModelCommodityDetailNew.VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(ModelCommodityDetailNew.VideoInfoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Boolean accessor named with is instead of get, unlike the int flags whose getters keep the
     * get form.
     */
    public boolean isOld_store() {
        return old_store;
    }

    public void setOld_store(boolean old_store) {
        this.old_store = old_store;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getIs_equipment() {
        return is_equipment;
    }

    public void setIs_equipment(int is_equipment) {
        this.is_equipment = is_equipment;
    }

    public StoreDataBean getStore_data() {
        return store_data;
    }

    public void setStore_data(StoreDataBean store_data) {
        this.store_data = store_data;
    }

    public int getIs_subscription() {
        return is_subscription;
    }

    public void setIs_subscription(int is_subscription) {
        this.is_subscription = is_subscription;
    }

    public MallBondBean getBond_order() {
        return bond_order;
    }

    public void setBond_order(MallBondBean bond_order) {
        this.bond_order = bond_order;
    }

    public int getIs_pay_bond_order() {
        return is_pay_bond_order;
    }

    public void setIs_pay_bond_order(int is_pay_bond_order) {
        this.is_pay_bond_order = is_pay_bond_order;
    }

    public String getFreight_result() {
        return freight_result;
    }

    public void setFreight_result(String freight_result) {
        this.freight_result = freight_result;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_description() {
        return share_description;
    }

    public void setShare_description(String share_description) {
        this.share_description = share_description;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public List<AttachInfoBean> getAttachInfo() {
        return attachInfo;
    }

    /**
     * Stores the caller's list object itself, so later changes through that list are visible here.
     * The same holds for bodyAttach, invite_list and auction_log.
     */
    public void setAttachInfo(List<AttachInfoBean> attachInfo) {
        this.attachInfo = attachInfo;
    }

    public List<AttachInfoBean> getBodyAttach() {
        return bodyAttach;
    }

    public void setBodyAttach(List<AttachInfoBean> bodyAttach) {
        this.bodyAttach = bodyAttach;
    }

    /**
     * Its setter comes after the invite_list pair below rather than next to this getter.
     */
    public List<AuctionLogBean> getAuction_log() {
        return auction_log;
    }

    public List<AuctionLogBean> getInvite_list() {
        return invite_list;
    }

    public void setInvite_list(List<AuctionLogBean> invite_list) {
        this.invite_list = invite_list;
    }

    public void setAuction_log(List<AuctionLogBean> auction_log) {
        this.auction_log = auction_log;
    }
}
