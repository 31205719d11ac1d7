/*
 * Holds everything known about one store as plain fields with getters and setters: identity,
 * contact and location, ratings, certification status, attachments, goods, coupons, rankings and
 * the owner's user info. No getter or setter computes anything, so pairs such as an id and its
 * display name, or an id string and its formatted list, stay in step only if callers set both. It
 * implements Serializable directly rather than extending SociaxItem, and its nested objects are
 * serialized along with it.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class's members; adding, removing
 * or retyping a field changes it, and data serialized before such a change then fails to read back
 * with InvalidClassException. Java serialization also writes every nested object, so ModelAds,
 * UserInfoBean, CommonBean, ModelCoupon, AttachInfoBean and the list classes used must be
 * serializable too, or writing fails with NotSerializableException.
 */
public class StoreDataBean implements Serializable {

    private int store_id;
    private int uid;
    /**
     * logo and banner are ints while logo_url and banner_url are strings; setting one of a pair
     * never updates the other.
     */
    private int logo;
    private int banner;
    private String tel;
    private int year;
    private int is_live;
    private int is_store;
    /**
     * province, city and area hold ints; their names live in province_name, city_name and
     * area_name, which are set separately and are not looked up from the ints.
     */
    private int province;//省
    private int city;//市
    private int area;//区
    private String address;
    /**
     * verify and state are plain ints; nothing here limits them to particular values.
     */
    private int verify;//店铺认证状态
    private int state;
    private String area_name;
    /**
     * ctime is an int while good_expire_time and small_store_time are long, so ctime cannot hold a
     * value above 2147483647 (Integer.MAX_VALUE).
     */
    private int ctime;
    private String uname;
    private String avatar;
    private String logo_url;
    private String banner_url;
    private boolean old_store;
    /**
     * store_index and the coordinates are kept as strings; nothing here parses them, so a caller
     * needing numbers must convert them and handle text that does not parse.
     */
    private String store_index;
    private String last_latitude;
    private String last_longitude;
    private String shop_name;
    private int certificate_state;//营业执照认证状态 0未申请，1审核中，2未通过，3已通过
    private String licence_url;
    /**
     * reg_attach_ids is a single string and reg_attach_ids_format a separate list of
     * AttachInfoBean; neither is derived from the other.
     */
    private String reg_attach_ids;//注册资料ID
    private String attestation_attach_ids;//店铺认证ID
    /**
     * All four score fields are float, so they carry float precision, and nothing bounds their
     * range.
     */
    private float store_scores;
    /**
     * service_uids and service_uid are two independent strings; setting one leaves the other as it
     * was.
     */
    private String service_uids;
    private String service_uid;
    /**
     * is_follow and follow_id are separate ints that nothing keeps consistent.
     */
    private int is_follow;
    private float logistics_scores;
    private float desc_scores;
    private float service_scores;
    /**
     * goods_total is stored as given and is not counted from goods_data, so the two can differ.
     */
    private int goods_total;
    /**
     * certificate_code is kept as a string, so any text is accepted and no format is checked.
     */
    private String certificate_code;//统一社会信用代码
    private int follow_id;
    private int is_good;
    private int index_value;
    /**
     * good_expire_time is long, so it can hold values past the int range, unlike ctime.
     */
    private long good_expire_time;
    private String down_zhengshu;
    /**
     * store_type and small_store_time are stored independently; neither is set from the other.
     */
    private int store_type;
    private long small_store_time;
    private int is_init_edit;//1可以编辑资料，0不可
    private int is_bank_pay;//是否已绑定银行支付系统
    private int is_negotiate_price;//是否有议价商品
    /**
     * salenum is a single int, separate from the salenum_rank list, which is not summed into it.
     */
    private int salenum;
    /**
     * jump_info and user_info are single objects, null until their setters run.
     */
    private ModelAds jump_info;

    /**
     * goods_data and the other list fields start null; each getter returns the list object that
     * was set, not a copy, so changes made through it show in this bean.
     */
    private List<CommonBean> goods_data;
    private UserInfoBean user_info;
    private String city_name;
    private int is_sencerity;
    private int certificate_show_state;//是否用证书替代审核
    private List<AttachInfoBean> reg_attach_ids_format;
    /**
     * certificate_plus_format holds its own AttachInfoBean list, separate from
     * reg_attach_ids_format.
     */
    private List<AttachInfoBean> certificate_plus_format;

    public ModelAds getJump_info() {
        return jump_info;
    }

    public void setJump_info(ModelAds jump_info) {
        this.jump_info = jump_info;
    }

    public int getIs_negotiate_price() {
        return is_negotiate_price;
    }

    public void setIs_negotiate_price(int is_negotiate_price) {
        this.is_negotiate_price = is_negotiate_price;
    }

    public int getIs_bank_pay() {
        return is_bank_pay;
    }

    public void setIs_bank_pay(int is_bank_pay) {
        this.is_bank_pay = is_bank_pay;
    }

    public int getIs_init_edit() {
        return is_init_edit;
    }

    public void setIs_init_edit(int is_init_edit) {
        this.is_init_edit = is_init_edit;
    }

    public int getStore_type() {
        return store_type;
    }

    public void setStore_type(int store_type) {
        this.store_type = store_type;
    }

    public long getSmall_store_time() {
        return small_store_time;
    }

    public void setSmall_store_time(long small_store_time) {
        this.small_store_time = small_store_time;
    }

    public String getDown_zhengshu() {
        return down_zhengshu;
    }

    public void setDown_zhengshu(String down_zhengshu) {
        this.down_zhengshu = down_zhengshu;
    }

    public long getGood_expire_time() {
        return good_expire_time;
    }

    public void setGood_expire_time(long good_expire_time) {
        this.good_expire_time = good_expire_time;
    }

    public int getIndex_value() {
        return index_value;
    }

    public void setIndex_value(int index_value) {
        this.index_value = index_value;
    }

    public int getIs_good() {
        return is_good;
    }

    public void setIs_good(int is_good) {
        this.is_good = is_good;
    }

    public int getFollow_id() {
        return follow_id;
    }

    public void setFollow_id(int follow_id) {
        this.follow_id = follow_id;
    }

    public int getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(int goods_total) {
        this.goods_total = goods_total;
    }

    public float getDesc_scores() {
        return desc_scores;
    }

    public void setDesc_scores(float desc_scores) {
        this.desc_scores = desc_scores;
    }

    public float getService_scores() {
        return service_scores;
    }

    public void setService_scores(float service_scores) {
        this.service_scores = service_scores;
    }

    public float getLogistics_scores() {
        return logistics_scores;
    }

    public void setLogistics_scores(float logistics_scores) {
        this.logistics_scores = logistics_scores;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public float getStore_scores() {
        return store_scores;
    }

    public void setStore_scores(float store_scores) {
        this.store_scores = store_scores;
    }

    public String getLicence_url() {
        return licence_url;
    }

    public void setLicence_url(String licence_url) {
        this.licence_url = licence_url;
    }

    public int getCertificate_state() {
        return certificate_state;
    }

    public void setCertificate_state(int certificate_state) {
        this.certificate_state = certificate_state;
    }

    public int getCertificate_show_state() {
        return certificate_show_state;
    }

    public void setCertificate_show_state(int certificate_show_state) {
        this.certificate_show_state = certificate_show_state;
    }

    public List<AttachInfoBean> getReg_attach_ids_format() {
        return reg_attach_ids_format;
    }

    public void setReg_attach_ids_format(List<AttachInfoBean> reg_attach_ids_format) {
        this.reg_attach_ids_format = reg_attach_ids_format;
    }

    public List<AttachInfoBean> getCertificate_plus_format() {
        return certificate_plus_format;
    }

    public void setCertificate_plus_format(List<AttachInfoBean> certificate_plus_format) {
        this.certificate_plus_format = certificate_plus_format;
    }

    public String getCertificate_code() {
        return certificate_code;
    }

    public void setCertificate_code(String certificate_code) {
        this.certificate_code = certificate_code;
    }

    /**
     * Declared partway down the class, but Java fields are visible to every method, so their
     * position does not change how the getters and setters work.
     */
    private List<ModelCoupon> coupon_data;
    private List<CommonBean> discount_rank;//折扣率排名
    private List<CommonBean> salenum_rank;

    public List<ModelCoupon> getCoupon_data() {
        return coupon_data;
    }

    public void setCoupon_data(List<ModelCoupon> coupon_data) {
        this.coupon_data = coupon_data;
    }

    public List<CommonBean> getDiscount_rank() {
        return discount_rank;
    }

    public void setDiscount_rank(List<CommonBean> discount_rank) {
        this.discount_rank = discount_rank;
    }

    public List<CommonBean> getSalenum_rank() {
        return salenum_rank;
    }

    public void setSalenum_rank(List<CommonBean> salenum_rank) {
        this.salenum_rank = salenum_rank;
    }

    public int getSalenum() {
        return salenum;
    }

    public void setSalenum(int salenum) {
        this.salenum = salenum;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public int getIs_sencerity() {
        return is_sencerity;
    }

    public void setIs_sencerity(int is_sencerity) {
        this.is_sencerity = is_sencerity;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    /**
     * store_name is separate from shop_name; setting one does not change the other.
     */
    private String store_name;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getService_uid() {
        return service_uid;
    }

    public void setService_uid(String service_uid) {
        this.service_uid = service_uid;
    }

    public String getService_uids() {
        return service_uids;
    }

    public void setService_uids(String service_uids) {
        this.service_uids = service_uids;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public int getIs_store() {
        return is_store;
    }

    public void setIs_store(int is_store) {
        this.is_store = is_store;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * province_name is read here before its declaration below, which Java allows for fields used
     * inside methods.
     */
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

    private String province_name;

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    /**
     * Uses the is prefix because old_store is a boolean; it defaults to false until set.
     */
    public boolean isOld_store() {
        return old_store;
    }

    public void setOld_store(boolean old_store) {
        this.old_store = old_store;
    }

    public String getStore_index() {
        return store_index;
    }

    public void setStore_index(String store_index) {
        this.store_index = store_index;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLast_latitude() {
        return last_latitude;
    }

    public void setLast_latitude(String last_latitude) {
        this.last_latitude = last_latitude;
    }

    public String getLast_longitude() {
        return last_longitude;
    }

    public void setLast_longitude(String last_longitude) {
        this.last_longitude = last_longitude;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getReg_attach_ids() {
        return reg_attach_ids;
    }

    public void setReg_attach_ids(String reg_attach_ids) {
        this.reg_attach_ids = reg_attach_ids;
    }

    public String getAttestation_attach_ids() {
        return attestation_attach_ids;
    }

    public void setAttestation_attach_ids(String attestation_attach_ids) {
        this.attestation_attach_ids = attestation_attach_ids;
    }

    /**
     * Returns ctime as stored, with no conversion to any date or time format.
     */
    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    /**
     * Returns the goods list as stored, which is null if setGoods_data was never called, so
     * callers should check before iterating.
     */
    public List<CommonBean> getGoods_data() {
        return goods_data;
    }

    public void setGoods_data(List<CommonBean> goods_data) {
        this.goods_data = goods_data;
    }

}
