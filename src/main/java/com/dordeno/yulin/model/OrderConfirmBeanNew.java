/*
 * Holds the data of an order confirmation as plain fields: order-wide totals with their
 * preformatted text, the request parameters, one entry per store with its goods and coupons, the
 * platform coupons split into usable and unusable lists, the chosen coupon ids and the delivery
 * address. Every accessor only reads or writes its own field, and no total, string or list is
 * derived from another. Whoever fills the bean must keep each number and its formatted text in
 * step. The outer class and both nested classes implement Serializable, so an instance can be
 * written out as long as every object it references is serializable too.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelCouponNew;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes instances serialized before the change fail to read back.
 */
public class OrderConfirmBeanNew implements Serializable {
    /**
     * Amount totals are float while the coupon and delivery totals are int; mixing them in
     * arithmetic promotes to float, e.g. 100.5f minus a coupon of 10 gives 90.5f.
     */
    private float sum_total_amount;
    private int sum_total_coupon_price;
    private float sum_total_price;
    /**
     * Stored as given; the bean does not add up the delivery_fee values of store_goods_list to
     * produce it.
     */
    private int sum_total_delivery_fee;
    /**
     * Not recounted from the goods lists, so it keeps whatever was last set, and reads 0 when
     * never set, the same as a real zero.
     */
    private int sum_goods_num;
    //格式化的参数
    private String sum_total_amount_format;//商品总价，格式化之后的
    private String sum_total_price_format;//商品总价，格式化之后的
    private String sum_total_delivery_fee_format;//总运费，格式化之后的
    private String sum_total_coupon_price_format;//优惠金额，格式化之后的


    /**
     * Groups the inputs of the confirmation request; null until setParameter is called.
     */
    private Parameter parameter;
    /**
     * One StoreGoodsList per store; the list stays null until set, so check for null before
     * iterating.
     */
    private List<StoreGoodsList> store_goods_list;
    /**
     * Usable platform coupons; the unusable ones are kept apart in plat_not_available_coupon, and
     * nothing here stops one coupon from appearing in both lists.
     */
    private List<ModelCouponNew> plat_available_coupon;
    /**
     * A single platform coupon held separately from the available list; nothing here checks that
     * it is one of those entries.
     */
    private ModelCouponNew plat_solution_coupon;
    /**
     * The selected coupon rids are kept in two shapes, a String here and a List below; no code
     * here links them, so setting one leaves the other unchanged.
     */
    private String selected_coupon_rids_str;
    private List<Integer> selected_coupon_rids_arr;
    /**
     * Null until set; address_count is a separate int and is not derived from it, so a non-null
     * address with a count of 0 can occur.
     */
    private Address user_address_info;

    private int address_count;
    private List<ModelCouponNew> plat_not_available_coupon;

    /**
     * Leaves every field at its Java default: 0 for the numbers and null for the strings, lists
     * and nested objects.
     */
    public OrderConfirmBeanNew(){}
    public float getSum_total_amount() {
        return sum_total_amount;
    }

    /**
     * Stores the value as given, including negative or unrounded amounts; sum_total_amount_format
     * is not refreshed and must be set on its own.
     */
    public void setSum_total_amount(float sum_total_amount) {
        this.sum_total_amount = sum_total_amount;
    }

    public int getSum_total_coupon_price() {
        return sum_total_coupon_price;
    }

    /**
     * Takes an int, so a fractional discount cannot be stored here; sum_total_coupon_price_format
     * is not updated by this call.
     */
    public void setSum_total_coupon_price(int sum_total_coupon_price) {
        this.sum_total_coupon_price = sum_total_coupon_price;
    }

    public float getSum_total_price() {
        return sum_total_price;
    }

    /**
     * Like the other total setters it keeps the raw float only, and the matching text field keeps
     * its old value until its own setter runs.
     */
    public void setSum_total_price(float sum_total_price) {
        this.sum_total_price = sum_total_price;
    }

    public int getSum_total_delivery_fee() {
        return sum_total_delivery_fee;
    }

    public void setSum_total_delivery_fee(int sum_total_delivery_fee) {
        this.sum_total_delivery_fee = sum_total_delivery_fee;
    }

    public int getSum_goods_num() {
        return sum_goods_num;
    }

    public void setSum_goods_num(int sum_goods_num) {
        this.sum_goods_num = sum_goods_num;
    }

    public String getSum_total_amount_format() {
        return sum_total_amount_format;
    }

    /**
     * The text is kept verbatim; it is not parsed back into sum_total_amount, so the two can
     * disagree if only one is changed.
     */
    public void setSum_total_amount_format(String sum_total_amount_format) {
        this.sum_total_amount_format = sum_total_amount_format;
    }

    public String getSum_total_price_format() {
        return sum_total_price_format;
    }

    public void setSum_total_price_format(String sum_total_price_format) {
        this.sum_total_price_format = sum_total_price_format;
    }

    public String getSum_total_delivery_fee_format() {
        return sum_total_delivery_fee_format;
    }

    public void setSum_total_delivery_fee_format(String sum_total_delivery_fee_format) {
        this.sum_total_delivery_fee_format = sum_total_delivery_fee_format;
    }

    public String getSum_total_coupon_price_format() {
        return sum_total_coupon_price_format;
    }

    public void setSum_total_coupon_price_format(String sum_total_coupon_price_format) {
        this.sum_total_coupon_price_format = sum_total_coupon_price_format;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this bean.
     */
    public List<StoreGoodsList> getStore_goods_list() {
        return store_goods_list;
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to that list show
     * through this bean.
     */
    public void setStore_goods_list(List<StoreGoodsList> store_goods_list) {
        this.store_goods_list = store_goods_list;
    }

    public List<ModelCouponNew> getPlat_available_coupon() {
        return plat_available_coupon;
    }

    public void setPlat_available_coupon(List<ModelCouponNew> plat_available_coupon) {
        this.plat_available_coupon = plat_available_coupon;
    }

    public ModelCouponNew getPlat_solution_coupon() {
        return plat_solution_coupon;
    }

    public void setPlat_solution_coupon(ModelCouponNew plat_solution_coupon) {
        this.plat_solution_coupon = plat_solution_coupon;
    }

    public String getSelected_coupon_rids_str() {
        return selected_coupon_rids_str;
    }

    public void setSelected_coupon_rids_str(String selected_coupon_rids_str) {
        this.selected_coupon_rids_str = selected_coupon_rids_str;
    }

    /**
     * The entries are boxed Integers; a null entry throws NullPointerException when unboxed to
     * int.
     */
    public List<Integer> getSelected_coupon_rids_arr() {
        return selected_coupon_rids_arr;
    }

    public void setSelected_coupon_rids_arr(List<Integer> selected_coupon_rids_arr) {
        this.selected_coupon_rids_arr = selected_coupon_rids_arr;
    }

    public Address getUser_address_info() {
        return user_address_info;
    }

    public void setUser_address_info(Address user_address_info) {
        this.user_address_info = user_address_info;
    }

    public int getAddress_count() {
        return address_count;
    }

    /**
     * Any int is accepted, including negatives; nothing compares it with user_address_info.
     */
    public void setAddress_count(int address_count) {
        this.address_count = address_count;
    }

    /**
     * Null until set, like the available list, so both need their own null check.
     */
    public List<ModelCouponNew> getPlat_not_available_coupon() {
        return plat_not_available_coupon;
    }

    public void setPlat_not_available_coupon(List<ModelCouponNew> plat_not_available_coupon) {
        this.plat_not_available_coupon = plat_not_available_coupon;
    }

    /**
     * Inputs of the confirmation request as ints and strings; with no constructor declared it gets
     * only the default one, so each int reads 0 and each string null until set.
     */
    public static class Parameter implements Serializable {
        private int uid;
        /**
         * An int rather than a boolean, so any value is stored without check.
         */
        private int buynow;
        private int goods_id;
        private int goods_num;
        /**
         * A single String next to the separate goods_id and goods_num ints; this class does not
         * split or parse it.
         */
        private String cart_ids;
        private int use_plat_coupon_rid;//平台优惠券rid，默认为0
        /**
         * tourdiy_id and tourdiy_group_id are independent ints; setting one does not touch the
         * other.
         */
        private int tourdiy_id;
        private int tourdiy_group_id;
        private int add_id;
        /**
         * Kept as raw text; nothing here parses or validates it.
         */
        private String other_json;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getBuynow() {
            return buynow;
        }

        public void setBuynow(int buynow) {
            this.buynow = buynow;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public String getCart_ids() {
            return cart_ids;
        }

        public void setCart_ids(String cart_ids) {
            this.cart_ids = cart_ids;
        }

        public int getUse_plat_coupon_rid() {
            return use_plat_coupon_rid;
        }

        public void setUse_plat_coupon_rid(int use_plat_coupon_rid) {
            this.use_plat_coupon_rid = use_plat_coupon_rid;
        }

        public int getTourdiy_id() {
            return tourdiy_id;
        }

        public void setTourdiy_id(int tourdiy_id) {
            this.tourdiy_id = tourdiy_id;
        }

        public int getTourdiy_group_id() {
            return tourdiy_group_id;
        }

        public void setTourdiy_group_id(int tourdiy_group_id) {
            this.tourdiy_group_id = tourdiy_group_id;
        }

        public int getAdd_id() {
            return add_id;
        }

        public void setAdd_id(int add_id) {
            this.add_id = add_id;
        }

        public String getOther_json() {
            return other_json;
        }

        public void setOther_json(String other_json) {
            this.other_json = other_json;
        }
    }

    /**
     * One store's slice of the order: store and buyer ids, totals with their formatted text,
     * coupon amounts and rids, int flags, and that store's goods and coupons. Like the outer class
     * it only stores values, so each amount and its text form must be set together by the caller.
     */
    public static class StoreGoodsList implements Serializable {
        private int store_id;
        private String store_name;
        private int seller_uid;
        private int buyer_uid;
        /**
         * A String list of ids, unlike the int ids around it; it is not derived from goods_list.
         */
        private String goods_ids;
        //订单类型，0默认普通订单,1促销类限时订单，2线上一日游，3线下一日游预约订单，4线上活动订单
        private int order_type;
        //活动id，订单类型为普通订单时为0
        private String activity_id;
        //一日游id，非一日游订单时为0
        private int tourdiy_group_id;//一日游id
        /**
         * Float like the order-wide amount totals, while delivery_fee and the coupon fields below
         * are int.
         */
        private float total_amount;//商品总价，限时的商品是一日游的价格，其他是商城的价格
        private String total_amount_format;//商品总价，格式化之后的
        private float total_price;//商品总价，限时的商品是一日游的价格，其他是商城的价格
        private String total_price_format;//商品总价，格式化之后的
        private int delivery_fee;//总运费
        private String delivery_fee_format;//总运费，格式化之后的
        private int coupon_price;//优惠金额
        private String coupon_price_format;//优惠金额，格式化之后的
        private int platform_coupon_price;//平台优惠券优惠金额
        private String platform_coupon_price_format;//平台优惠券优惠金额，格式化之后的
        /**
         * Nothing here adds the two parts: with coupon_price 5 and platform_coupon_price 3 the
         * caller must set 8 here itself, and the setter stores whatever it is given.
         */
        private int sum_coupon_price;//总优惠金额（用户优惠券优惠金额+平台优惠券优惠金额）
        private String sum_coupon_price_format;//总优惠金额（用户优惠券优惠金额+平台优惠券优惠金额），格式化之后的
        /**
         * Both rid fields are plain strings and are not parsed or checked against
         * available_coupon.
         */
        private String coupon_rids;
        private String platform_coupon_rids;//平台优惠券rid
        //是否包含限时商品
        private int has_seckill;//0普通，1含有限时商品；（1普通一日游，2特殊一日游，秒杀-直接购买，不是秒杀-拼团、单独购买会传clue_id）
        private int has_tourdiy;//0普通，1线上一日游；2特殊一日游
        /**
         * The flag fields are plain ints, so values outside those listed beside them are stored
         * without complaint.
         */
        private int has_platform_coupon;//0没有平台优惠券（红包），1有平台优惠券（红包）
        private int has_discount;//0不使用会员折扣，1使用会员折扣
        private int has_vip;//0不是vip，1是vip
        private int is_welfare;//0非福利商品，1福利商品
        private String memo;
        private int is_new;//是否是新增的店铺商品         0：不是新增的，1：是新增的
        private int version;
        private int freight_status;

        /**
         * Null until set; the outer sum_goods_num is not computed from it.
         */
        private List<GoodsListBean> goods_list;
        /**
         * Per-store list, separate from the outer plat_available_coupon list; neither is built
         * from the other.
         */
        private List<ModelCouponNew> available_coupon;//优惠券（包含有效、不可用提示的）
        private ModelCouponNew solution_coupon;//进购满减的信息
        private FreeShippingBean full_package;//包邮信息
        /**
         * The int amount and its text form below are set separately and not kept in step here.
         */
        private int pool_full_package_amount;//红包池差额字段
        private String pool_full_package_amount_format;//红包池差额字段

        /**
         * Returns null when no package information was set.
         */
        public FreeShippingBean getFull_package() {
            return full_package;
        }

        public void setFull_package(FreeShippingBean full_package) {
            this.full_package = full_package;
        }

        public int getPool_full_package_amount() {
            return pool_full_package_amount;
        }

        public void setPool_full_package_amount(int pool_full_package_amount) {
            this.pool_full_package_amount = pool_full_package_amount;
        }

        public String getPool_full_package_amount_format() {
            return pool_full_package_amount_format;
        }

        public void setPool_full_package_amount_format(String pool_full_package_amount_format) {
            this.pool_full_package_amount_format = pool_full_package_amount_format;
        }

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public int getSeller_uid() {
            return seller_uid;
        }

        public void setSeller_uid(int seller_uid) {
            this.seller_uid = seller_uid;
        }

        public int getBuyer_uid() {
            return buyer_uid;
        }

        public void setBuyer_uid(int buyer_uid) {
            this.buyer_uid = buyer_uid;
        }

        public String getGoods_ids() {
            return goods_ids;
        }

        public void setGoods_ids(String goods_ids) {
            this.goods_ids = goods_ids;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public String getActivity_id() {
            return activity_id;
        }

        /**
         * Held as a String unlike the other ids, so comparing it with a number needs parsing
         * first.
         */
        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        /**
         * Separate from Parameter's field of the same name; nothing copies one into the other.
         */
        public int getTourdiy_group_id() {
            return tourdiy_group_id;
        }

        public void setTourdiy_group_id(int tourdiy_group_id) {
            this.tourdiy_group_id = tourdiy_group_id;
        }

        public float getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(float total_amount) {
            this.total_amount = total_amount;
        }

        public String getTotal_amount_format() {
            return total_amount_format;
        }

        public void setTotal_amount_format(String total_amount_format) {
            this.total_amount_format = total_amount_format;
        }

        public float getTotal_price() {
            return total_price;
        }

        public void setTotal_price(float total_price) {
            this.total_price = total_price;
        }

        public String getTotal_price_format() {
            return total_price_format;
        }

        public void setTotal_price_format(String total_price_format) {
            this.total_price_format = total_price_format;
        }

        public int getDelivery_fee() {
            return delivery_fee;
        }

        public void setDelivery_fee(int delivery_fee) {
            this.delivery_fee = delivery_fee;
        }

        public String getDelivery_fee_format() {
            return delivery_fee_format;
        }

        public void setDelivery_fee_format(String delivery_fee_format) {
            this.delivery_fee_format = delivery_fee_format;
        }

        public int getCoupon_price() {
            return coupon_price;
        }

        public void setCoupon_price(int coupon_price) {
            this.coupon_price = coupon_price;
        }

        public String getCoupon_price_format() {
            return coupon_price_format;
        }

        public void setCoupon_price_format(String coupon_price_format) {
            this.coupon_price_format = coupon_price_format;
        }

        public int getPlatform_coupon_price() {
            return platform_coupon_price;
        }

        public void setPlatform_coupon_price(int platform_coupon_price) {
            this.platform_coupon_price = platform_coupon_price;
        }

        public String getPlatform_coupon_price_format() {
            return platform_coupon_price_format;
        }

        public void setPlatform_coupon_price_format(String platform_coupon_price_format) {
            this.platform_coupon_price_format = platform_coupon_price_format;
        }

        public int getSum_coupon_price() {
            return sum_coupon_price;
        }

        /**
         * Overwrites the total without checking it against coupon_price plus
         * platform_coupon_price.
         */
        public void setSum_coupon_price(int sum_coupon_price) {
            this.sum_coupon_price = sum_coupon_price;
        }

        public String getSum_coupon_price_format() {
            return sum_coupon_price_format;
        }

        public void setSum_coupon_price_format(String sum_coupon_price_format) {
            this.sum_coupon_price_format = sum_coupon_price_format;
        }

        public String getCoupon_rids() {
            return coupon_rids;
        }

        public void setCoupon_rids(String coupon_rids) {
            this.coupon_rids = coupon_rids;
        }

        public String getPlatform_coupon_rids() {
            return platform_coupon_rids;
        }

        public void setPlatform_coupon_rids(String platform_coupon_rids) {
            this.platform_coupon_rids = platform_coupon_rids;
        }

        public int getHas_seckill() {
            return has_seckill;
        }

        public void setHas_seckill(int has_seckill) {
            this.has_seckill = has_seckill;
        }

        public int getHas_tourdiy() {
            return has_tourdiy;
        }

        public void setHas_tourdiy(int has_tourdiy) {
            this.has_tourdiy = has_tourdiy;
        }

        public int getHas_platform_coupon() {
            return has_platform_coupon;
        }

        public void setHas_platform_coupon(int has_platform_coupon) {
            this.has_platform_coupon = has_platform_coupon;
        }

        public int getHas_discount() {
            return has_discount;
        }

        public void setHas_discount(int has_discount) {
            this.has_discount = has_discount;
        }

        public int getHas_vip() {
            return has_vip;
        }

        public void setHas_vip(int has_vip) {
            this.has_vip = has_vip;
        }

        public int getIs_welfare() {
            return is_welfare;
        }

        public void setIs_welfare(int is_welfare) {
            this.is_welfare = is_welfare;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public int getIs_new() {
            return is_new;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getFreight_status() {
            return freight_status;
        }

        public void setFreight_status(int freight_status) {
            this.freight_status = freight_status;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in this bean.
         */
        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

        public List<ModelCouponNew> getAvailable_coupon() {
            return available_coupon;
        }

        public void setAvailable_coupon(List<ModelCouponNew> available_coupon) {
            this.available_coupon = available_coupon;
        }

        /**
         * Held apart from available_coupon; nothing checks that it is one of its entries.
         */
        public ModelCouponNew getSolution_coupon() {
            return solution_coupon;
        }

        public void setSolution_coupon(ModelCouponNew solution_coupon) {
            this.solution_coupon = solution_coupon;
        }
    }
}
