/*
 * Holds one commodity's detail data as a mutable bean: prices both as a float and as preformatted
 * strings, ids, stock and sales counters, share text, media, evaluations, address data, and nested
 * groups for activity, video and discount data. No method computes anything, since every accessor
 * reads or writes one field directly, so the object holds only what has been passed to its
 * setters. The static nested classes DiscountBean, ActivityDataBean and VideoInfoBean group
 * related fields the same way and, like the outer class, implement Serializable so the whole graph
 * can go through Java serialization. References passed to setters, lists included, are stored as
 * they are, so the caller and this object share them.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelDiscount;
import com.dordeno.yulin.t4.model.ModelDiscountGoods;
import com.dordeno.yulin.t4.model.ModelGoodEvaluateList;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes each class's stream version from its
 * structure, and adding, removing or retyping a field means instances serialized before the change
 * can no longer be read back. Serialization also walks every non-null referenced object, such as
 * the lists and the ModelAds in jump_info, so each must be Serializable at run time or writing
 * throws NotSerializableException.
 */
public class ModelCommodityDetailNew implements Serializable {

    /**
     * These four price strings are stored independently. Nothing in the class derives one from
     * another or from goods_price, so whatever fills the object decides whether they agree, and
     * each stays null until set.
     */
    private String activity_price_format;
    private String activity_coupon_after_price_format;
    private String goods_vip_coupon_after_price_format;
    private String goods_coupon_after_price_format;
    /**
     * Held by reference and null, not empty, until setGoods_common_coupon is called, so readers
     * must handle both a null and an empty list.
     */
    private List<ModelCoupon> goods_common_coupon;

    /**
     * As an int this reads 0 until set, so an object filled without it reports nothing in the
     * cart.
     */
    private int cart_goods_num;	// 该商品在购物车已添加数量
    private FreeShippingBean full_package;	// 包邮商品

    private CatRankBean goods_rank;

    /**
     * An unset int is 0, which falls in the non-director case. The setter accepts any int without
     * checking for 0 or 1.
     */
    private int is_director;// 0-非主管  1-主管

    private ModelAds jump_info;//跳转信息
    private int goods_id;
    private int goods_commonid;
    private String goods_name;
    private int store_id;
    private int cat_id_1;
    private int cat_id_2;
    private String goods_image;
    private String goods_video;
    private String goods_attach_ids;
    /**
     * coupon_id and the coupon flag further down are separate ints with no code keeping them in
     * step, so a nonzero id can be stored with the flag at 0, or the reverse.
     */
    private int coupon_id;
    private int activity_type;
    private int activity_id;
    /**
     * A float holds a decimal price such as 19.99 only as the nearest binary value, about
     * 19.9899998, so sums or comparisons on it can show rounding error. The *_format strings are
     * never derived from it here.
     */
    private float goods_price;
    private String goods_tag;
    private int freight_id;
    private String freight_name;
    /**
     * storage and limitation are independent ints, and nothing here caps limitation at storage or
     * rejects negative values.
     */
    private int storage;
    private int limitation;
    private int click;
    private int collect;
    private int goods_salenum;
    private int goods_verify;
    private int goods_state;
    /**
     * ctime and etime are ints, so they top out at 2,147,483,647, while the time fields in
     * ActivityDataBean are long. The setters store whatever they get without range checks.
     */
    private int ctime;
    private int etime;
    private int is_welfare;
    /**
     * JavaBeans introspection keeps the property names as "ID" and "ID_url" because their first
     * two letters are uppercase, so getID, setID, getID_url and setID_url must keep that spelling
     * to be matched as properties.
     */
    private String ID;
    private String ID_url;
    private String goods_price_format;
    private String goods_vip_price_format;
    private VideoInfoBean videoInfo;
    private CommonBean common;
    private StoreDataBean store_data;
    /**
     * Being a boolean, this is read through isHave_tag rather than a get method. It is not tied to
     * tag_arr, so it can be true while that list is null or empty.
     */
    private boolean have_tag;
    private int coupon;//是否有优惠券的标记  0-无  1-有
    /**
     * attachInfo and bodyAttach share the element type AttachInfoBean but are separate lists.
     * goods_image_info further down holds a single value of the same type.
     */
    private List<AttachInfoBean> attachInfo;
    private List<TagArrBean> tag_arr;
    private ActivityDataBean activity_data;
    /**
     * Null until set, and filled independently of activity_data, so both, one or neither may be
     * present.
     */
    private ModelGroupBuyBean group_buy_data;//团购
    private String share_title;
    private String share_description;
    private String share_icon;
    private String share_url;
    private String goods_body;
    private List<AttachInfoBean> bodyAttach;
    private int content_category_id;
    private int evaluate_count;
    /**
     * evaluate_count and this list are set separately, so the count need not equal the list's
     * size, and a null list can sit beside a nonzero count.
     */
    private List<ModelGoodEvaluateList> evaluate_list;

    private int is_vip;
    private int is_vip_user;

    private GoodsVipDataBean goods_vip_data;

    private int is_negotiate_price;//0-非面对面议价商品  1-面对面议价商品

    private String cat_name_1;//一级分类名称
    private String cat_name_2;//二级分类名称

    /**
     * Both ends of the range are strings, and text comparison orders "9.00" after "10.00", so they
     * need parsing before any numeric comparison.
     */
    private String goods_vip_price_min_format;//商品VIP价格区间的最小值
    private String goods_vip_price_max_format;//商品VIP价格区间的最大值

    private int has_area;// 是否存在自提区域

    /**
     * Like the other int flags this reads 0 until set, so an object filled without it reports that
     * no address may be added.
     */
    private int address_count;// 是否可以添加收货地址（0-不可以，1-可以）
    /**
     * Null until set. Nothing here checks it against address_count or has_area.
     */
    private Address default_address;// 默认收货地址

    /**
     * A null DiscountBean and a DiscountBean whose three members are null are different states,
     * and readers must handle both.
     */
    private DiscountBean discount;

    public ModelAds getJump_info() {
        return jump_info;
    }

    public void setJump_info(ModelAds jump_info) {
        this.jump_info = jump_info;
    }

    public int getIs_director() {
        return is_director;
    }

    public void setIs_director(int is_director) {
        this.is_director = is_director;
    }

    public CatRankBean getGoods_rank() {
        return goods_rank;
    }

    public void setGoods_rank(CatRankBean goods_rank) {
        this.goods_rank = goods_rank;
    }

    public FreeShippingBean getFull_package() {
        return full_package;
    }

    public void setFull_package(FreeShippingBean full_package) {
        this.full_package = full_package;
    }

    public int getCart_goods_num() {
        return cart_goods_num;
    }

    public void setCart_goods_num(int cart_goods_num) {
        this.cart_goods_num = cart_goods_num;
    }

    public String getActivity_coupon_after_price_format() {
        return activity_coupon_after_price_format;
    }

    public void setActivity_coupon_after_price_format(String activity_coupon_after_price_format) {
        this.activity_coupon_after_price_format = activity_coupon_after_price_format;
    }

    public String getGoods_vip_coupon_after_price_format() {
        return goods_vip_coupon_after_price_format;
    }

    public void setGoods_vip_coupon_after_price_format(String goods_vip_coupon_after_price_format) {
        this.goods_vip_coupon_after_price_format = goods_vip_coupon_after_price_format;
    }

    public String getGoods_coupon_after_price_format() {
        return goods_coupon_after_price_format;
    }

    public void setGoods_coupon_after_price_format(String goods_coupon_after_price_format) {
        this.goods_coupon_after_price_format = goods_coupon_after_price_format;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this object
     * and the other way round. The same holds for every list getter and setter in the class.
     */
    public List<ModelCoupon> getGoods_common_coupon() {
        return goods_common_coupon;
    }

    public void setGoods_common_coupon(List<ModelCoupon> goods_common_coupon) {
        this.goods_common_coupon = goods_common_coupon;
    }

    /**
     * coupon_info is declared further down, after these accessors. Java resolves instance fields
     * regardless of declaration order, and default serialization matches fields by name, so moving
     * the declaration changes nothing.
     */
    public ModelCoupon getCoupon_info() {
        return coupon_info;
    }

    public String getActivity_price_format() {
        return activity_price_format;
    }

    public void setActivity_price_format(String activity_price_format) {
        this.activity_price_format = activity_price_format;
    }

    public void setCoupon_info(ModelCoupon coupon_info) {
        this.coupon_info = coupon_info;
    }

    private ModelCoupon coupon_info;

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

    public String getCat_name_1() {
        return cat_name_1;
    }

    public void setCat_name_1(String cat_name_1) {
        this.cat_name_1 = cat_name_1;
    }

    public String getCat_name_2() {
        return cat_name_2;
    }

    public void setCat_name_2(String cat_name_2) {
        this.cat_name_2 = cat_name_2;
    }

    public int getIs_negotiate_price() {
        return is_negotiate_price;
    }

    public void setIs_negotiate_price(int is_negotiate_price) {
        this.is_negotiate_price = is_negotiate_price;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_vip_user() {
        return is_vip_user;
    }

    public void setIs_vip_user(int is_vip_user) {
        this.is_vip_user = is_vip_user;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public void setContent_category_id(int content_category_id) {
        this.content_category_id = content_category_id;
    }

    public int getEvaluate_count() {
        return evaluate_count;
    }

    public void setEvaluate_count(int evaluate_count) {
        this.evaluate_count = evaluate_count;
    }

    public List<ModelGoodEvaluateList> getEvaluate_list() {
        return evaluate_list;
    }

    public void setEvaluate_list(List<ModelGoodEvaluateList> evaluate_list) {
        this.evaluate_list = evaluate_list;
    }

    public GoodsVipDataBean getGoods_vip_data() {
        return goods_vip_data;
    }

    public void setGoods_vip_data(GoodsVipDataBean goods_vip_data) {
        this.goods_vip_data = goods_vip_data;
    }

    public DiscountBean getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountBean discount) {
        this.discount = discount;
    }

    /**
     * Another field declared between methods. It is a single AttachInfoBean, apart from the
     * attachInfo and bodyAttach lists and from the goods_image string.
     */
    private AttachInfoBean goods_image_info;

    public AttachInfoBean getGoods_image_info() {
        return goods_image_info;
    }

    public void setGoods_image_info(AttachInfoBean goods_image_info) {
        this.goods_image_info = goods_image_info;
    }

    /**
     * Has the type TagArrBean, the same as the tag_arr elements and DiscountBean's discount_goods,
     * so a change to TagArrBean affects all three.
     */
    private TagArrBean goods_data;

    public TagArrBean getGoods_data() {
        return goods_data;
    }

    public void setGoods_data(TagArrBean goods_data) {
        this.goods_data = goods_data;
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

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(String goods_tag) {
        this.goods_tag = goods_tag;
    }

    public int getFreight_id() {
        return freight_id;
    }

    public void setFreight_id(int freight_id) {
        this.freight_id = freight_id;
    }

    public String getFreight_name() {
        return freight_name;
    }

    public void setFreight_name(String freight_name) {
        this.freight_name = freight_name;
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

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getGoods_salenum() {
        return goods_salenum;
    }

    public void setGoods_salenum(int goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public int getGoods_verify() {
        return goods_verify;
    }

    public void setGoods_verify(int goods_verify) {
        this.goods_verify = goods_verify;
    }

    public int getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(int goods_state) {
        this.goods_state = goods_state;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getEtime() {
        return etime;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }

    public int getIs_welfare() {
        return is_welfare;
    }

    public void setIs_welfare(int is_welfare) {
        this.is_welfare = is_welfare;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID_url() {
        return ID_url;
    }

    public void setID_url(String ID_url) {
        this.ID_url = ID_url;
    }

    public String getGoods_price_format() {
        return goods_price_format;
    }

    public void setGoods_price_format(String goods_price_format) {
        this.goods_price_format = goods_price_format;
    }

    public String getGoods_vip_price_format() {
        return goods_vip_price_format;
    }

    public void setGoods_vip_price_format(String goods_vip_price_format) {
        this.goods_vip_price_format = goods_vip_price_format;
    }

    public VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public CommonBean getCommon() {
        return common;
    }

    public void setCommon(CommonBean common) {
        this.common = common;
    }

    public StoreDataBean getStore_data() {
        return store_data;
    }

    public void setStore_data(StoreDataBean store_data) {
        this.store_data = store_data;
    }

    public boolean isHave_tag() {
        return have_tag;
    }

    public void setHave_tag(boolean have_tag) {
        this.have_tag = have_tag;
    }

    public int getCoupon() {
        return coupon;
    }

    /**
     * Any int is stored. The field's comment gives meaning only to 0 and 1, and the unset default
     * of 0 reads as no coupon.
     */
    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public List<AttachInfoBean> getAttachInfo() {
        return attachInfo;
    }

    /**
     * Stores the caller's list reference. Passing null returns the attachments to the unset state
     * rather than to an empty list.
     */
    public void setAttachInfo(List<AttachInfoBean> attachInfo) {
        this.attachInfo = attachInfo;
    }

    public List<TagArrBean> getTag_arr() {
        return tag_arr;
    }

    public void setTag_arr(List<TagArrBean> tag_arr) {
        this.tag_arr = tag_arr;
    }

    public ActivityDataBean getActivity_data() {
        return activity_data;
    }

    public void setActivity_data(ActivityDataBean activity_data) {
        this.activity_data = activity_data;
    }

    public ModelGroupBuyBean getGroup_buy_data() {
        return group_buy_data;
    }

    public void setGroup_buy_data(ModelGroupBuyBean group_buy_data) {
        this.group_buy_data = group_buy_data;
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

    public String getGoods_body() {
        return goods_body;
    }

    public void setGoods_body(String goods_body) {
        this.goods_body = goods_body;
    }

    public List<AttachInfoBean> getBodyAttach() {
        return bodyAttach;
    }

    public void setBodyAttach(List<AttachInfoBean> bodyAttach) {
        this.bodyAttach = bodyAttach;
    }


    /**
     * As a static nested class it holds no hidden reference to a ModelCommodityDetailNew, so it
     * can be created and serialized on its own. It groups a ModelDiscount, a TagArrBean and a
     * ModelDiscountGoods, each null until set.
     */
    public static class DiscountBean implements Serializable{
        private ModelDiscount discount;
        private TagArrBean discount_goods;
        private ModelDiscountGoods discount_goods_common;

        public ModelDiscount getDiscount() {
            return discount;
        }

        public void setDiscount(ModelDiscount discount) {
            this.discount = discount;
        }

        public TagArrBean getDiscount_goods() {
            return discount_goods;
        }

        public void setDiscount_goods(TagArrBean discount_goods) {
            this.discount_goods = discount_goods;
        }

        public ModelDiscountGoods getDiscount_goods_common() {
            return discount_goods_common;
        }

        public void setDiscount_goods_common(ModelDiscountGoods discount_goods_common) {
            this.discount_goods_common = discount_goods_common;
        }
    }

    /**
     * Groups activity prices and timing. Being static, it has no link to an enclosing instance,
     * and its goods_price_min_format and goods_price_max_format are separate from the outer
     * goods_price_format.
     */
    public static class ActivityDataBean implements Serializable {

        /**
         * The seckill range strings form a min and max pair and are stored without checks, so min
         * greater than max is not prevented.
         */
        private String seckill_coupon_after_min_format;
        private String seckill_coupon_after_max_format;//秒杀范围
        private String goods_price_min_format;
        private String goods_price_max_format;
        /**
         * is_sellout, state and is_check are ints with no meaning fixed in this class, and each is
         * 0 until set.
         */
        private int is_sellout;
        private int state;
        /**
         * These four times are long, so they are wider than the outer ctime and etime. Nothing in
         * this class fixes their unit or relates the live and surplus values, so any arithmetic on
         * them depends on how they were filled.
         */
        private long live_starttime;
        private long surplus_starttime;
        private long live_endtime;
        private long surplus_endtime;
        private int is_check;

        public String getSeckill_coupon_after_min_format() {
            return seckill_coupon_after_min_format;
        }

        public void setSeckill_coupon_after_min_format(String seckill_coupon_after_min_format) {
            this.seckill_coupon_after_min_format = seckill_coupon_after_min_format;
        }

        public String getSeckill_coupon_after_max_format() {
            return seckill_coupon_after_max_format;
        }

        public void setSeckill_coupon_after_max_format(String seckill_coupon_after_max_format) {
            this.seckill_coupon_after_max_format = seckill_coupon_after_max_format;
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

        public int getIs_sellout() {
            return is_sellout;
        }

        public void setIs_sellout(int is_sellout) {
            this.is_sellout = is_sellout;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getLive_starttime() {
            return live_starttime;
        }

        public void setLive_starttime(long live_starttime) {
            this.live_starttime = live_starttime;
        }

        public long getSurplus_starttime() {
            return surplus_starttime;
        }

        public void setSurplus_starttime(long surplus_starttime) {
            this.surplus_starttime = surplus_starttime;
        }

        public long getLive_endtime() {
            return live_endtime;
        }

        public void setLive_endtime(long live_endtime) {
            this.live_endtime = live_endtime;
        }

        public long getSurplus_endtime() {
            return surplus_endtime;
        }

        public void setSurplus_endtime(long surplus_endtime) {
            this.surplus_endtime = surplus_endtime;
        }

        public int getIs_check() {
            return is_check;
        }

        public void setIs_check(int is_check) {
            this.is_check = is_check;
        }

        /**
         * Declared after the accessors above, which changes nothing at run time. The three values
         * are strings, so seckill_price_min and seckill_price_max need parsing before any numeric
         * use.
         */
        private String seckill_price_min;//秒杀最低价格
        private String seckill_price_max;//秒杀最高价格
        private String seckill_goods_price;//秒杀商品价格

        public String getSeckill_price_min() {
            return seckill_price_min;
        }

        public void setSeckill_price_min(String seckill_price_min) {
            this.seckill_price_min = seckill_price_min;
        }

        public String getSeckill_price_max() {
            return seckill_price_max;
        }

        public void setSeckill_price_max(String seckill_price_max) {
            this.seckill_price_max = seckill_price_max;
        }

        public String getSeckill_goods_price() {
            return seckill_goods_price;
        }

        public void setSeckill_goods_price(String seckill_goods_price) {
            this.seckill_goods_price = seckill_goods_price;
        }
    }

    /**
     * Describes one video and an image, with paths, dimensions and extension. Like the other
     * nested beans it is static, and the outer class reaches it only through videoInfo.
     */
    public static class VideoInfoBean implements Serializable{

        private int direction;
        private int video_id;
        /**
         * size is text while timeline and the image dimensions are ints, so size must be parsed
         * before any numeric use.
         */
        private String size;
        private int timeline;
        private String extension;
        private String video_path;
        private String image_path;
        /**
         * Width and height are 0 until set. A ratio computed from them, such as 1280 by 720 giving
         * 16:9, would divide by zero when height is unset.
         */
        private int image_width;
        private int image_height;
        /**
         * flashimg and flashurl are separate from image_path and video_path, and nothing here
         * prefers one pair over the other.
         */
        private String flashimg;
        private String flashurl;

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getVideo_id() {
            return video_id;
        }

        public void setVideo_id(int video_id) {
            this.video_id = video_id;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public int getTimeline() {
            return timeline;
        }

        public void setTimeline(int timeline) {
            this.timeline = timeline;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public String getVideo_path() {
            return video_path;
        }

        public void setVideo_path(String video_path) {
            this.video_path = video_path;
        }

        public String getImage_path() {
            return image_path;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }

        public int getImage_width() {
            return image_width;
        }

        public void setImage_width(int image_width) {
            this.image_width = image_width;
        }

        public int getImage_height() {
            return image_height;
        }

        public void setImage_height(int image_height) {
            this.image_height = image_height;
        }

        public String getFlashimg() {
            return flashimg;
        }

        public void setFlashimg(String flashimg) {
            this.flashimg = flashimg;
        }

        public String getFlashurl() {
            return flashurl;
        }

        public void setFlashurl(String flashurl) {
            this.flashurl = flashurl;
        }
    }
}
