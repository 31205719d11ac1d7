/*
 * Describes one image attachment whose URL getters fall back between two field sets: attach_small,
 * attach_middle, attach_big and attach_origin on one side, small and big on the other. Setters
 * store raw values, while the URL getters other than getSmall return a fallback when
 * NullUtil.isStringEmpty reports their own field empty, so such a getter can return something
 * other than what was set.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

public class ModelImageAttach extends SociaxItem {

	private int attach_id;
	private int weiboId;
	private String attach_name;
	private String attach_extension;
	private String big;
	private String small;
	private String attach_small;
	private String attach_middle;
	private String attach_big;
	private String attach_origin;
	private int attach_origin_height;
	private int attach_origin_width;
	private String attach_watermark;



    private boolean is_checked;


	public boolean isIs_checked() {
		return is_checked;
	}
	public void setIs_checked(boolean is_checked) {
		this.is_checked = is_checked;
	}

	public ModelImageAttach() {
		super();
	}

	/**
	 * Sets only attach_middle; every other field keeps its default, so getAttach_middle returns
	 * medium whenever NullUtil.isStringEmpty treats it as non-empty.
	 */
	public ModelImageAttach(String medium) {
		this.attach_middle = medium;
	}

	public String getAttach_watermark() {
		return attach_watermark;
	}

	public void setAttach_watermark(String attach_watermark) {
		this.attach_watermark = attach_watermark;
	}

	public String getAttach_big() {
		return NullUtil.isStringEmpty(attach_big) ? big : attach_big;
	}
	public void setAttach_big(String attach_big) {
		this.attach_big = attach_big;
	}

	public int getAttach_id() {
		return attach_id;
	}

	public void setAttach_id(int attach_id) {
		this.attach_id = attach_id;
	}
	
	public int getWeiboId() {
		return weiboId;
	}
	
	public void setWeiboId(int weiboId) {
		this.weiboId = weiboId;
	}
	public String getAttach_name() {
		return attach_name;
	}

	public void setAttach_name(String attach_name) {
		this.attach_name = attach_name;
	}

	public String getAttach_extension() {
		return attach_extension;
	}

	public void setAttach_extension(String attach_extension) {
		this.attach_extension = attach_extension;
	}

	public String getAttach_small() {
		return NullUtil.isStringEmpty(attach_small) ? small : attach_small;
	}
	public void setAttach_small(String attach_small) {
		this.attach_small = attach_small;
	}

	/**
	 * Falls back to the raw big field, not getBig(), so it never reaches the small fields: with
	 * only small set, getBig yields small but this yields whatever big holds.
	 */
	public String getAttach_middle() {
		return NullUtil.isStringEmpty(attach_middle) ? big : attach_middle;
	}
	public void setAttach_middle(String attach_middle) {
		this.attach_middle = attach_middle;
	}

	/**
	 * Returns small unchanged, with no fallback, unlike the other URL getters.
	 */
	public String getSmall() {
		return small;
	}
	public void setSmall(String small) {
		this.small = small;
	}

	/**
	 * Chains two fallbacks: if big is empty, getAttach_small returns attach_small or, if that is
	 * empty too, small. Example: big and attach_small unset, small set to "s.jpg", gives "s.jpg".
	 */
	public String getBig() {
		return NullUtil.isStringEmpty(big) ? getAttach_small() : big;
	}

	public void setBig(String big) {
		this.big = big;
	}

	/**
	 * Like getAttach_middle, this falls back only to the raw big field, without the small chain
	 * that getBig uses.
	 */
	public String getAttach_origin() {
		return NullUtil.isStringEmpty(attach_origin) ? big : attach_origin;
	}
	public void setAttach_origin(String attach_origin) {
		this.attach_origin = attach_origin;
	}

	public int getAttach_origin_height() {
		return attach_origin_height;
	}

	public void setAttach_origin_height(int attach_origin_height) {
		this.attach_origin_height = attach_origin_height;
	}

	public int getAttach_origin_width() {
		return attach_origin_width;
	}

	public void setAttach_origin_width(int attach_origin_width) {
		this.attach_origin_width = attach_origin_width;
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
