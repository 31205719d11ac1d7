/*
 * Holds one seckill record (text, picture, int flags, four time values, a countdown and store ids)
 * as private fields behind getters and setters, with no logic linking one field to another. Each
 * getter returns what was last stored, or the Java default (0, false or null) if nothing was. As a
 * SociaxItem it answers the base type's two abstract methods with fixed results that ignore every
 * field.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * Because it is a SociaxItem, instances can go wherever that base type is expected; no field is
 * checked or derived, so any value set comes back unchanged.
 */
public class SeckillBeginBean extends SociaxItem {

    private int seckill_id;
    private String title;
    private String content;
    private String pic;
    private int pic_id;
    /**
     * is_reminder, is_updategoods and is_indexshow are ints, not booleans, so any int can be
     * stored and nothing limits them to 0 and 1.
     */
    private int is_reminder;
    private int is_updategoods;
    private int is_indexshow;
    /**
     * The four time fields are long, so values beyond the int range fit; nothing here checks that
     * a start time comes before its end time.
     */
    private long apply_starttime;
    private long apply_endtime;
    private long live_starttime;
    private long live_endtime;
    /**
     * to_begin is a plain number and to_begin_unit is free text stored beside it; neither is
     * computed from the time fields, so they can disagree with them.
     */
    private int to_begin;
    private String to_begin_unit;
    private String pic_format;
    private int store_count;
    /**
     * store_ids keeps one string while store_ids_format keeps a list; setting either leaves the
     * other untouched, so callers must keep them in step.
     */
    private String store_ids;
    /**
     * Defaults to false until setStarted is called; no time field sets it.
     */
    private boolean started;
    private List<String> store_ids_format;

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public int getSeckill_id() {
        return seckill_id;
    }

    public void setSeckill_id(int seckill_id) {
        this.seckill_id = seckill_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getIs_reminder() {
        return is_reminder;
    }

    public void setIs_reminder(int is_reminder) {
        this.is_reminder = is_reminder;
    }

    public int getIs_updategoods() {
        return is_updategoods;
    }

    public void setIs_updategoods(int is_updategoods) {
        this.is_updategoods = is_updategoods;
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

    /**
     * Returns the list object that was set, not a copy, so changes made through it show in this
     * bean; null if never set.
     */
    public List<String> getStore_ids_format() {
        return store_ids_format;
    }

    public void setStore_ids_format(List<String> store_ids_format) {
        this.store_ids_format = store_ids_format;
    }

    public int getTo_begin() {
        return to_begin;
    }

    public void setTo_begin(int to_begin) {
        this.to_begin = to_begin;
    }

    public String getTo_begin_unit() {
        return to_begin_unit;
    }

    public void setTo_begin_unit(String to_begin_unit) {
        this.to_begin_unit = to_begin_unit;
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

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
