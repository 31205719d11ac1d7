/*
 * Holds one screen's worth of circle and home-page content as plain fields, each with a getter and
 * a setter: carousel slides, navigation entries, recommended circles, posts, live and trailer
 * items, goods, menus, column tabs and share data. Nothing is derived or validated, so each getter
 * returns exactly what its setter last stored. Object fields that were never set stay null, and
 * the two int fields stay 0. The two SociaxItem overrides answer with fixed values, whatever the
 * fields hold.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.MenuDataEntity;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.model.ModleYuQuanCat;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class YuQuanBean extends SociaxItem {

    private List<ModelAds> slide_info; //虚拟目 分类模块-轮播图
    private List<ModelAds> small_nav; //小导航
    /**
     * Same element type as weiba_hot, weiba_post and weiba_top_weiba, but the four lists are
     * separate and each is set on its own.
     */
    private List<WeiboBean> weiba_top; //名人推荐
    /**
     * A single user object, unlike admin_user_manage below, which holds a list of the same type.
     */
    private UserInfoBean admin_user_info;  //圈主
    private List<UserInfoBean> admin_user_manage; //圈管
    private List<WeibaTopBean> weiba_count_contribution;  //贡献目录
    private List<ModleYuQuanCat> cat_list;  //圈子分类
    private List<ModelWeiba> recommend_weiba; //推荐圈子
    private List<CommonBean> goods_list; //首页商品
    private List<ModelAds> recommend_store; //店铺官方推荐
    private List<WeiboBean> weiba_hot;  //首页 热门话题
    private ModelWeiba weiba;  //圈子信息
    private List<WeiboBean> weiba_post;  //圈子帖子
    private List<LiveBean> live_info; //首页直播
    private List<LiveBean> trailer_info; //精彩预告
    private List<MenuDataEntity> menu_data; //首页菜单
    private ShareBean share; //分享
    /**
     * Shares its name prefix with weiba_top but is a separate list, so setting one leaves the
     * other unchanged.
     */
    private List<WeiboBean> weiba_top_weiba; //热门圈子
    private List<ModelTopic> recommend_topic_info;  //热门话题    借用 ModelTopic
    private List<HomeTabBean> column_info; //圈子动态菜单
    /**
     * Integer flag stored as is. No range is checked here, so any int is accepted, and it defaults
     * to 0 when never set.
     */
    private int is_customize;
    private int is_show_index;
    /**
     * The selected column tab, kept apart from the column_info list; nothing here checks that it
     * is one of that list's entries.
     */
    private HomeTabBean column_on;
    /**
     * Content paired with a column, set independently of column_on and column_info, so these
     * fields can disagree.
     */
    private ColumnData column_data;
    private List<ModelAds> eight_slide_info; //虚拟目 分类模块-轮播图
    /**
     * Settings object that goes with eight_slide_info; the two are set separately, so either one
     * may be null while the other is filled.
     */
    private ModelAdsConfig eight_slide_config;
    /**
     * A single ad entry, whereas the other slide and ad fields hold lists.
     */
    private ModelAds float_slide_info;

    public ModelAds getFloat_slide_info() {
        return float_slide_info;
    }

    public void setFloat_slide_info(ModelAds float_slide_info) {
        this.float_slide_info = float_slide_info;
    }

    public ModelAdsConfig getEight_slide_config() {
        return eight_slide_config;
    }

    public void setEight_slide_config(ModelAdsConfig eight_slide_config) {
        this.eight_slide_config = eight_slide_config;
    }

    /**
     * Returns the stored list reference itself, not a copy, so edits made by the caller show up in
     * this object.
     */
    public List<ModelAds> getEight_slide_info() {
        return eight_slide_info;
    }

    /**
     * Keeps the caller's list without copying it; passing null clears the value.
     */
    public void setEight_slide_info(List<ModelAds> eight_slide_info) {
        this.eight_slide_info = eight_slide_info;
    }

    public int getIs_customize() {
        return is_customize;
    }

    public void setIs_customize(int is_customize) {
        this.is_customize = is_customize;
    }

    public List<WeiboBean> getWeiba_hot() {
        return weiba_hot;
    }

    public void setWeiba_hot(List<WeiboBean> weiba_hot) {
        this.weiba_hot = weiba_hot;
    }

    public int getIs_show_index() {
        return is_show_index;
    }

    public void setIs_show_index(int is_show_index) {
        this.is_show_index = is_show_index;
    }

    public List<ModelWeiba> getRecommend_weiba() {
        return recommend_weiba;
    }

    public void setRecommend_weiba(List<ModelWeiba> recommend_weiba) {
        this.recommend_weiba = recommend_weiba;
    }

    public ModelWeiba getWeiba() {
        return weiba;
    }

    public void setWeiba(ModelWeiba weiba) {
        this.weiba = weiba;
    }

    /**
     * Always returns false, whatever the fields contain, so callers that rely on checkValid get
     * false for every instance.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Always returns null; callers must be ready for a null avatar value from this type.
     */
    @Override
    public String getUserface() {
        return null;
    }

    public List<ModelAds> getSlide_info() {
        return slide_info;
    }

    /**
     * Stores the given list reference as is, so later changes to that list are visible through
     * getSlide_info.
     */
    public void setSlide_info(List<ModelAds> slide_info) {
        this.slide_info = slide_info;
    }

    public List<ModelAds> getSmall_nav() {
        return small_nav;
    }

    public void setSmall_nav(List<ModelAds> small_nav) {
        this.small_nav = small_nav;
    }

    public List<WeiboBean> getWeiba_top() {
        return weiba_top;
    }

    public void setWeiba_top(List<WeiboBean> weiba_top) {
        this.weiba_top = weiba_top;
    }

    public List<WeiboBean> getWeiba_top_weiba() {
        return weiba_top_weiba;
    }

    public void setWeiba_top_weiba(List<WeiboBean> weiba_top_weiba) {
        this.weiba_top_weiba = weiba_top_weiba;
    }

    public UserInfoBean getAdmin_user_info() {
        return admin_user_info;
    }

    public void setAdmin_user_info(UserInfoBean admin_user_info) {
        this.admin_user_info = admin_user_info;
    }

    public List<UserInfoBean> getAdmin_user_manage() {
        return admin_user_manage;
    }

    public void setAdmin_user_manage(List<UserInfoBean> admin_user_manage) {
        this.admin_user_manage = admin_user_manage;
    }

    public List<WeibaTopBean> getWeiba_count_contribution() {
        return weiba_count_contribution;
    }

    public void setWeiba_count_contribution(List<WeibaTopBean> weiba_count_contribution) {
        this.weiba_count_contribution = weiba_count_contribution;
    }

    public List<ModelAds> getRecommend_store() {
        return recommend_store;
    }

    public void setRecommend_store(List<ModelAds> recommend_store) {
        this.recommend_store = recommend_store;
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

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public List<WeiboBean> getWeiba_post() {
        return weiba_post;
    }

    public void setWeiba_post(List<WeiboBean> weiba_post) {
        this.weiba_post = weiba_post;
    }

    public List<MenuDataEntity> getMenu_data() {
        return menu_data;
    }

    public void setMenu_data(List<MenuDataEntity> menu_data) {
        this.menu_data = menu_data;
    }

    public List<CommonBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CommonBean> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * Same element type as recommend_weiba but a separate field; the two lists are never synced.
     */
    public List<ModelWeiba> getWeiba_list() {
        return weiba_list;
    }

    public void setWeiba_list(List<ModelWeiba> weiba_list) {
        this.weiba_list = weiba_list;
    }

    /**
     * Declared after its accessors, which Java allows; like the other object fields, it starts as
     * null.
     */
    private List<ModelWeiba> weiba_list;

    public List<ModleYuQuanCat> getCat_list() {
        return cat_list;
    }

    public void setCat_list(List<ModleYuQuanCat> cat_list) {
        this.cat_list = cat_list;
    }


}
