/*
 * Holds one live gift's catalog fields (id, name, brief, image fields, fish_money, exp, sort,
 * ctime) together with per-instance state: a count in num, giftNumber, flowerNum, a
 * TCSimpleUserInfo and a public isChecked flag. equals compares only gift_id, so copies with
 * different counts or users still match, and copy() builds a new instance from the constructor's
 * fields.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.t4.android.live.TCSimpleUserInfo;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelLiveGift extends SociaxItem {
	/**
	 * The initializer value 1 is always overwritten, since the only constructor assigns num from
	 * its argument.
	 */
	private int num = 1;
	/**
	 * flowerNum is not a constructor parameter, so it starts at 0 and copy() does not carry it
	 * over.
	 */
	private int flowerNum;
	private int giftNumber;
	private TCSimpleUserInfo userInfo;
	public boolean isChecked;

	private int gift_id;
	private String gift_name;
	private String brief;
	private int image;
	private int fish_money;
	private int exp;
	private int is_del;
	private int sort;
	private int ctime;
	private String image_url;
	private String image_show_url;

	public ModelLiveGift(int num, int giftNumber, TCSimpleUserInfo userInfo, int gift_id, String gift_name, String brief, int image, int fish_money, int exp, int is_del, int sort, int ctime, String image_url, String image_show_url, boolean isChecked) {
		this.num = num;
		this.giftNumber = giftNumber;
		this.userInfo = userInfo;
		this.gift_id = gift_id;
		this.gift_name = gift_name;
		this.brief = brief;
		this.image = image;
		this.fish_money = fish_money;
		this.exp = exp;
		this.is_del = is_del;
		this.sort = sort;
		this.ctime = ctime;
		this.image_url = image_url;
		this.image_show_url = image_show_url;
		this.isChecked = isChecked;
	}

	public int getGiftNumber() {
		return giftNumber;
	}

	public void setGiftNumber(int giftNumber) {
		this.giftNumber = giftNumber;
	}

	public int getFlowerNum() {
		return flowerNum;
	}

	public void setFlowerNum(int flowerNum) {
		this.flowerNum = flowerNum;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Adds to num in place; for example num 1 and addNum(3) give 4. A negative argument lowers it,
	 * and int overflow wraps.
	 */
	public void addNum(int addnum) {
		this.num += addnum;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public TCSimpleUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(TCSimpleUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getFish_money() {
		return fish_money;
	}

	public void setFish_money(int fish_money) {
		this.fish_money = fish_money;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getIs_del() {
		return is_del;
	}

	public void setIs_del(int is_del) {
		this.is_del = is_del;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getCtime() {
		return ctime;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImage_show_url() {
		return image_show_url;
	}

	public void setImage_show_url(String image_show_url) {
		this.image_show_url = image_show_url;
	}

	@Override
	public boolean equals(Object obj) {
		// Two ModelLiveGift objects are equal when gift_id matches, whatever num, userInfo or
		// isChecked hold; ids 5 and 5 with counts 1 and 9 are equal, so list contains or indexOf
		// finds any entry with that id.
		if (obj instanceof ModelLiveGift) {
			ModelLiveGift m = (ModelLiveGift) obj;
			return m.getGift_id() == this.gift_id;
		}
		// Any other type is left to SociaxItem's equals.
		return super.equals(obj);
	}

	public ModelLiveGift copy() {
		// Shallow: userInfo and the strings are shared with the original, and flowerNum is left at
		// 0.
		return new ModelLiveGift(num, giftNumber, userInfo, gift_id, gift_name, brief, image, fish_money, exp, is_del, sort, ctime, image_url, image_show_url, isChecked);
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
