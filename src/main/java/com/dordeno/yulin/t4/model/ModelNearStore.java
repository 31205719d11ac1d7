/*
 * Carries the lists and flags of a nearby-store response: stores, categories and areas (both as
 * ModelShopLocation), slide ads and services, plus integer status fields. It only stores and
 * returns what it is given through plain setters and getters, with no parsing or checks, so every
 * list is null and every int is zero until set.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelNearStore extends SociaxItem {
	private List<PhysicalStoreBean> list;
	/**
	 * cat_list and area_list share the ModelShopLocation type, so the two are told apart only by
	 * which setter filled them.
	 */
	private List<ModelShopLocation> cat_list;
	private List<ModelAds> slide_list;
	private List<ModelShopLocation> area_list;
	private List<ModelService> service_list;

	/**
	 * Integer flag kept as given; like the other int fields it stays 0 when never set.
	 */
	private int is_getting;
	private int have_brand_store; // 品牌商家申请状态
	private String brand_store_verifyremark; // 品牌商家申请失败原因

	private int have_store; //是否有实体店


    public List<ModelShopLocation> getArea_list() {
        return area_list;
    }

    public void setArea_list(List<ModelShopLocation> area_list) {
        this.area_list = area_list;
    }

    /**
     * The getters hand back the stored list itself, so changes a caller makes to it are seen
     * through this object.
     */
    public List<PhysicalStoreBean> getList() {
		return list;
	}

	public void setList(List<PhysicalStoreBean> list) {
		this.list = list;
	}

	public List<ModelShopLocation> getCat_list() {
		return cat_list;
	}

	public void setCat_list(List<ModelShopLocation> cat_list) {
		this.cat_list = cat_list;
	}

	public List<ModelAds> getSlide_list() {
		return slide_list;
	}

	public void setSlide_list(List<ModelAds> slide_list) {
		this.slide_list = slide_list;
	}

	public List<ModelService> getService_list() {
		return service_list;
	}

	public void setService_list(List<ModelService> service_list) {
		this.service_list = service_list;
	}

	public int getIs_getting() {
		return is_getting;
	}

	public void setIs_getting(int is_getting) {
		this.is_getting = is_getting;
	}

	public int getHave_brand_store() {
		return have_brand_store;
	}

	public void setHave_brand_store(int have_brand_store) {
		this.have_brand_store = have_brand_store;
	}

	public String getBrand_store_verifyremark() {
		return brand_store_verifyremark;
	}

	public void setBrand_store_verifyremark(String brand_store_verifyremark) {
		this.brand_store_verifyremark = brand_store_verifyremark;
	}

	public int getHave_store() {
		return have_store;
	}

	public void setHave_store(int have_store) {
		this.have_store = have_store;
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
