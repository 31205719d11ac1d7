/*
 * Builds a home screen from one POST to Index/index and keeps it current on later refreshes.
 * initData sends the request. On success, each section (category icons, headline banner, two
 * activity grids, the brand weiba flipper and the floating ad) is filled when its list is
 * non-empty and hidden when it is empty. The tab ViewPager of child fragments is built on the
 * first success only; later successes hand new data to the child page whose id equals column_id.
 * column_id, mCurPos, isNetworkError and lastAlpha are shared by the request callback, the
 * page-change listener and the header scroll listener. The fragment registers with EventBus in
 * onCreate and unregisters only through unRegisterEventBus; refreshHome, loginSuccess and the
 * error layout all re-run initData.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ColumnData;
import com.dordeno.yulin.model.EventBean;
import com.dordeno.yulin.model.HomeTabBean;
import com.dordeno.yulin.model.ModelIndex;
import com.dordeno.yulin.model.RefreshHome;
import com.dordeno.yulin.t4.adapter.AdapterHomeBrand;
import com.dordeno.yulin.t4.adapter.AdapterHomeCategory;
import com.dordeno.yulin.t4.adapter.AdapterHomeCategorySimple;
import com.dordeno.yulin.t4.adapter.AdapterHomeTab;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.adapter.TopNewsAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.chat.ActivityYulinTopLine;
import com.dordeno.yulin.t4.android.interfaces.OnHomeScrollListener;
import com.dordeno.yulin.t4.android.js.FragmentWebView;
import com.dordeno.yulin.t4.android.live.FragmentLiveListClassify;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.search.FragmentSearchGoods;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.verticalbannerview.VerticalBannerView;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the headline row and the floating ad. Implements
 * OnHomeScrollListener so that child tab fragments can report their vertical scroll through
 * scrollY.
 */
public class FragmentHomeNew extends FragmentSociax implements View.OnClickListener, OnHomeScrollListener {
    /**
     * Sent as the column_id request parameter and starts at 0. onPageSelected sets it to the
     * selected tab's id, so a refresh sends that id and updates only the page whose tab id matches
     * it.
     */
    public int column_id;
    /**
     * Set true once the pager adapter is built. Later successes then update the existing pages
     * instead of rebuilding them, and failures no longer switch to the error layout.
     */
    public boolean isInitViewPagerOk;
    /**
     * Index of the last page reported by onPageSelected. setFragmentViewScrollTop uses it to pick
     * which child list to scroll.
     */
    public int mCurPos;
    /**
     * Stays -1 until a tab's id matches getColumn_on during the first build. If no tab matches,
     * setCurrentItem receives -1, which ViewPager clamps to page 0.
     */
    public int defaultIndex = -1;
    /**
     * Only the first onPageSelected reads this flag. On that call the tab strip scrolls only when
     * defaultIndex is greater than 3.
     */
    public boolean isFirstLoad = true;
    /**
     * Cleared by a response with data and set by a failure or a response whose data is null. While
     * it is set, the header scroll listener ignores scrolling.
     */
    public boolean isNetworkError;
    /**
     * First entry of getAd_floating from the latest response that had floating ads. onClick opens
     * it, and the value stays from an earlier response when a later one has no floating ads.
     */
    private ModelAds floatAds;
    private RefreshLoadMoreRecyclerView rv_first_tab;
    private HeaderViewPager mHeaderViewPager;
    private AdapterTabsPage tabsAdapter;
    private ViewPager mViewPager;
    private AdapterHomeTab adapterHomeTab;
    private VerticalBannerView banner_vertical;
    private ViewFlipper viewFlipper;
    private RelativeLayout rl_yulin_toutiao;
    private LinearLayout ll_activities0;
    private GridView gv_home_activities1, gv_home_activities2;
    private GridView gv_home_category;
    private AdapterHomeBrand adapterHomeBrand;
    private AdapterHomeCategorySimple adapterHomeCategorySimple;
    private AdapterHomeCategory adapterActivities0, adapterActivities1, adapterActivities2;
    /**
     * Header scroll ratio seen at the last threshold crossing. It starts at 0, so the strip is
     * first treated as expanded and only a move to a ratio of 1 or more changes it.
     */
    private float lastAlpha;
    private ImageView iv_bottom_ads;
    private EmptyLayout empty_layout;
    /**
     * Optional receiver of every dy that scrollY gets from the child fragments.
     */
    private OnScrollDYListener onScrollDYListener;

    /**
     * Passing null stops scrollY from forwarding dy values; the floating ad still slides.
     */
    public void setOnScrollDYListener(OnScrollDYListener onScrollDYListener) {
        this.onScrollDYListener = onScrollDYListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the refreshHome and loginSuccess subscribers. The matching unregister happens
        // only when unRegisterEventBus is called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    /**
     * Looks up every view the other methods use, so it must run before initListener and before any
     * response arrives.
     */
    @Override
    public void initView() {
        empty_layout = findViewById(R.id.empty_layout_home);
        // Starts in the loading state. The first response with data switches it to HIDE_LAYOUT,
        // and a failure before the pager exists switches it to NETWORK_ERROR.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the layout (for example on the network error state) scrolls everything
                // to the top and requests the index again.
                scrollToTopAndRefresh(true);
            }
        });
        banner_vertical = findViewById(R.id.banner_vertical);
        rl_yulin_toutiao = findViewById(R.id.rl_yulin_toutiao);
        ll_activities0 = findViewById(R.id.ll_activities0);
        gv_home_activities1 = findViewById(R.id.gv_home_activities1);
        gv_home_activities2 = findViewById(R.id.gv_home_activities2);
        gv_home_category = findViewById(R.id.gv_home_category);
        viewFlipper = findViewById(R.id.viewFlipper);
        rv_first_tab = findViewById(R.id.rv_first_tab);
        mHeaderViewPager = findViewById(R.id.scrollableLayout);
        mViewPager = findViewById(R.id.vp_weibo);
        iv_bottom_ads = findViewById(R.id.iv_bottom_ads);
    }

    @Override
    public void initListener() {
        rl_yulin_toutiao.setOnClickListener(this);
        iv_bottom_ads.setOnClickListener(this);
        // The tapped entry is found by the id the adapter reports, used as an index into
        // getData().
        gv_home_category.setOnItemClickListener((parent, view, position, id) -> {
            // Before the first successful response the adapter is null, so taps are ignored until
            // data is shown.
            if (adapterHomeCategorySimple == null || NullUtil.isListEmpty(adapterHomeCategorySimple.getData())) {
                return;
            }
            ModelAds modelAds = adapterHomeCategorySimple.getData().get((int) id);
            // The jump happens first. The event then goes to the first branch whose keyword the
            // title contains, so a title holding two keywords only reports the earlier one, and a
            // title with none reports nothing.
            UnitSociax.adsAndNotificationJump(modelAds, null, mActivity);
            if (modelAds.getTitle().contains("附近")) {
                SDKUtil.UMengClick(mActivity, "home_classify_nearby");
                SDKUtil.UMengSingleProperty(mActivity, "home_classify_n", "附近");
            } else if (modelAds.getTitle().contains("二手")) {
                SDKUtil.UMengClick(mActivity, "home_classify_trade");
                SDKUtil.UMengSingleProperty(mActivity, "home_classify_n", "二手");
            } else if (modelAds.getTitle().contains("福利")) {
                SDKUtil.UMengClick(mActivity, "home_classify_welfare");
                SDKUtil.UMengSingleProperty(mActivity, "home_classify_n", "福利");
            } else if (modelAds.getTitle().contains("品牌")) {
                SDKUtil.UMengClick(mActivity, "home_classify_brand");
                SDKUtil.UMengSingleProperty(mActivity, "home_classify_n", "品牌");
            } else if (modelAds.getTitle().contains("百科")) {
                SDKUtil.UMengClick(mActivity, "home_classify_baike");
                SDKUtil.UMengSingleProperty(mActivity, "home_classify_n", "百科");
            } else if (modelAds.getTitle().contains("话题")) {
                SDKUtil.UMengClick(mActivity, "home_classify_topic");
                SDKUtil.UMengSingleProperty(mActivity, "home_classify_n", "话题");
            } else if (modelAds.getTitle().contains("达人说")) {
                SDKUtil.UMengClick(mActivity, "home_classify_talent");
                SDKUtil.UMengSingleProperty(mActivity, "home_classify_talent_x", "主页");
            }
        });
        // This grid is bound to adapterActivities0 in initData, so the lookup uses that adapter.
        // The event value is "a" plus the id; for example, id 2 sends "a2".
        gv_home_activities1.setOnItemClickListener((parent, view, position, id) -> {
            if (adapterActivities0 != null && !NullUtil.isListEmpty(adapterActivities0.getData())) {
                SDKUtil.UMengSingleProperty(mActivity, "home_show_a_n", "a" + id);
                UnitSociax.adsAndNotificationJump(adapterActivities0.getData().get((int) id), null, mActivity);
            }
        });
        // Same pattern for the second activity grid, with the value prefixed "b"; for example, id
        // 0 sends "b0".
        gv_home_activities2.setOnItemClickListener((parent, view, position, id) -> {
            if (adapterActivities2 != null && !NullUtil.isListEmpty(adapterActivities2.getData())) {
                SDKUtil.UMengSingleProperty(mActivity, "home_show_b_n", "b" + id);
                UnitSociax.adsAndNotificationJump(adapterActivities2.getData().get((int) id), null, mActivity);
            }
        });
    }

    /**
     * Called from initData with the recommend_brand_weiba list. An empty or null list hides the
     * flipper and skips the extra request. Otherwise it fetches more weibas, drops the ones
     * already listed, appends the rest to mList and shows them in pages of five.
     */
    public void getRecommendBrandWeiba(List<ModelWeiba> mList) {
        if (NullUtil.isListEmpty(mList)) {
            viewFlipper.setVisibility(View.GONE);
            return;
        }
        // Sent without parameters. A failed request leaves the flipper exactly as it was.
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Index", "getRecommendBrandWeiba"},
                null, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int status, JSONObject response) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            List<ModelWeiba> weibas = JsonUtil.getInstance().getDataArray(response, ModelWeiba.class).getData();
                            // For each entry of mList, the first response entry with the same
                            // weiba_id is removed. With mList ids [1,2] and a response of [2,3,2],
                            // the result is [3,2], because only one 2 is removed.
                            for (int i = 0; i < mList.size(); i++) {
                                for (int j = 0; j < weibas.size(); j++) {
                                    if (weibas.get(j).getWeiba_id() == mList.get(i).getWeiba_id()) {
                                        weibas.remove(j);
                                        break;
                                    }
                                }
                            }
                            // This appends to the caller's list, which is the list held by the
                            // ModelIndex.
                            mList.addAll(weibas);
                            List<List<ModelWeiba>> allWeiba = new ArrayList<>();
                            // Splits mList into consecutive sublists of at most five entries. With
                            // 12 entries this gives [0,5), [5,10) and [10,12): the last page has 2
                            // entries because nums shrinks to the remaining size. The pages are
                            // subList views over mList.
                            int size = mList.size();
                            int nums = 5;
                            int startIndex = 0;
                            while (size > 0) {
                                List<List<ModelWeiba>> innerLists = new ArrayList<>();
                                if (nums > size) {
                                    nums = size;
                                }
                                innerLists.add(mList.subList(startIndex, startIndex + nums));
                                allWeiba.addAll(innerLists);
                                startIndex += nums;
                                size -= nums;
                            }
                            if (allWeiba.size() > 0) {
                                viewFlipper.setVisibility(View.VISIBLE);
                                // Clears the pages of any earlier response so that a refresh does
                                // not stack duplicate pages.
                                viewFlipper.removeAllViews();
                                for (int i = 0; i < allWeiba.size(); i++) {
                                    View view = LayoutInflater.from(mActivity).inflate(R.layout.view_flipper_item, null);
                                    GridView gv_home_brand = view.findViewById(R.id.gv_home_brand_new);
                                    // Each page gets its own adapter. The click listener below
                                    // captures that adapter, so a tap resolves within its own page
                                    // of at most five entries.
                                    AdapterHomeBrand tempAdapter = new AdapterHomeBrand(mActivity, allWeiba.get(i));
                                    gv_home_brand.setAdapter(tempAdapter);
                                    gv_home_brand.setOnItemClickListener((parent, view1, position, id) -> {
                                        if (tempAdapter != null && !NullUtil.isListEmpty(tempAdapter.getData())) {
                                            ModelWeiba modelWeiba = tempAdapter.getData().get((int) id);
                                            // A cid of 1 opens the interest detail and a cid of 3
                                            // reports an event and then opens the brand detail,
                                            // both with weiba_id. Any other cid does nothing.
                                            if (modelWeiba.getCid() == 1) {
                                                Intent intent = new Intent(getActivity(), ActivityInterestQuanDetail.class);
                                                intent.putExtra("weiba_id", modelWeiba.getWeiba_id());
                                                getActivity().startActivity(intent);
                                            } else if (modelWeiba.getCid() == 3) {//品牌
                                                SDKUtil.UMengSingleProperty(getActivity(), "brand_list_x", "主页品牌墙");
                                                Intent intent = new Intent(getActivity(), ActivityBrandQuanDetail.class);
                                                intent.putExtra("weiba_id", modelWeiba.getWeiba_id());
                                                getActivity().startActivity(intent);
                                            }
                                        }
                                    });
                                    viewFlipper.addView(view);
                                    viewFlipper.setAutoStart(true);
                                }
                                // Each page shows for 5000 ms before the flipper advances.
                                viewFlipper.setFlipInterval(1000 * 5);
                                viewFlipper.startFlipping();
                            } else {
                                viewFlipper.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * Builds the request from column_id, the stored subscribed weiba ids, the current coordinates
     * and the stored device code; both stored values default to "". Each call replaces the section
     * adapters. On the first success it builds the tab pager; afterwards it only updates pages.
     */
    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("column_id", String.valueOf(column_id));
        params.put("subscribe_weiba_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
        params.put("latitude", PrefUtils.getCurrentLatitude());
        params.put("longitude", PrefUtils.getCurrentLongitude());
        params.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Index", "index"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // If the data is null, the only effect is isNetworkError = true in the
                        // else branch. The screen keeps its current state, including the loading
                        // layout before any earlier success.
                        BaseResponse<ModelIndex> BaseResponse = JsonUtil.getInstance().getDataObject(response, ModelIndex.class);
                        if (BaseResponse.getData() != null) {
                            // empty_layout is assigned in initView; while it is null the views are
                            // not available, so the response is dropped.
                            if (empty_layout == null) {
                                return;
                            }
                            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            isNetworkError = false;
                            // An EventBean is posted both here and on failure, but not when a
                            // response has null data.
                            EventBus.getDefault().post(new EventBean());
                            ModelIndex modelIndex = BaseResponse.getData();
                            // Each section below follows the same rule: shown with a new adapter
                            // when its list is non-empty, and hidden otherwise.
                            if (!NullUtil.isListEmpty(modelIndex.getIcon_info())) {
                                adapterHomeCategorySimple = new AdapterHomeCategorySimple(mActivity, modelIndex.getIcon_info());
                                gv_home_category.setAdapter(adapterHomeCategorySimple);
                                gv_home_category.setVisibility(View.VISIBLE);
                            } else {
                                gv_home_category.setVisibility(View.GONE);
                            }
                            if (!NullUtil.isListEmpty(modelIndex.getToutiao_info())) {
                                TopNewsAdapter topNewsAdapter = new TopNewsAdapter(modelIndex.getToutiao_info());
                                banner_vertical.setAdapter(topNewsAdapter);
                                // Stopping before starting restarts the banner's cycling with the
                                // new adapter.
                                banner_vertical.stop();
                                banner_vertical.start();
                                topNewsAdapter.setListener(new TopNewsAdapter.TopNewsOnClickListener() {
                                    @Override
                                    public void onClickTopNewsListener(View itemView, Object o) {
                                        SDKUtil.UMengClick(mActivity, "home_news");
                                        Intent intent = new Intent(mActivity, ActivityYulinTopLine.class);
                                        startActivity(intent);
                                    }
                                });
                                rl_yulin_toutiao.setVisibility(View.VISIBLE);
                            } else {
                                rl_yulin_toutiao.setVisibility(View.GONE);
                            }
                            // The first activity grid needs at least 4 entries in ad_info_1. With
                            // 1 to 3 entries the grid is hidden, but the ll_activities0 container
                            // below is still shown, because it only checks that the list is
                            // non-empty.
                            if (!NullUtil.isListEmpty(modelIndex.getAd_info_1()) && modelIndex.getAd_info_1().size() >= 4) {
                                gv_home_activities1.setVisibility(View.VISIBLE);
                                adapterActivities0 = new AdapterHomeCategory(mActivity, modelIndex.getAd_info_1(), true);
                                adapterActivities0.setActivityData(modelIndex.getActivity_info_1());
                                gv_home_activities1.setAdapter(adapterActivities0);
                            } else {
                                gv_home_activities1.setVisibility(View.GONE);
                            }
                            if (!NullUtil.isListEmpty(modelIndex.getAd_info_1())) {
                                ll_activities0.setVisibility(View.VISIBLE);
                            } else {
                                ll_activities0.setVisibility(View.GONE);
                            }
                            if (!NullUtil.isListEmpty(modelIndex.getAd_info_2())) {
                                gv_home_activities2.setVisibility(View.VISIBLE);
                                adapterActivities2 = new AdapterHomeCategory(mActivity, modelIndex.getAd_info_2(), true);
                                adapterActivities2.setActivityData(modelIndex.getActivity_info_2());
                                gv_home_activities2.setAdapter(adapterActivities2);
                            } else {
                                gv_home_activities2.setVisibility(View.GONE);
                            }
                            // Starts the separate brand weiba request. The statement after it
                            // stores the is_show value, read from the raw response, under
                            // is_show_live.
                            getRecommendBrandWeiba(modelIndex.getRecommend_brand_weiba());
                            //是否显示直播
                            PreferenceUtils.putInt("is_show_live", (int) PublicMethodUtil.getMyJSON(response, "int", "is_show"));
                            if (!NullUtil.isListEmpty(modelIndex.getAd_floating())) {
                                iv_bottom_ads.setVisibility(View.VISIBLE);
                                // Only the first floating ad is used; its image loads with
                                // default_yulin as the placeholder.
                                floatAds = modelIndex.getAd_floating().get(0);
                                GlideUtils.getInstance().glideLoad(mActivity, floatAds.getImage(), iv_bottom_ads, R.drawable.default_yulin);
                            } else {
                                iv_bottom_ads.setVisibility(View.GONE);
                            }
                            // Subscribers receive the whole ModelIndex after the sections above
                            // are updated and before the tabs are handled.
                            EventBus.getDefault().post(modelIndex);
                            // True only when there are no column tabs, which is the
                            // single-fragment mode. It is passed to FragmentWeiboHome as the head
                            // padding flag, so in tab mode those pages always get false.
                            boolean showTabOneRecommend = NullUtil.isListEmpty(modelIndex.getColumn_info());
                            //是否需要使用tab
                            if (!NullUtil.isListEmpty(modelIndex.getColumn_info())) {//需要tab
                                rv_first_tab.setVisibility(View.VISIBLE);
                                // Refresh path. Only the tab whose id equals column_id receives
                                // data, picked by its type; a tab type not listed here gets
                                // nothing. Position i in column_info is used as page i, matching
                                // the order in which the first build added the pages.
                                if (isInitViewPagerOk) {
                                    for (int i = 0; i < modelIndex.getColumn_info().size(); i++) {
                                        HomeTabBean homeTabBean = modelIndex.getColumn_info().get(i);
                                        ColumnData columnData = modelIndex.getColumn_data();
                                        if (homeTabBean.getId() == column_id) {
                                            Fragment fragment = tabsAdapter.getFragmentAtPosition(i);
                                            if ("live_list".equals(homeTabBean.getType())) {//直播列表
                                                ((FragmentLiveListClassify) fragment).setData(columnData.getLive_list());
                                            } else if ("url".equals(homeTabBean.getType())) {//网页
                                                ((FragmentWebView) fragment).loadUrl(homeTabBean.getUrl());
                                            } else if ("token_url".equals(homeTabBean.getType())) {//需要带token的url
                                                ((FragmentWebView) fragment).loadUrl(homeTabBean.getUrl());
                                            } else if ("goods_list".equals(homeTabBean.getType())) {//商品列表
                                                ((FragmentSearchGoods) fragment).setData(columnData.getGoods_list());
                                            } else if ("stamp_list".equals(homeTabBean.getType())) {
                                                ((FragmentStampWeibo) fragment).updateData(columnData.getStamp_list());
                                            } else if ("news".equals(homeTabBean.getType()) || "friend".equals(homeTabBean.getType())) {
                                                // news and friend pages get the feed list, plus the
                                                // user list for their header when it is non-empty.
                                                FragmentWeiboHome fragmentWeiboHome = ((FragmentWeiboHome) fragment);
                                                fragmentWeiboHome.setData(columnData.getFeed_list());
                                                if (!NullUtil.isListEmpty(columnData.getUser_list())) {
                                                    fragmentWeiboHome.getMAdapter().setGuanZhuHeadData(columnData.getUser_list());
                                                }
                                            } else if ("recommend_list".equals(homeTabBean.getType())) {
                                                // The recommend page also gets the padding flag and
                                                // the whole ModelIndex before its list.
                                                FragmentWeiboHome fragmentWeiboHome = ((FragmentWeiboHome) fragment);
                                                fragmentWeiboHome.setShowHeadPadding(showTabOneRecommend);
                                                fragmentWeiboHome.setModelIndex(modelIndex);
                                                fragmentWeiboHome.setData(columnData.getRecommend_list());
                                            } else if ("post_list".equals(homeTabBean.getType()) || "help_list".equals(homeTabBean.getType())) {//贴子列表、帮助列表
                                                // post_list and help_list pages share the post list.
                                                FragmentWeiboHome fragmentWeiboHome = ((FragmentWeiboHome) fragment);
                                                fragmentWeiboHome.setData(columnData.getPost_list());
                                            }
                                        }
                                    }
                                } else {
                                    // First build. The tab strip is a horizontal list backed by
                                    // the same column_info that the pages are built from.
                                    adapterHomeTab = new AdapterHomeTab(mActivity, modelIndex.getColumn_info(), rv_first_tab);
                                    WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    rv_first_tab.setLayoutManager(linearLayoutManager);
                                    rv_first_tab.setHasFixedSize(true);
                                    rv_first_tab.setAdapter(adapterHomeTab);
                                    // A token_url tab opens the login screen instead of switching
                                    // pages when the user is not logged in. Any other tap reports
                                    // the tab title and moves the pager to the bean's index in
                                    // column_info.
                                    adapterHomeTab.setOnItemClickListener((view, item) -> {
                                        HomeTabBean homeTabBean = (HomeTabBean) item;
                                        if ("token_url".equals(homeTabBean.getType())) {//网页需要登录才可以
                                            if (!Thinksns.isLogin()) {
                                                startActivity(new Intent(mActivity, ActivityLogin.class));
                                                return;
                                            }
                                        }
                                        if ("live_list".equals(homeTabBean.getType())) {
                                            SDKUtil.UMengSingleProperty(mActivity, "live_room_x", "主页tab直播列表");
                                        }
                                        SDKUtil.UMengSingleProperty(mActivity, "home_tab_one_n", homeTabBean.getTitle());
                                        mViewPager.setCurrentItem(modelIndex.getColumn_info().indexOf(homeTabBean));
                                    });
                                    // getChildFragmentManager needs the fragment to be attached.
                                    // Returning here leaves the strip adapter set but
                                    // isInitViewPagerOk false, so the next success runs the whole
                                    // first build again.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // Adds one page per column in column_info order, so page index
                                    // equals list index. url and token_url pages are web views
                                    // that differ only by the "token_url" marker passed to
                                    // newInstance. Every other page gets this fragment as its
                                    // scroll listener so that scrollY receives its dy. Any
                                    // unlisted type becomes a FragmentWeiboHome built with that
                                    // type.
                                    tabsAdapter = new AdapterTabsPage(getChildFragmentManager());
                                    for (int i = 0; i < modelIndex.getColumn_info().size(); i++) {
                                        HomeTabBean homeTabBean = modelIndex.getColumn_info().get(i);
                                        if ("live_list".equals(homeTabBean.getType())) {//直播列表
                                            FragmentLiveListClassify fragment = FragmentLiveListClassify.newInstance("0", homeTabBean.getUrl());
                                            fragment.setOnScrollListener(FragmentHomeNew.this);
                                            tabsAdapter.addTab("", fragment);
                                        } else if ("url".equals(homeTabBean.getType())) {//网页
                                            FragmentWebView fragment = FragmentWebView.newInstance(null, homeTabBean.getUrl());
                                            tabsAdapter.addTab("", fragment);
                                        } else if ("token_url".equals(homeTabBean.getType())) {//需要带token的url
                                            FragmentWebView fragment = FragmentWebView.newInstance("token_url", homeTabBean.getUrl());
                                            tabsAdapter.addTab("", fragment);
                                        } else if ("goods_list".equals(homeTabBean.getType())) {//商品列表
                                            FragmentSearchGoods fragment = FragmentSearchGoods.newInstance(homeTabBean.getUrl());
                                            fragment.setOnScrollListener(FragmentHomeNew.this);
                                            tabsAdapter.addTab("", fragment);
                                        } else if ("stamp_list".equals(homeTabBean.getType())) {//印花列表
                                            FragmentStampWeibo fragment = FragmentStampWeibo.newInstance(homeTabBean.getUrl());
                                            fragment.setOnScrollListener(FragmentHomeNew.this);
                                            tabsAdapter.addTab("", fragment);
                                        } else {
                                            FragmentWeiboHome fragment = FragmentWeiboHome.newInstance(homeTabBean.getType(), homeTabBean.getUrl(), showTabOneRecommend);
                                            fragment.setModelIndex(modelIndex);
                                            fragment.setOnScrollListener(FragmentHomeNew.this);
                                            tabsAdapter.addTab("", fragment);
                                        }
                                        // The tab matching getColumn_on becomes the starting page;
                                        // if several tabs match, the last one wins.
                                        if (modelIndex.getColumn_on().getId() == homeTabBean.getId()) {
                                            defaultIndex = i;
                                        }
                                    }
                                    // Setting the limit to the tab count keeps every page alive
                                    // instead of letting ViewPager destroy off-screen ones.
                                    mViewPager.setOffscreenPageLimit(modelIndex.getColumn_info().size());
                                    mViewPager.setAdapter(tabsAdapter);
                                    isInitViewPagerOk = true;

                                    // Added before setCurrentItem(defaultIndex), so moving to a
                                    // non-zero default page runs this listener.
                                    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                                        @Override
                                        public void onPageSelected(int position) {
                                            // Keeps column_id, the posted HomeTabBean, the
                                            // header's scroll target and the strip's checked tab
                                            // all in step with the visible page.
                                            mCurPos = position;
                                            if (modelIndex.getColumn_info().size() > position && modelIndex.getColumn_info().get(position) != null) {
                                                column_id = modelIndex.getColumn_info().get(position).getId();
                                                EventBus.getDefault().post(modelIndex.getColumn_info().get(position));
                                            }
                                            mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(position));
                                            adapterHomeTab.setCheckedPosition(position);
                                            // On the first selection the strip scrolls only for a
                                            // far default tab: defaultIndex 6 scrolls it to
                                            // position 4, while 3 or less leaves it where it is.
                                            // Later selections scroll the strip to the page's own
                                            // position.
                                            if (isFirstLoad) {
                                                isFirstLoad = false;
                                                if (defaultIndex > 3) {
                                                    rv_first_tab.scrollToPosition(defaultIndex - 2);
                                                }
                                            } else {
                                                rv_first_tab.scrollToPosition(position);
                                            }
                                        }
                                    });
                                    mViewPager.setCurrentItem(defaultIndex);

                                    //监听滚动偏移量
                                    mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                                        @Override
                                        public void onScroll(int currentY, int maxY) {
                                            // isNetworkError is set by a failed request or a
                                            // response without data, and cleared by the next
                                            // response with data. While it is set, the tab strip
                                            // does not react to the header.
                                            if (isNetworkError) {
                                                return;
                                            }
                                            // Ratio of header scroll to its maximum; for example,
                                            // currentY 150 with maxY 300 gives 0.5.
                                            float alpha = currentY * 1.0f / maxY;
                                            LogUtil.print("alpha = " + alpha);
                                            // Acts only when the ratio crosses 1 in either
                                            // direction. Going from 0.8 to 1.0 hides the strip's
                                            // second part and removes the 10dp bottom padding;
                                            // going back below 1 restores both.
                                            if (lastAlpha >= 1f && alpha >= 1f) {
                                                return;
                                            } else if (lastAlpha < 1f && alpha < 1f) {
                                                return;
                                            }
                                            adapterHomeTab.setHideSecond(alpha >= 1f);
                                            rv_first_tab.setPadding(UnitSociax.dip2px(mActivity, 12), UnitSociax.dip2px(mActivity, 10), UnitSociax.dip2px(mActivity, 12), alpha >= 1f ? 0 : UnitSociax.dip2px(mActivity, 10));
                                            lastAlpha = alpha;
                                            // Reached only when this same event crosses the
                                            // threshold, so the child list resets only when the
                                            // header returns to 0 directly from a collapsed state.
                                            if (currentY == 0) {
                                                setFragmentViewScrollTop();
                                            }
                                        }
                                    });
                                }
                            } else {//不需要tab，直接单fragment
                                // Single-fragment mode: no tab strip, and one FragmentWeiboHome
                                // described by getColumn_on.
                                rv_first_tab.setVisibility(View.GONE);
                                // On refresh, page 0 is cast to FragmentWeiboHome and given the
                                // new flag, ModelIndex and recommend list.
                                if (isInitViewPagerOk) {
                                    if (tabsAdapter != null) {
                                        ((FragmentWeiboHome) tabsAdapter.getFragmentAtPosition(0)).setShowHeadPadding(showTabOneRecommend);
                                        ((FragmentWeiboHome) tabsAdapter.getFragmentAtPosition(0)).setModelIndex(modelIndex);
                                        ((FragmentWeiboHome) tabsAdapter.getFragmentAtPosition(0))
                                                .setData(modelIndex.getColumn_data().getRecommend_list());
                                    }
                                } else {
                                    // The recommend list is handed over through setWeiboBeansHome
                                    // before the page is attached. The header target is set
                                    // directly because this mode adds no page-change listener.
                                    HomeTabBean homeTabBean = modelIndex.getColumn_on();
                                    FragmentWeiboHome fragment = FragmentWeiboHome.newInstance(homeTabBean.getType(), homeTabBean.getUrl(), showTabOneRecommend);
                                    fragment.setModelIndex(modelIndex);
                                    fragment.setWeiboBeansHome(modelIndex.getColumn_data().getRecommend_list());
                                    fragment.setOnScrollListener(FragmentHomeNew.this);
                                    mHeaderViewPager.setCurrentScrollableContainer(fragment);
                                    // Same attachment guard as in tab mode. Returning here leaves
                                    // isInitViewPagerOk false, so the next success retries the
                                    // build.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    tabsAdapter = new AdapterTabsPage(getChildFragmentManager());
                                    tabsAdapter.addTab("", fragment);
                                    mViewPager.setAdapter(tabsAdapter);
                                    isInitViewPagerOk = true;
                                }
                            }
                        } else {
                            isNetworkError = true;
                        }
                    }

                    // Posts an EventBean and a BaseResponse with code -1 for subscribers. The
                    // error layout appears only when no pager has been built yet; otherwise the
                    // content already shown stays.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EventBus.getDefault().post(new EventBean());
                        EventBus.getDefault().post(new BaseResponse<ModelIndex>(-1));
                        isNetworkError = true;
                        if (!isInitViewPagerOk) {
                            empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            empty_layout.setErrorImag(R.drawable.img_no_network);
                        }
                    }
                });
    }


    //设置fragment中列表滚动到顶部
    public void setFragmentViewScrollTop() {
        // Resolves the page at mCurPos and scrolls its list back to position 0. Web view and live
        // list pages are left as they are, and a missing adapter or page makes the call do
        // nothing.
        if (tabsAdapter == null || tabsAdapter.getFragmentAtPosition(mCurPos) == null) {
            return;
        }
        Fragment fragment = tabsAdapter.getFragmentAtPosition(mCurPos);
        if (fragment instanceof FragmentWeiboHome) {
            FragmentWeiboHome fw = ((FragmentWeiboHome) fragment);
            if (fw.getRecyclerView() != null) {
                fw.getRecyclerView().scrollToPosition(0);
            }
        } else if (fragment instanceof FragmentStampWeibo) {//印花
            FragmentStampWeibo fw = ((FragmentStampWeibo) fragment);
            // The scrollable view returned here is cast to RecyclerView before scrolling.
            if (fw.getScrollableView() != null) {
                ((RecyclerView) fw.getScrollableView()).scrollToPosition(0);
            }
        } else if (fragment instanceof FragmentSearchGoods) {//商品
            FragmentSearchGoods fw = ((FragmentSearchGoods) fragment);
            if (fw.getScrollableView() != null) {
                ((RecyclerView) fw.getScrollableView()).scrollToPosition(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on the main thread for any RefreshHome event. It scrolls the child list and the header
     * to the top and then reloads the index.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void refreshHome(RefreshHome refreshHome) {
        setFragmentViewScrollTop();
        if (mHeaderViewPager != null) {
            mHeaderViewPager.scrollTo(0, 0);
        }
        initData();
        LogUtil.print("后台放置超过15分钟，刷新推荐");
    }

    /**
     * Any ModelUser posted on the bus triggers a scroll to the top and a full reload.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void loginSuccess(ModelUser modelUser) {
        scrollToTopAndRefresh(true);
    }

    /**
     * Scrolls the current child list first, then the header; when isRefresh is true it also
     * reloads, and false only scrolls.
     */
    public void scrollToTopAndRefresh(boolean isRefresh) {
        setFragmentViewScrollTop();
        if (mHeaderViewPager != null) {
            mHeaderViewPager.scrollTo(0, 0);
        }
        if (isRefresh) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_yulin_toutiao://实时头条
                SDKUtil.UMengClick(mActivity, "home_news");
                Intent intent = new Intent(mActivity, ActivityYulinTopLine.class);
                startActivity(intent);
                break;
            case R.id.iv_bottom_ads:
                SDKUtil.UMengClick(mActivity, "home_ad");
                // The event is reported on every tap, but the jump only happens once a floating ad
                // has been loaded.
                if (floatAds != null) {
                    UnitSociax.adsAndNotificationJump(floatAds, null, mActivity);
                }
                break;
        }
    }

    /**
     * Receives dy from child pages. A positive dy slides the floating ad out and a negative dy
     * slides it back; 0 does neither. Every dy is forwarded when a listener is set.
     */
    @Override
    public void scrollY(int dy) {
        if (dy > 0) {
            hideSmallAds();
        } else if (dy < 0) {
            showSmallAds();
        }
        if (onScrollDYListener != null) {
            onScrollDYListener.onScrollDY(dy);
        }
    }

    /**
     * Each flag only blocks restarting its own animation while that animation runs. Show and hide
     * do not block each other, so one can start while the other is still moving.
     */
    private boolean showAnimIsEnded = true;
    private boolean hideAnimIsEnded = true;

    private void showSmallAds() {
        if (showAnimIsEnded) {
            showAnimIsEnded = false;
            // Slides the ad from its current offset back to 0 over 800 ms.
            ViewAnimator
                    .animate(iv_bottom_ads)
                    .translationX(iv_bottom_ads.getTranslationX(), 0)
                    .duration(800)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            showAnimIsEnded = true;
                        }
                    })
                    .start();
        }
    }

    private void hideSmallAds() {
        if (hideAnimIsEnded) {
            hideAnimIsEnded = false;
            // Slides the ad right by its width plus 14dp, from wherever it currently is, over 800
            // ms.
            ViewAnimator
                    .animate(iv_bottom_ads)
                    .translationX(iv_bottom_ads.getTranslationX(), iv_bottom_ads.getWidth() + UnitSociax.dip2px(mActivity, 14))
                    .duration(800)
                    .onStop(() -> hideAnimIsEnded = true)
                    .start();
        }
    }

    /**
     * Hands out the header container as a plain View.
     */
    public View getHeadViewPager() {
        return mHeaderViewPager;
    }

    /**
     * Implemented by whoever wants the raw child scroll deltas passed on by scrollY.
     */
    public interface OnScrollDYListener {
        void onScrollDY(int dy);
    }

    /**
     * The only place this fragment leaves EventBus, so its owner must call it to stop refreshHome
     * and loginSuccess from running.
     */
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

}
