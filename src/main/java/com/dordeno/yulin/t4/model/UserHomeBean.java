/*
 * Gathers a UserInfoBean, a ModelWeiba, a PhysicalStoreBean brand store, a StoreDataBean mall
 * store, a list of WeiboBean shares and a has_course int into one SociaxItem. Every field is null
 * or zero until set and is reached only through plain accessors. The overridden base-type hooks
 * return fixed results whatever the fields hold.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class UserHomeBean extends SociaxItem{

    private UserInfoBean user_info;
    private ModelWeiba weiba;
    private PhysicalStoreBean brand_store;
    private StoreDataBean mall_store;
    /**
     * Null until set; getter and setter pass the list reference through without copying.
     */
    private List<WeiboBean> share_info;
    /**
     * Int with no range check, zero by default; this class never reads it.
     */
    private int has_course;

    public int getHas_course() {
        return has_course;
    }

    public void setHas_course(int has_course) {
        this.has_course = has_course;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public ModelWeiba getWeiba() {
        return weiba;
    }

    public void setWeiba(ModelWeiba weiba) {
        this.weiba = weiba;
    }

    public StoreDataBean getMall_store() {
        return mall_store;
    }

    public void setMall_store(StoreDataBean mall_store) {
        this.mall_store = mall_store;
    }

    public PhysicalStoreBean getBrand_store() {
        return brand_store;
    }

    public void setBrand_store(PhysicalStoreBean brand_store) {
        this.brand_store = brand_store;
    }

    public List<WeiboBean> getShare_info() {
        return share_info;
    }

    public void setShare_info(List<WeiboBean> share_info) {
        this.share_info = share_info;
    }

    /**
     * Returns null even when user_info is set.
     */
    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Returns false regardless of which parts are present.
     */
    @Override
    public boolean checkValid() {
        return false;
    }
}
