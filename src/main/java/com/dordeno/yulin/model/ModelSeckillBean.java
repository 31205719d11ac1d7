/*
 * Describes one seckill goods entry: its ids, store, goods name and image, and its seckill and
 * regular price ranges, each both as floats and as preformatted strings. It also holds stock and
 * sale counts, review data, a CommonBean and a list of GoodsListBean. It implements Serializable
 * and has only plain accessors, so every value is whatever was last set.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, Java computes one from the class shape, so adding, removing
 * or retyping a field breaks reading objects serialized earlier. Serializing also fails unless the
 * CommonBean and GoodsListBean values are serializable.
 */
public class ModelSeckillBean implements Serializable {

    private int id;
    private int seckill_id;
    private int store_id;
    /**
     * goods_ids is a single String, not a list; any splitting into separate ids happens outside
     * this class.
     */
    private String goods_ids;
    /**
     * Prices are floats, which hold about seven significant digits; for example, 0.1f is stored as
     * 0.100000001490116…. Round before comparing or summing them.
     */
    private float seckill_price_min;
    private float seckill_price_max;
    private String goods_name;
    /**
     * storage, amount and amount_sell are independent ints, and nothing here checks that
     * amount_sell stays at or below amount.
     */
    private int storage;
    private String attach_url;
    private float goods_price_min;
    private float goods_price_max;
    /**
     * is_sellout, is_edit and is_check are int flags that default to 0. They are not computed from
     * the counts.
     */
    private int is_sellout;
    private int amount;
    private int amount_sell;
    /**
     * post_time and check_time are ints, so their values must fit in 32 bits.
     */
    private int post_time;
    private int check_time;
    private int check_uid;
    private int sort;
    /**
     * goods_common and goods_commonid are held apart; setting one does not change the other.
     */
    private CommonBean goods_common;
    private int is_edit;
    /**
     * The *_format strings are not derived from the float prices. After changing a price, set its
     * format string too, or the two will disagree.
     */
    private String seckill_price_min_format;
    private String seckill_price_max_format;
    private String goods_price_min_format;
    private String goods_price_max_format;
    private int is_check;

    /**
     * goods_commonid is a String, while the other ids in this class are ints.
     */
    private String goods_commonid;
    private List<GoodsListBean> goods;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSeckill_id() {
        return seckill_id;
    }

    public void setSeckill_id(int seckill_id) {
        this.seckill_id = seckill_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getGoods_ids() {
        return goods_ids;
    }

    public void setGoods_ids(String goods_ids) {
        this.goods_ids = goods_ids;
    }

    public float getSeckill_price_min() {
        return seckill_price_min;
    }

    public void setSeckill_price_min(float seckill_price_min) {
        this.seckill_price_min = seckill_price_min;
    }

    public float getSeckill_price_max() {
        return seckill_price_max;
    }

    public void setSeckill_price_max(float seckill_price_max) {
        this.seckill_price_max = seckill_price_max;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public String getAttach_url() {
        return attach_url;
    }

    public void setAttach_url(String attach_url) {
        this.attach_url = attach_url;
    }

    public List<GoodsListBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsListBean> goods) {
        this.goods = goods;
    }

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

    public int getAmount_sell() {
        return amount_sell;
    }

    public void setAmount_sell(int amount_sell) {
        this.amount_sell = amount_sell;
    }

    public int getPost_time() {
        return post_time;
    }

    public void setPost_time(int post_time) {
        this.post_time = post_time;
    }

    public int getCheck_time() {
        return check_time;
    }

    public void setCheck_time(int check_time) {
        this.check_time = check_time;
    }

    public int getCheck_uid() {
        return check_uid;
    }

    public void setCheck_uid(int check_uid) {
        this.check_uid = check_uid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public CommonBean getGoods_common() {
        return goods_common;
    }

    public void setGoods_common(CommonBean goods_common) {
        this.goods_common = goods_common;
    }

    public int getIs_edit() {
        return is_edit;
    }

    public void setIs_edit(int is_edit) {
        this.is_edit = is_edit;
    }

    public String getSeckill_price_min_format() {
        return seckill_price_min_format;
    }

    public void setSeckill_price_min_format(String seckill_price_min_format) {
        this.seckill_price_min_format = seckill_price_min_format;
    }

    public String getSeckill_price_max_format() {
        return seckill_price_max_format;
    }

    public void setSeckill_price_max_format(String seckill_price_max_format) {
        this.seckill_price_max_format = seckill_price_max_format;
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

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public String getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(String goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

}
