/*
 * Carries one tourdiy record: a title, a set of long time values, text fields, int flags, store
 * information and a list of TourdiyGoodsBean. Every member only stores or returns a value. Nothing
 * compares the times, parses store_ids or checks the flags, so any such logic lives with the
 * caller. Fields not yet set keep Java defaults: 0 for the numbers and null for strings and lists.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelHomeGroup extends SociaxItem {
	private int tourdiy_id;
	private String title;
	/**
	 * The period times and cur_time are plain longs with no unit or ordering enforced here. For
	 * example, apply_starttime may be larger than apply_endtime without any error, and an unset
	 * time reads as 0.
	 */
	private long apply_starttime;
	private long apply_endtime;
	private long live_starttime;
	private long live_endtime;
	private long group_endtime;// 开团结束日期
	private long waittime;// 预告日期
	private long cur_time;
	/**
	 * surplus_starttime and surplus_endtime are stored exactly as given. They are not derived from
	 * cur_time or the other times, so they can disagree with them if the values supplied do.
	 */
	private long surplus_starttime;
	private long surplus_endtime;
	private String content; // 团长简介
	private String activity_rule;// 活动规则
	private int pic_id;// 团长图片
	/**
	 * The three is_ flags are ints rather than booleans, so any value passes through unchanged and
	 * is never narrowed to two states.
	 */
	private int is_indexshow; // 首页显示
	private int is_updategoods;// 自动更新商品
	private int is_reminder;// 开播提醒

	/**
	 * store_count, store_ids and store_ids_format describe the stores in three forms, and no
	 * setter updates the others. A change to one must be mirrored by hand to keep them consistent.
	 */
	private int store_count;// 开团店铺
	private String store_ids;// 开团店铺
	/**
	 * pic_format is kept apart from pic_id, so setting pic_id does not refresh it.
	 */
	private String pic_format; // string 图片地址
	private int tour_diy_status;
	private List<TourdiyGoodsBean> tourdiy_goods_common;
	private List<String> store_ids_format;

	public int getTourdiy_id() {
		return tourdiy_id;
	}

	public void setTourdiy_id(int tourdiy_id) {
		this.tourdiy_id = tourdiy_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public long getGroup_endtime() {
		return group_endtime;
	}

	public void setGroup_endtime(long group_endtime) {
		this.group_endtime = group_endtime;
	}

	public long getWaittime() {
		return waittime;
	}

	public void setWaittime(long waittime) {
		this.waittime = waittime;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getActivity_rule() {
		return activity_rule;
	}

	public void setActivity_rule(String activity_rule) {
		this.activity_rule = activity_rule;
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

	public int getIs_updategoods() {
		return is_updategoods;
	}

	public void setIs_updategoods(int is_updategoods) {
		this.is_updategoods = is_updategoods;
	}

	public int getIs_reminder() {
		return is_reminder;
	}

	public void setIs_reminder(int is_reminder) {
		this.is_reminder = is_reminder;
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

	public int getTour_diy_status() {
		return tour_diy_status;
	}

	public void setTour_diy_status(int tour_diy_status) {
		this.tour_diy_status = tour_diy_status;
	}

	public List<String> getStore_ids_format() {
		return store_ids_format;
	}

	public void setStore_ids_format(List<String> store_ids_format) {
		this.store_ids_format = store_ids_format;
	}

	public List<TourdiyGoodsBean> getTourdiy_goods_common() {
		return tourdiy_goods_common;
	}

	/**
	 * Keeps the caller's list reference without copying, so later edits to that list show through
	 * getTourdiy_goods_common.
	 */
	public void setTourdiy_goods_common(
			List<TourdiyGoodsBean> tourdiy_goods_common) {
		this.tourdiy_goods_common = tourdiy_goods_common;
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
