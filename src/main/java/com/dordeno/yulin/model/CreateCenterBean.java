/*
 * Bundles a user's info, two nested data groups, three lists of ModelAds banners, a name string
 * and a list of CreateLegalBean entries into one Serializable object, each reached through its own
 * getter and setter. The three nested classes are static, so they can be created without an
 * enclosing CreateCenterBean, unlike the inner classes in DirectorInfoBeam. No getter substitutes
 * a default: object and list fields are null, and ints are 0, until they are set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the whole object graph, so writing a CreateCenterBean succeeds only if
 * every non-null object it refers to is itself Serializable. That includes the UserInfoBean, each
 * ModelAds in the banner lists and the nested beans; if any one is not, a NotSerializableException
 * is thrown.
 */
public class CreateCenterBean implements Serializable {
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    private CreateDataBean createData;

    public CreateDataBean getCreateData() {
        return createData;
    }

    public void setCreateData(CreateDataBean createData) {
        this.createData = createData;
    }

    private CreateRealizationBean createRealization;

    public CreateRealizationBean getCreateRealization() {
        return createRealization;
    }

    public void setCreateRealization(CreateRealizationBean createRealization) {
        this.createRealization = createRealization;
    }

    /**
     * top_banaer, task_banner and foot_banner share the ModelAds element type but are separate
     * lists. The name top_banaer must be kept as written, because default Java serialization
     * matches fields by name.
     */
    private List<ModelAds> top_banaer;

    public List<ModelAds> getTop_banaer() {
        return top_banaer;
    }

    public void setTop_banaer(List<ModelAds> top_banaer) {
        this.top_banaer = top_banaer;
    }

    private List<ModelAds> task_banner;

    public List<ModelAds> getTask_banner() {
        return task_banner;
    }

    public void setTask_banner(List<ModelAds> task_banner) {
        this.task_banner = task_banner;
    }

    private String talent_weiba_name;

    public String getTalent_weiba_name() {
        return talent_weiba_name;
    }

    public void setTalent_weiba_name(String talent_weiba_name) {
        this.talent_weiba_name = talent_weiba_name;
    }

    /**
     * createLegal is kept in the order it was set and is not sorted here by each entry's sort
     * value.
     */
    private List<CreateLegalBean> createLegal;

    public List<CreateLegalBean> getCreateLegal() {
        return createLegal;
    }

    public void setCreateLegal(List<CreateLegalBean> createLegal) {
        this.createLegal = createLegal;
    }

    private List<ModelAds> foot_banner;

    public List<ModelAds> getFoot_banner() {
        return foot_banner;
    }

    public void setFoot_banner(List<ModelAds> foot_banner) {
        this.foot_banner = foot_banner;
    }

    /**
     * Each of icon_on_id and icon_un_id has an int id and a String _format form, and the two are
     * set separately, so updating an id does not refresh its _format string.
     */
    public static class CreateLegalBean implements Serializable {
        private int id;
        /**
         * level_limit is only stored; nothing in this class compares it against any user's level.
         */
        private int level_limit;
        private String title;
        private String content;
        private int icon_on_id;
        private int icon_un_id;
        private int status;
        private int sort;
        private int ctime;
        private String icon_on_id_format;
        private String icon_un_id_format;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLevel_limit() {
            return level_limit;
        }

        public void setLevel_limit(int level_limit) {
            this.level_limit = level_limit;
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

        public int getIcon_on_id() {
            return icon_on_id;
        }

        public void setIcon_on_id(int icon_on_id) {
            this.icon_on_id = icon_on_id;
        }

        public int getIcon_un_id() {
            return icon_un_id;
        }

        public void setIcon_un_id(int icon_un_id) {
            this.icon_un_id = icon_un_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public String getIcon_on_id_format() {
            return icon_on_id_format;
        }

        public void setIcon_on_id_format(String icon_on_id_format) {
            this.icon_on_id_format = icon_on_id_format;
        }

        public String getIcon_un_id_format() {
            return icon_un_id_format;
        }

        public void setIcon_un_id_format(String icon_un_id_format) {
            this.icon_un_id_format = icon_un_id_format;
        }
    }

    /**
     * fans_total and post_total are ints but profit_total is a String, so the profit value is
     * carried exactly as given and is never summed or rounded here.
     */
    public static class CreateDataBean implements Serializable {
        private int fans_total;
        private int post_total;
        private String profit_total;

        public int getFans_total() {
            return fans_total;
        }

        public void setFans_total(int fans_total) {
            this.fans_total = fans_total;
        }

        public int getPost_total() {
            return post_total;
        }

        public void setPost_total(int post_total) {
            this.post_total = post_total;
        }

        public String getProfit_total() {
            return profit_total;
        }

        public void setProfit_total(String profit_total) {
            this.profit_total = profit_total;
        }
    }

    /**
     * Holds three int flags that are read back unchanged; the setters accept any value without
     * checking it.
     */
    public static class CreateRealizationBean implements Serializable {

        private int is_store;
        private int small_store;
        private int is_live;

        public int getIs_store() {
            return is_store;
        }

        public void setIs_store(int is_store) {
            this.is_store = is_store;
        }

        public int getSmall_store() {
            return small_store;
        }

        public void setSmall_store(int small_store) {
            this.small_store = small_store;
        }

        public int getIs_live() {
            return is_live;
        }

        public void setIs_live(int is_live) {
            this.is_live = is_live;
        }
    }
}
