/*
 * Holds live settings: a CommonBean list with a separate id string, an introduction text, and a
 * string of attachment ids beside a list of strings. It does not extend SociaxItem. No method
 * keeps rec_goods in step with rec_goodsids, or shopreal with shoprealattach_ids.
 */
package com.dordeno.yulin.model;

import java.util.List;

public class ModelLiveSetting {
	private List<CommonBean> rec_goods;
	private String rec_goodsids;
	private String introduction;
	private String shoprealattach_ids;
	private List<String> shopreal;

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getRec_goodsids() {
		return rec_goodsids;
	}

	public void setRec_goodsids(String rec_goodsids) {
		this.rec_goodsids = rec_goodsids;
	}

	public String getShoprealattach_ids() {
		return shoprealattach_ids;
	}

	public void setShoprealattach_ids(String shoprealattach_ids) {
		this.shoprealattach_ids = shoprealattach_ids;
	}

	public List<String> getShopreal() {
		return shopreal;
	}

	public void setShopreal(List<String> shopreal) {
		this.shopreal = shopreal;
	}

	public List<CommonBean> getRec_goods() {
		return rec_goods;
	}

	public void setRec_goods(List<CommonBean> rec_goods) {
		this.rec_goods = rec_goods;
	}
}
