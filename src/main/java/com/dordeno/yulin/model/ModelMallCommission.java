/*
 * Describes one commission record: ids of the order, store, seller, buyer, promotion user and
 * goods, a status, a proportion, prices as strings, three date strings, and nested order, store,
 * goods, user and slide data. StoreBean and UserBean are nested summaries of counts and prices,
 * and the outer class holds one of each. The class and both nested classes are Serializable, so
 * the record can be written whole through Java serialization, provided every non-null referenced
 * object is serializable as well.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;

import java.io.Serializable;
import java.util.List;

public class ModelMallCommission implements Serializable {
	/**
	 * All ids and the goods count num are Strings. Comparing or summing them needs parsing by the
	 * caller, and any of them may be null where a numeric field would default to 0.
	 */
	private String order_id;
	private String order_sn;
	private String store_id;
	private String seller_uid;
	private String buyer_uid;
	private String promotion_uid;
	private String goods_commonid;
	private String goods_id;
	private String num;
	/**
	 * status is the only int among the top-level scalar fields. It is stored as given, with no
	 * check against a set of known codes.
	 */
	private int status;// 返佣状态
	private String proportion;// 分销商比例
	/**
	 * Each price has a raw string and a _format string, and neither is computed from the other.
	 * Setting price_actual leaves price_actual_format unchanged, so a caller must set both.
	 */
	private String price_actual;// 订单实际支付金额
	private String price_commission;// 分销商返佣金额
	private String price_actual_format;// 订单实际支付金额
	private String price_commission_format;// 分销商返佣金额
	/**
	 * The three dates are strings and are not parsed or compared here.
	 */
	private String settle_time;// 结算日期
	private String invalid_time;// 失效日期
	private String dateline;// 获得佣金日期

	/**
	 * On serialization these references are written too. Each non-null one, and each element of
	 * goods and slide, must be serializable, or writeObject fails with NotSerializableException.
	 */
	private OrderBean order;
	private StoreBean store;
	private List<CommonBean> goods;
	private UserBean user;
	private List<ModelAds> slide;

	public List<ModelAds> getSlide() {
		return slide;
	}

	public void setSlide(List<ModelAds> slide) {
		this.slide = slide;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getSeller_uid() {
		return seller_uid;
	}

	public void setSeller_uid(String seller_uid) {
		this.seller_uid = seller_uid;
	}

	public String getBuyer_uid() {
		return buyer_uid;
	}

	public void setBuyer_uid(String buyer_uid) {
		this.buyer_uid = buyer_uid;
	}

	public String getPromotion_uid() {
		return promotion_uid;
	}

	public void setPromotion_uid(String promotion_uid) {
		this.promotion_uid = promotion_uid;
	}

	public String getGoods_commonid() {
		return goods_commonid;
	}

	public void setGoods_commonid(String goods_commonid) {
		this.goods_commonid = goods_commonid;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

	public String getPrice_actual() {
		return price_actual;
	}

	public void setPrice_actual(String price_actual) {
		this.price_actual = price_actual;
	}

	public String getPrice_commission() {
		return price_commission;
	}

	public void setPrice_commission(String price_commission) {
		this.price_commission = price_commission;
	}

	public String getPrice_actual_format() {
		return price_actual_format;
	}

	public void setPrice_actual_format(String price_actual_format) {
		this.price_actual_format = price_actual_format;
	}

	public String getPrice_commission_format() {
		return price_commission_format;
	}

	public void setPrice_commission_format(String price_commission_format) {
		this.price_commission_format = price_commission_format;
	}

	public String getSettle_time() {
		return settle_time;
	}

	public void setSettle_time(String settle_time) {
		this.settle_time = settle_time;
	}

	public String getInvalid_time() {
		return invalid_time;
	}

	public void setInvalid_time(String invalid_time) {
		this.invalid_time = invalid_time;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public OrderBean getOrder() {
		return order;
	}

	public void setOrder(OrderBean order) {
		this.order = order;
	}

	public StoreBean getStore() {
		return store;
	}

	public void setStore(StoreBean store) {
		this.store = store;
	}

	public List<CommonBean> getGoods() {
		return goods;
	}

	public void setGoods(List<CommonBean> goods) {
		this.goods = goods;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	/**
	 * As a static nested class it can be created and serialized without an outer
	 * ModelMallCommission instance. It keeps its own price and proportion strings, independent of
	 * the outer fields of the same names.
	 */
	public static class StoreBean implements Serializable {
		/**
		 * is_used is an int with no range check, and it reads 0 until set.
		 */
		private int is_used;
		private String order_num;
		private String price_commission;
		/**
		 * price_order and price_order_format are independent strings with no conversion between
		 * them, like the commission pair.
		 */
		private String price_order;
		private String price_order_format;
		private String price_commission_format;
		private String proportion;

		public String getPrice_commission_format() {
			return price_commission_format;
		}

		public void setPrice_commission_format(String price_commission_format) {
			this.price_commission_format = price_commission_format;
		}

		public String getPrice_order_format() {
			return price_order_format;
		}

		public void setPrice_order_format(String price_order_format) {
			this.price_order_format = price_order_format;
		}

		public String getProportion() {
			return proportion;
		}

		public void setProportion(String proportion) {
			this.proportion = proportion;
		}

		public int getIs_used() {
			return is_used;
		}

		public void setIs_used(int is_used) {
			this.is_used = is_used;
		}

		public String getOrder_num() {
			return order_num;
		}

		public void setOrder_num(String order_num) {
			this.order_num = order_num;
		}

		public String getPrice_commission() {
			return price_commission;
		}

		public void setPrice_commission(String price_commission) {
			this.price_commission = price_commission;
		}

		public String getPrice_order() {
			return price_order;
		}

		public void setPrice_order(String price_order) {
			this.price_order = price_order;
		}
	}

	/**
	 * Same shape as StoreBean without is_used and proportion. It is also static and Serializable,
	 * and its strings are not linked to the outer record's fields.
	 */
	public static class UserBean implements Serializable {
		private String order_num;
		private String price_order;
		private String price_commission;
		private String price_order_format;
		private String price_commission_format;

		public String getPrice_commission_format() {
			return price_commission_format;
		}

		public void setPrice_commission_format(String price_commission_format) {
			this.price_commission_format = price_commission_format;
		}

		public String getPrice_order_format() {
			return price_order_format;
		}

		public void setPrice_order_format(String price_order_format) {
			this.price_order_format = price_order_format;
		}

		public String getOrder_num() {
			return order_num;
		}

		public void setOrder_num(String order_num) {
			this.order_num = order_num;
		}

		public String getPrice_commission() {
			return price_commission;
		}

		public void setPrice_commission(String price_commission) {
			this.price_commission = price_commission;
		}

		public String getPrice_order() {
			return price_order;
		}

		public void setPrice_order(String price_order) {
			this.price_order = price_order;
		}
	}

}
