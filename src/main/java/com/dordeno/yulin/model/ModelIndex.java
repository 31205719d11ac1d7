/*
 * Gathers the many sections of one index response into a single object: ad and slide lists, two
 * activity entries, column tabs, headline and timeline posts, weiba and topic recommendations,
 * live and trailer lists, goods of three kinds, coupons and two int values. It only stores and
 * returns what it is given; no method filters, merges or orders these sections. A section that was
 * never set reads as null, or 0 for the ints. Getters hand back the stored list itself and setters
 * keep the caller's list, so edits on either side are shared.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelIndex extends SociaxItem {
	private List<ModelAds> slide_info;
	/**
	 * float_slide_info and full_slide_info each hold one ModelAds, unlike slide_info and the other
	 * ad fields, which hold lists. A caller must check them for null rather than for emptiness.
	 */
	private ModelAds float_slide_info;
	private ModelAds full_slide_info;
	private List<ModelAds> icon_info;
	private List<ModelAds> ad_info_1;
	private List<ModelAds> ad_info_2;
	/**
	 * The two activity entries are separate fields, not a list, so a third entry would need a new
	 * field and accessors.
	 */
	private ActivityBean activity_info_1;
	private ActivityBean activity_info_2;
	private List<ModelAds> ad_floating;

	/**
	 * column_info lists the tabs, while column_on holds a single HomeTabBean and column_data a
	 * ColumnData. Nothing here checks that column_on is one of the entries in column_info or that
	 * column_data matches it.
	 */
	private List<HomeTabBean> column_info;
	private HomeTabBean column_on;
	private ColumnData column_data;

	private List<WeiboBean> toutiao_info;
	/**
	 * subscribe_weiba_ids and recommend_weiba_ids are plain strings kept beside the ModelWeiba
	 * lists. They are not parsed, and changing a list does not update them, nor the reverse.
	 */
	private String subscribe_weiba_ids;
	private String recommend_weiba_ids;

	private List<RecordBean> recommend_archives;
	private List<ModelWeiba> recommend_weiba;
	private List<ModelWeiba> recommend_brand_weiba;
	private List<ModelWeiba> index_weiba;
	/**
	 * recommend_topic and recommend_topic_info are both ModelTopic lists with separate accessors,
	 * and filling one leaves the other null.
	 */
	private List<ModelTopic> recommend_topic;
	private List<ModelTopic> recommend_topic_info;
	/**
	 * live_info and trailer_info share the LiveBean type but are kept apart. An item moving from
	 * one to the other has to be removed from the first list and added to the second by the
	 * caller.
	 */
	private List<LiveBean> live_info;

	private List<LiveBean> trailer_info;

	/**
	 * The three goods lists use three different element types (CommonBean, AuctionGoodsBean and
	 * GoodsBean), so code reading them cannot treat them as one list.
	 */
	private List<CommonBean> recommend_mall_goods;
	private List<AuctionGoodsBean> recommend_auction_goods;
	private List<GoodsBean> recommend_shop_goods;

	private List<ModelAds> welfare_event;
	/**
	 * index_recommen and scene1_coupon use ModelIndexRecommen and ModelCoupon elements, while the
	 * other ad-style fields in this group, like the ad fields above, hold ModelAds.
	 */
	private List<ModelIndexRecommen> index_recommen;
	private List<ModelCoupon> scene1_coupon;
	private List<ModelAds> recommend_slide_info;
	private List<ModelAds> welfare_ad;

	private List<WeiboBean> recommend_timeline;
	/**
	 * user_group and is_has_redpacket are ints with no range check. A missing value reads 0 and
	 * cannot be told apart from an explicit 0.
	 */
	private int user_group;
	private int is_has_redpacket;

	/**
	 * Accessors are not in field order. Each getter returns its field directly, and each setter
	 * stores the given reference without copying or null checks.
	 */
	public List<ModelAds> getRecommend_slide_info() {
		return recommend_slide_info;
	}

	public void setRecommend_slide_info(List<ModelAds> recommend_slide_info) {
		this.recommend_slide_info = recommend_slide_info;
	}

	public List<ModelIndexRecommen> getIndex_recommen() {
		return index_recommen;
	}

	public void setIndex_recommen(List<ModelIndexRecommen> index_recommen) {
		this.index_recommen = index_recommen;
	}

	public List<ModelTopic> getRecommend_topic() {
		return recommend_topic;
	}

	public void setRecommend_topic(List<ModelTopic> recommend_topic) {
		this.recommend_topic = recommend_topic;
	}

	public List<ModelCoupon> getScene1_coupon() {
		return scene1_coupon;
	}

	public void setScene1_coupon(List<ModelCoupon> scene1_coupon) {
		this.scene1_coupon = scene1_coupon;
	}

	public List<ModelAds> getWelfare_ad() {
		return welfare_ad;
	}

	public void setWelfare_ad(List<ModelAds> welfare_ad) {
		this.welfare_ad = welfare_ad;
	}

	public ModelAds getFloat_slide_info() {
		return float_slide_info;
	}

	public void setFloat_slide_info(ModelAds float_slide_info) {
		this.float_slide_info = float_slide_info;
	}

	public ModelAds getFull_slide_info() {
		return full_slide_info;
	}

	public void setFull_slide_info(ModelAds full_slide_info) {
		this.full_slide_info = full_slide_info;
	}

	public List<ModelAds> getAd_floating() {
		return ad_floating;
	}

	public void setAd_floating(List<ModelAds> ad_floating) {
		this.ad_floating = ad_floating;
	}

	public List<ModelAds> getWelfare_event() {
		return welfare_event;
	}

	public void setWelfare_event(List<ModelAds> welfare_event) {
		this.welfare_event = welfare_event;
	}

	public List<ModelAds> getIcon_info() {
		return icon_info;
	}

	public void setIcon_info(List<ModelAds> icon_info) {
		this.icon_info = icon_info;
	}

	public List<ModelAds> getAd_info_1() {
		return ad_info_1;
	}

	public void setAd_info_1(List<ModelAds> ad_info_1) {
		this.ad_info_1 = ad_info_1;
	}

	public List<ModelAds> getAd_info_2() {
		return ad_info_2;
	}

	public void setAd_info_2(List<ModelAds> ad_info_2) {
		this.ad_info_2 = ad_info_2;
	}

	public ActivityBean getActivity_info_1() {
		return activity_info_1;
	}

	public void setActivity_info_1(ActivityBean activity_info_1) {
		this.activity_info_1 = activity_info_1;
	}

	public ActivityBean getActivity_info_2() {
		return activity_info_2;
	}

	public void setActivity_info_2(ActivityBean activity_info_2) {
		this.activity_info_2 = activity_info_2;
	}

	public List<WeiboBean> getToutiao_info() {
		return toutiao_info;
	}

	public void setToutiao_info(List<WeiboBean> toutiao_info) {
		this.toutiao_info = toutiao_info;
	}

	public List<HomeTabBean> getColumn_info() {
		return column_info;
	}

	public void setColumn_info(List<HomeTabBean> column_info) {
		this.column_info = column_info;
	}

	public HomeTabBean getColumn_on() {
		return column_on;
	}

	public void setColumn_on(HomeTabBean column_on) {
		this.column_on = column_on;
	}

	public ColumnData getColumn_data() {
		return column_data;
	}

	public void setColumn_data(ColumnData column_data) {
		this.column_data = column_data;
	}

	public int getUser_group() {
		return user_group;
	}

	public void setUser_group(int user_group) {
		this.user_group = user_group;
	}

	public int getIs_has_redpacket() {
		return is_has_redpacket;
	}

	public void setIs_has_redpacket(int is_has_redpacket) {
		this.is_has_redpacket = is_has_redpacket;
	}

	public String getSubscribe_weiba_ids() {
		return subscribe_weiba_ids;
	}

	public void setSubscribe_weiba_ids(String subscribe_weiba_ids) {
		this.subscribe_weiba_ids = subscribe_weiba_ids;
	}

	public String getRecommend_weiba_ids() {
		return recommend_weiba_ids;
	}

	public void setRecommend_weiba_ids(String recommend_weiba_ids) {
		this.recommend_weiba_ids = recommend_weiba_ids;
	}

	public List<ModelWeiba> getIndex_weiba() {
		return index_weiba;
	}

	public void setIndex_weiba(List<ModelWeiba> index_weiba) {
		this.index_weiba = index_weiba;
	}

	public List<ModelAds> getSlide_info() {
		return slide_info;
	}

	public void setSlide_info(List<ModelAds> slide_info) {
		this.slide_info = slide_info;
	}

	public List<ModelWeiba> getRecommend_weiba() {
		return recommend_weiba;
	}

	public void setRecommend_weiba(List<ModelWeiba> recommend_weiba) {
		this.recommend_weiba = recommend_weiba;
	}

	public List<RecordBean> getRecommend_archives() {
		return recommend_archives;
	}

	public void setRecommend_archives(List<RecordBean> recommend_archives) {
		this.recommend_archives = recommend_archives;
	}

	public List<ModelWeiba> getRecommend_brand_weiba() {
		return recommend_brand_weiba;
	}

	public void setRecommend_brand_weiba(List<ModelWeiba> recommend_brand_weiba) {
		this.recommend_brand_weiba = recommend_brand_weiba;
	}

	public List<CommonBean> getRecommend_mall_goods() {
		return recommend_mall_goods;
	}

	public void setRecommend_mall_goods(List<CommonBean> recommend_mall_goods) {
		this.recommend_mall_goods = recommend_mall_goods;
	}

	public List<AuctionGoodsBean> getRecommend_auction_goods() {
		return recommend_auction_goods;
	}

	public void setRecommend_auction_goods(
			List<AuctionGoodsBean> recommend_auction_goods) {
		this.recommend_auction_goods = recommend_auction_goods;
	}

	public List<GoodsBean> getRecommend_shop_goods() {
		return recommend_shop_goods;
	}

	public void setRecommend_shop_goods(List<GoodsBean> recommend_shop_goods) {
		this.recommend_shop_goods = recommend_shop_goods;
	}

	public List<LiveBean> getLive_info() {
		return live_info;
	}

	public void setLive_info(List<LiveBean> live_info) {
		this.live_info = live_info;
	}

	public List<LiveBean> getTrailer_info() {
		return trailer_info;
	}

	public void setTrailer_info(List<LiveBean> trailer_info) {
		this.trailer_info = trailer_info;
	}

	public List<ModelTopic> getRecommend_topic_info() {
		return recommend_topic_info;
	}

	public void setRecommend_topic_info(List<ModelTopic> recommend_topic_info) {
		this.recommend_topic_info = recommend_topic_info;
	}

	public List<WeiboBean> getRecommend_timeline() {
		return recommend_timeline;
	}

	public void setRecommend_timeline(List<WeiboBean> recommend_timeline) {
		this.recommend_timeline = recommend_timeline;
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
