/*
 * Holds one seckill entry as the server sends it: identifying values, a picture in two forms,
 * store references, a status code, seven time values and the list of goods it covers. Fields are
 * only stored and returned. No method here compares cur_time with the apply, live or surplus
 * windows, so any phase decision is made by whoever reads these values. The SociaxItem overrides
 * return null and false without looking at any field.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class SeckillBean extends SociaxItem {

    /**
     * seckill_id : 1
     * content : 测试数据
     * pic : b280341rt7.png
     * pic_id : 8
     * is_indexshow : 1
     * store_count : 1
     * store_ids : 1
     * pic_format : https://api.example/data/upload/attach/b280341rt7.png
     * sec_kills_status : 2
     * apply_starttime : 0			//申请开始时间
     * apply_endtime : 0			//申请结束时间
     * live_starttime : 0			//直播开始时间
     * live_endtime : 0			//直播结束时间
     * cur_time : 0					//当前时间
     * surplus_starttime : 0      	//下订金开始时间
     * surplus_endtime : 0			//下订金结束时间
     * store_ids_format : [1,2,3]
     * seckill_goods_common : [{"common_id": 28,
     "seckill_id": 3,
     "store_id": 4,
     "warehouse_id": 0,
     "common_name": "openmarket",
     "common_serial": "",
     "common_price": "20.00",
     "common_img": "6813101522743669.jpg",
     "img_format": "https://api.example/data/upload/attach/ppic_avatar.gif",
     "item_id": 2,
     "goods_id": 52,
     "seckill_num": 2,
     "seckill_price": 12,
     "is_seckill": 1,
     "seckill_first_price": "0.00",
     "seckill_final_price": "0.00",
     "seckill_count_numbers": "0",
     "seckill_surplus_numbers": null,
     "seckill_id_status": 3,
     "seckill_status": 3,
     "item_begin_time": 0,
     "item_end_time": 0}]
     */

    private int seckill_id;
    private String content;
    /**
     * pic holds only a file name, while in the sample pic_format is the full address built around
     * that same name.
     */
    private String pic;
    private int pic_id;
    private int is_indexshow;
    private int store_count;
    /**
     * store_ids is one String and store_ids_format is a List<String>. The sample shows store_count
     * 1 and a single value in store_ids but three entries in store_ids_format, and nothing here
     * keeps the three in agreement.
     */
    private String store_ids;
    private String pic_format;
    /**
     * sec_kills_status is an int code taken as sent, and the class defines no constants for it.
     */
    private int sec_kills_status;
    /**
     * All seven time values are longs, and unset ones default to 0. That is also what the sample
     * shows, so 0 cannot be told apart from a missing value.
     */
    private long apply_starttime;
    private long apply_endtime;
    private long live_starttime;
    private long live_endtime;
    private long cur_time;
    private long surplus_starttime;
    private long surplus_endtime;
    /**
     * Declared as strings although the sample lists bare numbers, so comparing them with int ids
     * needs a conversion.
     */
    private List<String> store_ids_format;
    /**
     * Each ModelSeckillBean element matches one goods entry in the sample, which carries per-item
     * seckill prices, counts, statuses and begin and end times.
     */
    private List<ModelSeckillBean> seckill_goods_common;

    public int getSeckill_id() {
        return seckill_id;
    }

    public void setSeckill_id(int seckill_id) {
        this.seckill_id = seckill_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPic_id() {
        return pic_id;
    }

    public void setPic_id(int pic_id) {
        this.pic_id = pic_id;
    }

    public int getIs_indexshow() {
        return is_indexshow;
    }

    public void setIs_indexshow(int is_indexshow) {
        this.is_indexshow = is_indexshow;
    }

    public int getStore_count() {
        return store_count;
    }

    public void setStore_count(int store_count) {
        this.store_count = store_count;
    }

    public String getStore_ids() {
        return store_ids;
    }

    public void setStore_ids(String store_ids) {
        this.store_ids = store_ids;
    }

    public String getPic_format() {
        return pic_format;
    }

    public void setPic_format(String pic_format) {
        this.pic_format = pic_format;
    }

    public int getSec_kills_status() {
        return sec_kills_status;
    }

    public void setSec_kills_status(int sec_kills_status) {
        this.sec_kills_status = sec_kills_status;
    }

    public long getApply_starttime() {
        return apply_starttime;
    }

    public void setApply_starttime(long apply_starttime) {
        this.apply_starttime = apply_starttime;
    }

    public long getApply_endtime() {
        return apply_endtime;
    }

    public void setApply_endtime(long apply_endtime) {
        this.apply_endtime = apply_endtime;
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

    public long getCur_time() {
        return cur_time;
    }

    public void setCur_time(long cur_time) {
        this.cur_time = cur_time;
    }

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

    public List<String> getStore_ids_format() {
        return store_ids_format;
    }

    public void setStore_ids_format(List<String> store_ids_format) {
        this.store_ids_format = store_ids_format;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this bean. It is
     * null until set.
     */
    public List<ModelSeckillBean> getSeckill_goods_common() {
        return seckill_goods_common;
    }

    public void setSeckill_goods_common(List<ModelSeckillBean> seckill_goods_common) {
        this.seckill_goods_common = seckill_goods_common;
    }

    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

}
