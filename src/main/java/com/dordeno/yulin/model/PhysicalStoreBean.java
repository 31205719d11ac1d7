/*
 * Describes one shop, or an application to open one, as a single Serializable record. It holds
 * ids, contact data, region codes with their names, location, review state, category and service
 * ids, picture attachments, activities and share texts. Nearly every field has only a getter and
 * keeps its default (0 or null) unless filled from outside.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelService;
import com.dordeno.yulin.t4.model.ModelWeiba;

import java.io.Serializable;
import java.util.List;

/**
 * A physical shop (or a shop application). top marks the shop pinned first in a list.
 */
public class PhysicalStoreBean implements Serializable {
    /**
     * The four int ids are kept with no link between them in this class; each getter returns its
     * own field, and an unset one reads 0.
     */
    private int id;
    private int sid;
    private int store_id;
    private int uid;
    private String store_name;
    private String title;
    private String introduction;
    private String tel;
    private String email;
    /**
     * Region codes are ints while the matching *_name fields hold text. Neither is derived from
     * the other, so both must be filled to show a region by name.
     */
    private int province;
    private int city;
    private int area;
    private String province_name;
    private String city_name;
    private String area_name;
    private String street;
    private String address;
    /**
     * Coordinates and distance are Strings, not numbers, so a caller that computes with them must
     * parse them and handle null or empty text.
     */
    private String last_latitude;
    private String last_longitude;
    private String distance;
    private int read_count;
    private int is_recommend;
    private int verify;
    private String reason;
    private long ctime;
    private int content_category_id;
    /**
     * Category ids come both as one String and as a list of Strings. Neither is built from the
     * other here, so they can differ if only one is filled.
     */
    private String cat_ids;
    private List<String> cat_ids_format;
    private List<String> service_ids_format;
    /**
     * The logo comes both as an attachment object and as a plain address string, so getLogo may be
     * null while getLogo_url is set, or the other way round.
     */
    private AttachInfoBean logo;
    private String logo_url;
    private List<AttachInfoBean> photo_attach;
    private List<AttachInfoBean> certificate_attach;
    private List<AttachInfoBean> apply_attach;
    /**
     * Java serialization of this object needs these list elements and the nested beans to be
     * serializable too; the nested StoreActivity is.
     */
    private List<ModelService> store_service;
    private List<ModelWeiba> weiba;
    private StoreDataBean store_data;
    private List<StoreActivity> activity;
    private int act_state;
    private String act_content;
    private int have_store;
    private int have_mall_store;
    private int is_getting;
    /**
     * Share texts sit directly on the shop under the same four names as ShareBean, but this class
     * neither holds nor builds a ShareBean.
     */
    private String sharetitle;
    private String sharedescription;
    private String shareurl;
    private String shareimg;
    /**
     * Has a setter and no getter, so no method here reads it; it stays false until setTop is
     * called.
     */
    private boolean top;

    public int getId() {
        return id;
    }

    public int getSid() {
        return sid;
    }

    public int getStore_id() {
        return store_id;
    }

    public int getUid() {
        return uid;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getArea() {
        return area;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }

    public String getLast_latitude() {
        return last_latitude;
    }

    public String getLast_longitude() {
        return last_longitude;
    }

    public String getDistance() {
        return distance;
    }

    public int getRead_count() {
        return read_count;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getVerify() {
        return verify;
    }

    public String getReason() {
        return reason;
    }

    public long getCtime() {
        return ctime;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public String getCat_ids() {
        return cat_ids;
    }

    public List<String> getCat_ids_format() {
        return cat_ids_format;
    }

    public List<String> getService_ids_format() {
        return service_ids_format;
    }

    public AttachInfoBean getLogo() {
        return logo;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public List<AttachInfoBean> getPhoto_attach() {
        return photo_attach;
    }

    public List<AttachInfoBean> getCertificate_attach() {
        return certificate_attach;
    }

    public List<AttachInfoBean> getApply_attach() {
        return apply_attach;
    }

    public List<ModelService> getStore_service() {
        return store_service;
    }

    public List<ModelWeiba> getWeiba() {
        return weiba;
    }

    public StoreDataBean getStore_data() {
        return store_data;
    }

    public List<StoreActivity> getActivity() {
        return activity;
    }

    public int getAct_state() {
        return act_state;
    }

    public String getAct_content() {
        return act_content;
    }

    public int getHave_store() {
        return have_store;
    }

    public int getHave_mall_store() {
        return have_mall_store;
    }

    public int getIs_getting() {
        return is_getting;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getSharedescription() {
        return sharedescription;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * An offer of the shop: type (activity_4 = in-shop discount) and its text.
     */
    public static class StoreActivity implements Serializable {
        /**
         * Both are plain Strings; the class does not check type against any known values.
         */
        private String type;
        private String data;

        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }
    }
}
