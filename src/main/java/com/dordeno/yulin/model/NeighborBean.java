/*
 * Holds the data for one home screen as a single mutable object. It carries a cart count,
 * navigation and index configuration, several banner and slide lists of ModelAds entries, notices,
 * topics, a seckill block, goods, search and category styling strings, and a DIY group. Each
 * private field has its own getter and setter pair that read or write it directly, with no checks,
 * copies or defaults. An unset reference field therefore reads back as null, and cart_count reads
 * back as 0. The nested NoticeBean models one notice entry. The two overrides at the end make
 * getUserface return null and checkValid return false.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.NavInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * 首页
 */
public class NeighborBean extends SociaxItem {

    /**
     * cart_count
     */
    private int cart_count;

    /**
     * Typed as navConfigBean, a lowercase class name used as it stands; nav_info below it is a
     * separate NavInfoBean from the t4 model package.
     */
    private navConfigBean nav_config;

    private NavInfoBean nav_info;

    /**
     * ad_list, cat_list, index_title and the six slide_lists fields all use ModelAds; only the
     * field an entry sits in tells the groups apart, since nothing in this class tags an entry
     * with its group.
     */
    private List<ModelAds> ad_list;

    private IndexConfigBean index_config;

    /**
     * 品类标题下面的精选活动图片
     */
    private ModelAds index_title;

    /**
     * 宠物品类分类
     */
    private List<CategoryPet> nav_list;

    /**
     * 猫类轮播图
     */
    private List<ModelAds> slide_lists;

    /**
     * 狗类轮播图
     */
    private List<ModelAds> slide_lists_1;

    /**
     * 懒人家电轮播
     */
    private List<ModelAds> slide_lists_2;
    /**
     * 鱼轮播
     */
    private List<ModelAds> slide_lists_3;
    /**
     * 鸟类轮播
     */
    private List<ModelAds> slide_lists_4;
    /**
     * 其他轮播
     */
    private List<ModelAds> slide_lists_5;

    /**
     * 首页公告
     */
    private List<NoticeBean> notice_lists;

    private List<ModelAds> cat_list;

    /**
     * 主题
     */
    private List<SubjectBean> topic_lists;

    /**
     * Holds a single SeckillBean, not a list, despite the plural name; it is null until
     * setSec_kills runs, so check it before reading.
     */
    private SeckillBean sec_kills;

    private List<CommonBean> goods_lists;

    private String index_search_txt;

    /**
     * Both styling values are plain strings with no format check here, so whatever turns them into
     * display values must cope with null or malformed text.
     */
    private String index_cat_ad_bg;
    private String index_cat_text_color;

    private ModelHomeGroup tour_diy;

    /**
     * DIY组合
     */
    public ModelHomeGroup getTour_diy() {
        // Returns the stored ModelHomeGroup reference itself, so changes made through it show up
        // in this bean; null until setTour_diy is called.
        return tour_diy;
    }

    public void setTour_diy(ModelHomeGroup tour_diy) {
        this.tour_diy = tour_diy;
    }

    public String getIndex_cat_ad_bg() {
        return index_cat_ad_bg;
    }

    public void setIndex_cat_ad_bg(String index_cat_ad_bg) {
        this.index_cat_ad_bg = index_cat_ad_bg;
    }

    public String getIndex_cat_text_color() {
        return index_cat_text_color;
    }

    public void setIndex_cat_text_color(String index_cat_text_color) {
        this.index_cat_text_color = index_cat_text_color;
    }

    public String getIndex_search_txt() {
        return index_search_txt;
    }

    public void setIndex_search_txt(String index_search_txt) {
        this.index_search_txt = index_search_txt;
    }

    /**
     * List getters like this one hand back the same List instance the setter received, not a copy,
     * so adding to or clearing the returned list changes this bean's contents.
     */
    public List<CommonBean> getGoods_lists() {
        return goods_lists;
    }

    public void setGoods_lists(List<CommonBean> goods_lists) {
        this.goods_lists = goods_lists;
    }

    public SeckillBean getSec_kills() {
        return sec_kills;
    }

    public void setSec_kills(SeckillBean sec_kills) {
        this.sec_kills = sec_kills;
    }

    public List<SubjectBean> getTopic_lists() {
        return topic_lists;
    }

    public void setTopic_lists(List<SubjectBean> topic_lists) {
        this.topic_lists = topic_lists;
    }

    public List<ModelAds> getCat_list() {
        return cat_list;
    }

    public void setCat_list(List<ModelAds> cat_list) {
        this.cat_list = cat_list;
    }

    public List<NoticeBean> getNotice_lists() {
        return notice_lists;
    }

    public void setNotice_lists(List<NoticeBean> notice_lists) {
        this.notice_lists = notice_lists;
    }

    public List<ModelAds> getSlide_lists_5() {
        return slide_lists_5;
    }

    public void setSlide_lists_5(List<ModelAds> slide_lists_5) {
        this.slide_lists_5 = slide_lists_5;
    }

    public List<ModelAds> getSlide_lists_4() {
        return slide_lists_4;
    }

    public void setSlide_lists_4(List<ModelAds> slide_lists_4) {
        this.slide_lists_4 = slide_lists_4;
    }

    public List<ModelAds> getSlide_lists_3() {
        return slide_lists_3;
    }

    public void setSlide_lists_3(List<ModelAds> slide_lists_3) {
        this.slide_lists_3 = slide_lists_3;
    }

    public List<ModelAds> getSlide_lists_2() {
        return slide_lists_2;
    }

    public void setSlide_lists_2(List<ModelAds> slide_lists_2) {
        this.slide_lists_2 = slide_lists_2;
    }

    public List<ModelAds> getSlide_lists_1() {
        return slide_lists_1;
    }

    public void setSlide_lists_1(List<ModelAds> slide_lists_1) {
        this.slide_lists_1 = slide_lists_1;
    }

    public List<ModelAds> getSlide_lists() {
        return slide_lists;
    }

    public void setSlide_lists(List<ModelAds> slide_lists) {
        this.slide_lists = slide_lists;
    }

    public List<CategoryPet> getNav_list() {
        return nav_list;
    }

    public void setNav_list(List<CategoryPet> nav_list) {
        this.nav_list = nav_list;
    }

    public ModelAds getIndex_title() {
        return index_title;
    }

    public void setIndex_title(ModelAds index_title) {
        this.index_title = index_title;
    }

    public IndexConfigBean getIndex_config() {
        return index_config;
    }

    public void setIndex_config(IndexConfigBean index_config) {
        this.index_config = index_config;
    }


    public List<ModelAds> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<ModelAds> ad_list) {
        this.ad_list = ad_list;
    }

    public NavInfoBean getNav_info() {
        return nav_info;
    }

    public void setNav_info(NavInfoBean nav_info) {
        this.nav_info = nav_info;
    }

    public navConfigBean getNav_config() {
        return nav_config;
    }

    public void setNav_config(navConfigBean nav_config) {
        this.nav_config = nav_config;
    }

    /**
     * As an int, a count that was never set reads as 0 rather than null; the setter has no lower
     * bound, so a negative value is stored unchanged.
     */
    public int getCart_count() {
        return cart_count;
    }

    public void setCart_count(int cart_count) {
        this.cart_count = cart_count;
    }

    /**
     * Static nested, so it can be built without a NeighborBean instance; it adds id, url,
     * attachment id, time, order and status fields to what NewsBase provides.
     */
    public static class NoticeBean extends NewsBase {
        /**
         * notice_id
         */
        private int notice_id;

        public int getNotice_id() {
            return notice_id;
        }

        public void setNotice_id(int notice_id) {
            this.notice_id = notice_id;
        }

        /**
         * url
         */
        private String url;
        /**
         * attach_id
         */
        private int attach_id;
        /**
         * add_time
         */
        private long add_time;
        /**
         * display_order
         */
        private int display_order;
        /**
         * status
         */
        private int status;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getAttach_id() {
            return attach_id;
        }

        public void setAttach_id(int attach_id) {
            this.attach_id = attach_id;
        }

        public long getAdd_time() {
            return add_time;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        /**
         * Stored as given; nothing in this class sorts by it, so notice_lists keeps whatever order
         * its setter received.
         */
        public int getDisplay_order() {
            return display_order;
        }

        public void setDisplay_order(int display_order) {
            this.display_order = display_order;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Returns null for every home screen object, so code calling getUserface on it must handle a
     * null result.
     */
    @Override
    public String getUserface() {
        return null;
    }


    /**
     * Returns false whatever the fields hold, so a caller that filters items through checkValid
     * would treat this object as not valid.
     */
    @Override
    public boolean checkValid() {
        return false;
    }
}
