/*
 * Holds one goods record as a mutable bean. It covers identifiers, categories, media, raw float
 * prices with separately stored preformatted price strings, stock, review and shelf codes, coupon,
 * seckill and activity data, and client-side flags. Each accessor reads or writes a single field
 * directly, with no validation and no derived values, so a raw price and its *_format string can
 * change independently. A multi-type list adapter reads getItemType, which returns whatever
 * setItemType stored. equals and hashCode use goods_commonid when it is present and defer to
 * SociaxItem otherwise; two nested Serializable types carry activity timing text and a per-goods
 * discount and price record.
 */
package com.dordeno.yulin.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Extending SociaxItem requires the checkValid and getUserface overrides below, and implementing
 * MultiItemEntity from com.chad.library is what lets an adapter of that library ask each item for
 * its view type.
 */
public class CommonBean extends SociaxItem implements MultiItemEntity {
    /**
     * id and topic_id are plain ints that play no part in equality; only goods_commonid does.
     */
    private int id;
    private int topic_id;
    /**
     * Identity key for equals and hashCode. Changing it after the bean has been placed in a
     * HashSet or used as a HashMap key changes its hash, and the entry can then no longer be
     * found.
     */
    private String goods_commonid;//商品公共id
    private String goods_name;//商品名
    private int store_id;//商铺编号
    private int cat_id_1;//一级分类
    private int cat_id_2;//二级分类
    private String goods_body;//商品描述
    private String goods_image;//商品图片
    private String goods_video;//	商品视频
    private String goods_attach_ids;//	商品图片附件id
    private String goods_body_attach_ids;//	商品描述附件id
    private int coupon_id;//	优惠券ID
    private int activity_type;//	活动的类型
    private int activity_id;//	活动的ID
    /**
     * Raw price bounds as floats, which cannot hold most decimal amounts exactly (0.1 is stored
     * approximately). The goods_price_*_format strings are stored separately and are never
     * computed from these. Nothing here keeps min at or below max.
     */
    private float goods_price_min;
    private float goods_price_max;
    private String goods_tag_arr;//商品标签
    private String freight_result;//	运费
    private int storage;//库存
    private int goods_verify;//商品审核 0未审核，1审核未通过，2审核通过
    private String goods_verifyremark;//商品审核不通过理由
    private int goods_state;//商品状态 0下架，1正常，10违规（禁售）
    private int click;//浏览次数
    /**
     * ctime and etime are longs, while ActivityExtFormatBean holds its times as ints; no
     * conversion between them happens in this class.
     */
    private long ctime;//	商品发布时间
    private long etime;//商品修改时间
    private String goods_price_min_format;
    private String goods_price_max_format;
    /**
     * Like every boolean field here, old_store and storage_alarm start false until a setter or
     * deserializer changes them.
     */
    private boolean old_store;
    private boolean storage_alarm;//是否库存报警
    /**
     * bodyAttach and attachInfo stay null until set, and their getters hand back the stored list
     * itself, so a caller that edits the returned list edits this bean.
     */
    private List<AttachInfoBean> bodyAttach;
    private String province_name;//商品所在地
    private String city_name;
    private int salenum;
    private int wantnum;
    private int paynum;
    private boolean sign_check;
    private boolean cannotsign_check;
    private boolean is_edit;
    /**
     * The explicit false matches Java's default. The accessor pair is isChecked/setChecked rather
     * than the is_ style used elsewhere.
     */
    private boolean isChecked = false;
    private List<AttachInfoBean> attachInfo;
    private boolean have_tag;
    /**
     * Tags live in three separate holders: tag_arr (TagArrBean list), goods_tags and
     * goods_services (TagArrBeanSimple lists), and the goods_tag_arr string. None is filled from
     * another.
     */
    private  List<TagArrBean> tag_arr;
    private ModelSeckillBean seckill;
    /**
     * type is unrelated to itemType. getItemType reads only itemType, so setting type does not
     * change the view type an adapter sees.
     */
    private int type;
    /**
     * activity_price and activity_price_format are stored independently; updating one leaves the
     * other as it was.
     */
    private float activity_price;//活动的价格
    private String activity_price_format;//活动的价格
    /**
     * Null until set. Code reading goods_data.getXxx() must check for null first.
     */
    private GoodsData goods_data;
    private String commission_price;
    private String commission_proportion;
    private String pic_id;
    private boolean is_set_discount;
    private String goods_index;
    /**
     * All is_* int flags default to 0. The explicit 0 on is_negotiate_price below therefore
     * changes nothing, and an absent value reads as "no".
     */
    private int is_live;//是否已经直播
    private int is_equipment;//是否拥有样品
    private int is_favorite;
    private int is_top;
    private int is_coupon_rid;
    private int is_explain;
    private int is_negotiate_price=0;//是否支持砍价，1：是，0：否，
    private int is_good;
    private String full_price_format;
    private String price_format;
    private ActivityExtFormatBean activity_ext_format;
    private String activity_coupon_after_price_format;
    /**
     * no_threshold_coupon, coupon and coupon_id are three unrelated fields; setting one does not
     * update the others.
     */
    private ModelCoupon no_threshold_coupon;//无门槛优惠券

    public ModelCoupon getNo_threshold_coupon() {
        return no_threshold_coupon;
    }

    public void setNo_threshold_coupon(ModelCoupon no_threshold_coupon) {
        this.no_threshold_coupon = no_threshold_coupon;
    }

    public String getActivity_coupon_after_price_format() {
        return activity_coupon_after_price_format;
    }

    public void setActivity_coupon_after_price_format(String activity_coupon_after_price_format) {
        this.activity_coupon_after_price_format = activity_coupon_after_price_format;
    }

    public int getIs_negotiate_price() {
        return is_negotiate_price;
    }

    public void setIs_negotiate_price(int is_negotiate_price) {
        this.is_negotiate_price = is_negotiate_price;
    }

    /**
     * Declared between accessors, which Java allows. It is a separate int from is_vip, and nothing
     * here keeps the two in agreement.
     */
    private int is_vip_user;

    public int getIs_vip_user() {
        return is_vip_user;
    }

    public void setIs_vip_user(int is_vip_user) {
        this.is_vip_user = is_vip_user;
    }

    public String getPrice_format() {
        return price_format;
    }

    public void setPrice_format(String price_format) {
        this.price_format = price_format;
    }

    public String getFull_price_format() {
        return full_price_format;
    }

    public void setFull_price_format(String full_price_format) {
        this.full_price_format = full_price_format;
    }

    public int getIs_good() {
        return is_good;
    }

    public void setIs_good(int is_good) {
        this.is_good = is_good;
    }

    /**
     * o_num is an int here, whereas CommonLiveSendJsonBean keeps o_num as a String, so copying
     * between them needs a conversion.
     */
    private int o_num;
    private int seller_uid;
    private ModelCoupon coupon;
    private int is_status ;       //	状态 1正常 2锁定
    /**
     * Four min/max pairs of formatted prices (vip, vip after coupon, after coupon) are each kept
     * exactly as supplied. The bean does no arithmetic to produce the after-coupon figures.
     */
    private String goods_vip_price_min_format;
    private String goods_vip_price_max_format;
    private String goods_vip_coupon_after_price_min_format;
    private String goods_vip_coupon_after_price_max_format;
    private String goods_coupon_after_price_min_format;
    private String goods_coupon_after_price_max_format;
    private List<TagArrBeanSimple> goods_tags;
    private List<TagArrBeanSimple> goods_services;
    private SubjectBean topic_bean;
    private String goods_price_reminded;
    /**
     * goods_status and goods_state are separate fields with different code sets; neither is
     * derived from the other.
     */
    private int goods_status;////	商品状态 1正常 0已删除

    public String getGoods_vip_coupon_after_price_min_format() {
        return goods_vip_coupon_after_price_min_format;
    }

    public void setGoods_vip_coupon_after_price_min_format(String goods_vip_coupon_after_price_min_format) {
        this.goods_vip_coupon_after_price_min_format = goods_vip_coupon_after_price_min_format;
    }

    public String getGoods_vip_coupon_after_price_max_format() {
        return goods_vip_coupon_after_price_max_format;
    }

    public void setGoods_vip_coupon_after_price_max_format(String goods_vip_coupon_after_price_max_format) {
        this.goods_vip_coupon_after_price_max_format = goods_vip_coupon_after_price_max_format;
    }

    public String getGoods_coupon_after_price_min_format() {
        return goods_coupon_after_price_min_format;
    }

    public void setGoods_coupon_after_price_min_format(String goods_coupon_after_price_min_format) {
        this.goods_coupon_after_price_min_format = goods_coupon_after_price_min_format;
    }

    public String getGoods_coupon_after_price_max_format() {
        return goods_coupon_after_price_max_format;
    }

    public void setGoods_coupon_after_price_max_format(String goods_coupon_after_price_max_format) {
        this.goods_coupon_after_price_max_format = goods_coupon_after_price_max_format;
    }

    public List<TagArrBeanSimple> getGoods_tags() {
        return goods_tags;
    }

    public void setGoods_tags(List<TagArrBeanSimple> goods_tags) {
        this.goods_tags = goods_tags;
    }

    public List<TagArrBeanSimple> getGoods_services() {
        return goods_services;
    }

    public void setGoods_services(List<TagArrBeanSimple> goods_services) {
        this.goods_services = goods_services;
    }

    public SubjectBean getTopic_bean() {
        return topic_bean;
    }

    public void setTopic_bean(SubjectBean topic_bean) {
        this.topic_bean = topic_bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored itemType, which is 0 until setItemType is called, so an unset bean falls
     * under view type 0 in a multi-type adapter.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Has to be called before the bean is handed to the adapter if it should show under any view
     * type other than 0.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIs_explain() {
        return is_explain;
    }

    public void setIs_explain(int is_explain) {
        this.is_explain = is_explain;
    }

    public int getIs_coupon_rid() {
        return is_coupon_rid;
    }

    public void setIs_coupon_rid(int is_coupon_rid) {
        this.is_coupon_rid = is_coupon_rid;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getO_num() {
        return o_num;
    }

    public void setO_num(int o_num) {
        this.o_num = o_num;
    }

    public int getSeller_uid() {
        return seller_uid;
    }

    public void setSeller_uid(int seller_uid) {
        this.seller_uid = seller_uid;
    }

    public ModelCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(ModelCoupon coupon) {
        this.coupon = coupon;
    }

    public int getIs_status() {
        return is_status;
    }

    public void setIs_status(int is_status) {
        this.is_status = is_status;
    }

    public String getGoods_vip_price_min_format() {
        return goods_vip_price_min_format;
    }

    public void setGoods_vip_price_min_format(String goods_vip_price_min_format) {
        this.goods_vip_price_min_format = goods_vip_price_min_format;
    }

    public String getGoods_vip_price_max_format() {
        return goods_vip_price_max_format;
    }

    public void setGoods_vip_price_max_format(String goods_vip_price_max_format) {
        this.goods_vip_price_max_format = goods_vip_price_max_format;
    }

    /**
     * Returns the GoodsVipDataBean reference as stored; it is null until set.
     */
    public GoodsVipDataBean getGoods_vip_data() {
        return goods_vip_data;
    }

    public void setGoods_vip_data(GoodsVipDataBean goods_vip_data) {
        this.goods_vip_data = goods_vip_data;
    }

    /**
     * Declared after its accessors. Fields can come after the methods that use them, because
     * declaration order inside a class does not limit member access.
     */
    private GoodsVipDataBean goods_vip_data;
    private int is_vip;
    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public String getGoods_price_reminded() {
        return goods_price_reminded;
    }

    public void setGoods_price_reminded(String goods_price_reminded) {
        this.goods_price_reminded = goods_price_reminded;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getCommission_price() {
        return commission_price;
    }

    public void setCommission_price(String commission_price) {
        this.commission_price = commission_price;
    }

    public String getCommission_proportion() {
        return commission_proportion;
    }

    public void setCommission_proportion(String commission_proportion) {
        this.commission_proportion = commission_proportion;
    }

    public String getPic_id() {
        return pic_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    /**
     * The getter is named isIs_set_discount because the boolean field itself already starts with
     * is_.
     */
    public boolean isIs_set_discount() {
        return is_set_discount;
    }

    public void setIs_set_discount(boolean is_set_discount) {
        this.is_set_discount = is_set_discount;
    }

    public List<AttachInfoBean> getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(List<AttachInfoBean> attachInfo) {
        this.attachInfo = attachInfo;
    }

    public boolean isHave_tag() {
        return have_tag;
    }

    public void setHave_tag(boolean have_tag) {
        this.have_tag = have_tag;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * Always returns false, whatever the field values are.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Always returns null, so callers of getUserface on this type must handle a null result.
     */
    @Override
    public String getUserface() {
        return null;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getSalenum() {
        return salenum;
    }

    public void setSalenum(int salenum) {
        this.salenum = salenum;
    }

    public int getWantnum() {
        return wantnum;
    }

    public void setWantnum(int wantnum) {
        this.wantnum = wantnum;
    }

    public int getPaynum() {
        return paynum;
    }

    public void setPaynum(int paynum) {
        this.paynum = paynum;
    }

    public boolean isSign_check() {
        return sign_check;
    }

    public void setSign_check(boolean sign_check) {
        this.sign_check = sign_check;
    }

    public boolean isCannotsign_check() {
        return cannotsign_check;
    }

    public void setCannotsign_check(boolean cannotsign_check) {
        this.cannotsign_check = cannotsign_check;
    }

    public boolean isIs_edit() {
        return is_edit;
    }

    public void setIs_edit(boolean is_edit) {
        this.is_edit = is_edit;
    }

    public ModelSeckillBean getSeckill() {
        return seckill;
    }

    public void setSeckill(ModelSeckillBean seckill) {
        this.seckill = seckill;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(String goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    /**
     * talent_goods_id is a String declared after these accessors. It is independent of
     * goods_commonid and is not used for equality.
     */
    public String getTalent_goods_id() {
        return talent_goods_id;
    }

    public void setTalent_goods_id(String talent_goods_id) {
        this.talent_goods_id = talent_goods_id;
    }

    private  String talent_goods_id;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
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

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * No range check is made, so negative or NaN values are stored as given.
     */
    public float getGoods_price_min() {
        return goods_price_min;
    }

    public void setGoods_price_min(float goods_price_min) {
        this.goods_price_min = goods_price_min;
    }

    public float getGoods_price_max() {
        return goods_price_max;
    }

    public void setGoods_price_max(float goods_price_max) {
        this.goods_price_max = goods_price_max;
    }

    public String getGoods_tag_arr() {
        return goods_tag_arr;
    }

    public void setGoods_tag_arr(String goods_tag_arr) {
        this.goods_tag_arr = goods_tag_arr;
    }

    public String getFreight_result() {
        return freight_result;
    }

    public void setFreight_result(String freight_result) {
        this.freight_result = freight_result;
    }

    /**
     * This storage is separate from GoodsData.storage; neither value is computed from the other.
     */
    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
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

    public int getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(int goods_state) {
        this.goods_state = goods_state;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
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

    public String getGoods_price_min_format() {
        return goods_price_min_format;
    }

    public void setGoods_price_min_format(String goods_price_min_format) {
        this.goods_price_min_format = goods_price_min_format;
    }

    /**
     * seckill_price_min_format is stored apart from the seckill object and is not read from it.
     */
    public String getSeckill_price_min_format() {
        return seckill_price_min_format;
    }

    public void setSeckill_price_min_format(String seckill_price_min_format) {
        this.seckill_price_min_format = seckill_price_min_format;
    }

    private String seckill_price_min_format;

    public String getGoods_price_max_format() {
        return goods_price_max_format;
    }

    public void setGoods_price_max_format(String goods_price_max_format) {
        this.goods_price_max_format = goods_price_max_format;
    }

    public boolean isOld_store() {
        return old_store;
    }

    public void setOld_store(boolean old_store) {
        this.old_store = old_store;
    }

    public boolean isStorage_alarm() {
        return storage_alarm;
    }

    public void setStorage_alarm(boolean storage_alarm) {
        this.storage_alarm = storage_alarm;
    }

    public List<AttachInfoBean> getBodyAttach() {
        return bodyAttach;
    }

    public void setBodyAttach(List<AttachInfoBean> bodyAttach) {
        this.bodyAttach = bodyAttach;
    }

    public String getGoods_index() {
        return goods_index;
    }

    public void setGoods_index(String goods_index) {
        this.goods_index = goods_index;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public int getIs_equipment() {
        return is_equipment;
    }

    public void setIs_equipment(int is_equipment) {
        this.is_equipment = is_equipment;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public List<TagArrBean> getTag_arr() {
        return tag_arr;
    }

    public void setTag_arr(List<TagArrBean> tag_arr) {
        this.tag_arr = tag_arr;
    }

    public float getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(float activity_price) {
        this.activity_price = activity_price;
    }

    public String getActivity_price_format() {
        return activity_price_format;
    }

    public void setActivity_price_format(String activity_price_format) {
        this.activity_price_format = activity_price_format;
    }

    public ActivityExtFormatBean getActivity_ext_format() {
        return activity_ext_format;
    }

    public void setActivity_ext_format(ActivityExtFormatBean activity_ext_format) {
        this.activity_ext_format = activity_ext_format;
    }

    /**
     * Backing field for getItemType/setItemType; it defaults to 0.
     */
    private int itemType;

    public GoodsData getGoods_data() {
        return goods_data;
    }

    public void setGoods_data(GoodsData goods_data) {
        this.goods_data = goods_data;
    }

    /**
     * Activity description plus int start and end times, stored as given. Serializable, so Java
     * serialization of an object holding it does not fail on this member.
     */
    public static class ActivityExtFormatBean implements Serializable {

        private String desc;
        private int starttime;
        private int endtime;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStarttime() {
            return starttime;
        }

        public void setStarttime(int starttime) {
            this.starttime = starttime;
        }

        public int getEndtime() {
            return endtime;
        }

        public void setEndtime(int endtime) {
            this.endtime = endtime;
        }
    }

    /**
     * Per-goods discount and price record. Its goods_commonid is an int, while the outer bean's is
     * a String, so comparing the two needs a conversion. It does not override equals, so two
     * instances are equal only when they are the same object.
     */
    public static class GoodsData implements  Serializable{

        private int is_discount_type;

        public int getIs_discount_type() {
            return is_discount_type;
        }

        public void setIs_discount_type(int is_discount_type) {
            this.is_discount_type = is_discount_type;
        }

        /**
         * discount_goods_id, discount and discount_goods_price are kept as Strings and never
         * parsed here.
         */
        private String discount_goods_id;

        public String getDiscount_goods_id() {
            return discount_goods_id;
        }

        public void setDiscount_goods_id(String discount_goods_id) {
            this.discount_goods_id = discount_goods_id;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getDiscount_goods_price() {
            return discount_goods_price;
        }

        public void setDiscount_goods_price(String discount_goods_price) {
            this.discount_goods_price = discount_goods_price;
        }

        private String discount;
        private String discount_goods_price;
        /**
         * goods_price (float) and goods_price_format (String) are stored separately, and storage
         * and limitation default to 0. Nothing here checks limitation against storage.
         */
        private int goods_id;
        private int goods_commonid;
        private String goods_tag;
        private float goods_price;
        private String goods_price_format;
        private int storage;
        private int limitation;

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

        public String getGoods_tag() {
            return goods_tag;
        }

        public void setGoods_tag(String goods_tag) {
            this.goods_tag = goods_tag;
        }

        public float getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(float goods_price) {
            this.goods_price = goods_price;
        }

        public int getStorage() {
            return storage;
        }

        public void setStorage(int storage) {
            this.storage = storage;
        }

        public int getLimitation() {
            return limitation;
        }

        public void setLimitation(int limitation) {
            this.limitation = limitation;
        }

        public String getGoods_price_format() {
            return goods_price_format;
        }

        public void setGoods_price_format(String goods_price_format) {
            this.goods_price_format = goods_price_format;
        }
    }
    /**
     * Two CommonBeans are equal when the other's goods_commonid is non-empty and matches this
     * one's, regardless of every other field. For example, two beans with id "12" but different
     * names are equal; in every other case super.equals decides.
     */
    @Override
    public boolean equals(Object otherOne) {
        // instanceof is false for null, so equals(null) goes to super.equals.
        if (otherOne instanceof CommonBean) {
            CommonBean other = (CommonBean) otherOne;
            // The emptiness check is made on the argument's id, not this bean's; if the argument's
            // id is empty, the comparison falls through to super.
            if (!NullUtil.isStringEmpty(other.getGoods_commonid())) {
                // When this.goods_commonid is null, String.equals(null) returns false rather than
                // throwing, so a bean with an id never equals one without.
                return other.getGoods_commonid().equals(this.goods_commonid);
            }
        }
        // Reached when otherOne is not a CommonBean, or when its goods_commonid counts as empty.
        return super.equals(otherOne);
    }

    /**
     * Matches equals for beans that have an id: two beans with goods_commonid "12" both hash to
     * "12".hashCode(). Without an id it falls back to the superclass hash.
     */
    @Override
    public int hashCode() {
        if (!NullUtil.isStringEmpty(goods_commonid)) {
            return goods_commonid.hashCode();
        }
        return super.hashCode();
    }

}
