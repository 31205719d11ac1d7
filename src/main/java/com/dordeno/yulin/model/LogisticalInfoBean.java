/*
 * Holds the logistics record of one order: shipping ids and codes, the receiver's contact details
 * and region ids, the latest tracking text, and nested express details and a goods list. There is
 * no constructor besides the implicit one, so a new instance has every int and long at 0 and every
 * reference null. It is then filled through the setters, which store values as given.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 物流信息及实体类
 */
public class LogisticalInfoBean implements Serializable {

    /**
     * order_id is a String, while the other ids in this class are ints.
     */
    private String order_id;
    private String express_name;
    private int shipping_express_id;
    private int shipping_id;
    private int shipping_type;
    /**
     * The only long field; the class does not fix its unit, so the code that fills and reads it
     * must agree on seconds or milliseconds.
     */
    private long shipping_time;
    private String shipping_code;
    /**
     * The receiver's address is split into a text field, three region ids and two phone Strings;
     * nothing links the ids to reciver_info, so they are only as consistent as the data that set
     * them.
     */
    private int buyer_adress_id;
    private String reciver_name;
    private String reciver_info;
    private int reciver_province_id;
    private int reciver_city_id;
    private int reciver_county_id;
    private String phone;
    private String reciver_mobile;
    private String flight_num;
    private String last_logistical_info;
    /**
     * The express info, the logistics state and the goods list are nested objects stored by
     * reference; the getters return the same instances, so changes made through them alter this
     * bean.
     */
    private Express shipping_express_info;
    private ExpressState logistics_info;
    private List<GoodsListBean> goods_list;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public int getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(int shipping_id) {
        this.shipping_id = shipping_id;
    }

    public int getShipping_type() {
        return shipping_type;
    }

    public void setShipping_type(int shipping_type) {
        this.shipping_type = shipping_type;
    }

    /**
     * Returns the stored list itself, or null when none was set, so callers must check for null
     * before iterating.
     */
    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    public ExpressState getLogistics_info() {
        return logistics_info;
    }

    public void setLogistics_info(ExpressState logistics_info) {
        this.logistics_info = logistics_info;
    }

    public int getBuyer_adress_id() {
        return buyer_adress_id;
    }

    public void setBuyer_adress_id(int buyer_adress_id) {
        this.buyer_adress_id = buyer_adress_id;
    }

    public String getReciver_name() {
        return reciver_name;
    }

    public void setReciver_name(String reciver_name) {
        this.reciver_name = reciver_name;
    }

    public String getReciver_info() {
        return reciver_info;
    }

    public void setReciver_info(String reciver_info) {
        this.reciver_info = reciver_info;
    }

    public int getReciver_province_id() {
        return reciver_province_id;
    }

    public void setReciver_province_id(int reciver_province_id) {
        this.reciver_province_id = reciver_province_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getReciver_city_id() {
        return reciver_city_id;
    }

    public void setReciver_city_id(int reciver_city_id) {
        this.reciver_city_id = reciver_city_id;
    }

    public int getReciver_county_id() {
        return reciver_county_id;
    }

    public void setReciver_county_id(int reciver_county_id) {
        this.reciver_county_id = reciver_county_id;
    }

    public String getReciver_mobile() {
        return reciver_mobile;
    }

    public void setReciver_mobile(String reciver_mobile) {
        this.reciver_mobile = reciver_mobile;
    }

    public long getShipping_time() {
        return shipping_time;
    }

    public void setShipping_time(long shipping_time) {
        this.shipping_time = shipping_time;
    }

    public int getShipping_express_id() {
        return shipping_express_id;
    }

    public void setShipping_express_id(int shipping_express_id) {
        this.shipping_express_id = shipping_express_id;
    }

    public String getLast_logistical_info() {
        return last_logistical_info;
    }

    public void setLast_logistical_info(String last_logistical_info) {
        this.last_logistical_info = last_logistical_info;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public void setShipping_code(String shipping_code) {
        this.shipping_code = shipping_code;
    }

    public String getFlight_num() {
        return flight_num;
    }

    public void setFlight_num(String flight_num) {
        this.flight_num = flight_num;
    }

    public Express getShipping_express_info() {
        return shipping_express_info;
    }

    public void setShipping_express_info(Express shipping_express_info) {
        this.shipping_express_info = shipping_express_info;
    }
}
