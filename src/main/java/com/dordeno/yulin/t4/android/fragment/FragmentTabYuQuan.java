/*
 * Fragment showing one circle's home tab. It fetches the circle's detail in a single POST request
 * and fills a scrolling header with slide ads, an activity grid, category navigation, pinned
 * notices and a live section, above a ViewPager of child tab fragments. initIntentData reads the
 * ids. initView binds every view before it triggers the first load through the base class. On the
 * first successful load the tab fragments are built. A later load started by scrollToTopAndRefresh
 * only pushes fresh data into the tab whose id is column_id. That id is kept in step with the
 * visible page by the pager listener. A small floating ad is shown only on the tab titled "最新",
 * and it slides mostly off screen while content scrolls down.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.BundleYuQuan;
import com.dordeno.yulin.model.EventRefreshQuanBean;
import com.dordeno.yulin.model.HomeTabBean;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.adapter.AdapterCategoryView;
import com.dordeno.yulin.t4.adapter.AdapterHomeCategory;
import com.dordeno.yulin.t4.adapter.AdapterQuanLineTab;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanSecondTab;
import com.dordeno.yulin.t4.adapter.TopNewsAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.live.ActivityLiveAndCourse;
import com.dordeno.yulin.t4.android.search.FragmentSearchGoods;
import com.dordeno.yulin.t4.android.tikTok.FragmentTiktokHome;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.verticalbannerview.VerticalBannerView;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 新版圈子加载首页Tab
 */
public class FragmentTabYuQuan extends FragmentSociax {
    /**
     * Circle id taken from the arguments and sent with every detail request.
     */
    private int weiba_id;
    /**
     * Id of the selected sub-tab. It is sent in the request and overwritten whenever a page is
     * selected, so on a refresh it names the one tab that receives new data.
     */
    private int column_id;
    private VerticalBannerView banner_notice;
    private TextView  tv_more_live;
    private TextView tv_goto_live1;
    private TextView tv_goto_live2;
    private Button btn_goto_live;
    /**
     * Reused buffer for live and trailer items; it is cleared before each fill so repeated loads
     * do not pile up entries.
     */
    private List<LiveBean> liveList = new ArrayList<>();
    private LinearLayout ll_3_ads;
    private SimpleDraweeView iv_ads1;
    private SimpleDraweeView iv_ads2;
    private SimpleDraweeView iv_ads3;
    private LinearLayout ll_activities0;
    private GridView gv_home_activities0;
    private AdapterHomeCategory adapterActivities0;
    private ViewPager vp_category;
    private AdapterCategoryView vpAdapter;
    private RefreshLoadMoreRecyclerView rv_cat_line;
    private AdapterQuanLineTab adapterCatLine;

    private HeaderViewPager mHeaderViewPager;
    private ViewPager mViewPager;
    /**
     * Set by scrollToTopAndRefresh and reset to false after a successful status-1 load; it decides
     * whether loadData rebuilds the tabs or only refreshes one.
     */
    public boolean isRefresh;
    /**
     * True after a failed request or a response whose status is not 1; the header scroll listener
     * ignores events while it is set.
     */
    public boolean isNetworkError;
    private AdapterTabsPage tabsAdapter;
    private AdapterYuQuanSecondTab secondTab;
    private YuQuanBean yuquan;
    private EmptyLayout empty_layout;
    /**
     * Pager index of the tab matching the server's column_on; it stays -1 until the tabs are
     * built, then falls back to 0 when nothing matched.
     */
    public int defaultIndex = -1;
    /**
     * Taken from the arguments, -1 when absent; only values 1 and 2 let the default weibo tab
     * receive the lists already contained in the detail response.
     */
    private int type = -1;

    private LinearLayout ll_live_layout;
    private HorizontalScrollView hsv_live;

    //圈子头部view选项
    private FunctionAdvertise fc_ads;
    private RelativeLayout rl_yuquan_notice, rl_live_view;
    private LinearLayout ll_quan_and_rank, ll_category;
    private RelativeLayout rl_quanzhu_info;
    private ImageView iv_quanzhu_head;
    private ImageView iv_rank_head_1;
    private ImageView iv_rank_head_2;
    private ImageView iv_rank_head_3;

    private RelativeLayout rl_rank;
    private TextView tv_quanzhu_name;
    private TextView tv_quanzhu_desc;
    private RefreshLoadMoreRecyclerView rv_two_tab;

    private RelativeLayout rl_no_live;

    /**
     * The two flags block a new slide animation while the previous one in the same direction is
     * still running; each is set back to true in its animation's onStop.
     */
    private boolean showAnimIsEnded = true;
    private boolean hideAnimIsEnded = true;

    /**
     * Packs the three ids into the arguments; initIntentData reads them back under the same keys,
     * so the key strings must stay identical in both places.
     */
    public static FragmentTabYuQuan newInstance(int weiba_id, int column_id, int type) {
        Bundle args = new Bundle();
        args.putInt("weiba_id", weiba_id);
        args.putInt("column_id", column_id);
        args.putInt("type", type);
        FragmentTabYuQuan fragment = new FragmentTabYuQuan();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_yuquan;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initIntentData() {
        // Without arguments both ids stay 0 and type keeps its initial -1.
        if (getArguments() != null) {
            weiba_id = getArguments().getInt("weiba_id");
            column_id = getArguments().getInt("column_id");
            type = getArguments().getInt("type");
        }
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    /**
     * Binds the header and pager views, sizes the ad banner, then marks the fragment initialised
     * and asks the base class whether to load.
     */
    @Override
    public void initView() {
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout_yuquan);
        // Starts in the loading state; only a successful status-1 response in loadData hides it.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        banner_notice = (VerticalBannerView) findViewById(R.id.banner_notice);
        hsv_live = (HorizontalScrollView) findViewById(R.id.hsv_live);
        rv_two_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_two_tab);
        vp_category = (ViewPager) findViewById(R.id.vp_category);
        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        ll_live_layout = (LinearLayout) findViewById(R.id.ll_live_layout);
        rv_cat_line = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_cat_line);
        rl_yuquan_notice = (RelativeLayout) findViewById(R.id.rl_yuquan_notice);
        rl_live_view = (RelativeLayout) findViewById(R.id.rl_live_view);
        rl_no_live = (RelativeLayout) findViewById(R.id.rl_no_live);
        fc_ads = (FunctionAdvertise) findViewById(R.id.fc_ads);
        ll_activities0 = (LinearLayout) findViewById(R.id.ll_activities0);
        gv_home_activities0 = (GridView) findViewById(R.id.gv_home_activities0);

        // The banner height is 35% of the window width, e.g. a 1080 px wide window gives 378 px.
        int height = (int) (UnitSociax.getWindowWidth(getActivity()) * 0.35);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        fc_ads.setLayoutParams(layoutParams);

        tv_more_live = (TextView) findViewById(R.id.tv_more_live);
        tv_goto_live1 = (TextView) findViewById(R.id.tv_goto_live1);
        tv_goto_live2 = (TextView) findViewById(R.id.tv_goto_live2);
        btn_goto_live = (Button) findViewById(R.id.btn_goto_live);

        mHeaderViewPager = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_weibo);
        iv_ads_small = (ImageView) findViewById(R.id.iv_ads_small);
        iv_ads_small_close = (ImageView) findViewById(R.id.iv_ads_small_close);
        rl_ads_small = (RelativeLayout) findViewById(R.id.rl_ads_small);
        // isInit is set only after every view used by loadData has been bound.
        isInit = true;
        isCanLoadData();

    }

    /**
     * Requests the circle detail, then fills the header sections in order and either builds the
     * tab pager or refreshes the current tab.
     */
    @Override
    protected void loadData() {
        // column_id and weiba_id are sent as decimal strings; the device code falls back to an
        // empty string when the preference is unset.
        final Map<String, String> params = new HashMap<>();
        params.put("data_type", "detail");
        params.put("column_id", column_id + "");
        params.put("weiba_id", weiba_id + "");
        params.put("province_name", PrefUtils.getCurrentProvince());
        params.put("dev_code", PreferenceUtils.getString("phoneIMEI",""));
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Weiba", "hobbyDetail"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                // The loaded flag and the refresh event are set for any parsed reply, even one
                // with a failing status; onFailure posts the same event, so listeners hear about
                // the end of every request.
                mHasLoadedOnce = true;
                EventBus.getDefault().post(new EventRefreshQuanBean());
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(json, YuQuanBean.class);
                // Only a status of 1 with data hides the empty layout; otherwise isNetworkError is
                // set and the views keep their previous state.
                if (baseResponse.getStatus() == 1 && baseResponse.getData() != null) {
                    empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    isNetworkError = false;
                    yuquan = (YuQuanBean) baseResponse.getData();
                    if(yuquan == null) return;

                    //滚动广告
                    if(!NullUtil.isListEmpty(yuquan.getSlide_info())){
                        // Each slide ad is tagged with from=3 and the circle's name before the
                        // list is handed to the banner.
                        for (ModelAds modelAds : yuquan.getSlide_info()) {
                            modelAds.setFrom(3);
                            modelAds.setWeiba_name(yuquan.getWeiba().getWeiba_name());
                        }

                        ListData listData = new ListData();
                        listData.addAll(yuquan.getSlide_info());
                        fc_ads.initAds(listData);
                        fc_ads.setVisibility(View.VISIBLE);
                    }else{
                        fc_ads.setVisibility(View.GONE);
                    }
                    // The activity section shows whenever the list has items, but the grid inside
                    // needs at least 4; e.g. 3 items show the section with the grid hidden.
                    if(NullUtil.isListEmpty(yuquan.getEight_slide_info())){
                        ll_activities0.setVisibility(View.GONE);
                    }else{
                        ll_activities0.setVisibility(View.VISIBLE);
                    }
                    if(NullUtil.isListEmpty(yuquan.getEight_slide_info()) || yuquan.getEight_slide_info().size()<4){
                        gv_home_activities0.setVisibility(View.GONE);
                    }else{
                        gv_home_activities0.setVisibility(View.VISIBLE);
                        adapterActivities0 = new AdapterHomeCategory(mActivity, yuquan.getEight_slide_info(), true);
                        adapterActivities0.setActivityData(yuquan.getEight_slide_config().getWeiba_activity_info());
                        gv_home_activities0.setAdapter(adapterActivities0);
                    }

                    // Every nav item gets the circle name, then the items are split into groups
                    // for the line tab row.
                    if(!NullUtil.isListEmpty(yuquan.getSmall_nav())){
                        ll_category.setVisibility(View.VISIBLE);
                        List<ModelAds> smallNav = yuquan.getSmall_nav();
                        for (ModelAds s : smallNav) {
                            s.setWeiba_name(yuquan.getWeiba().getWeiba_name());
                        }
                        List<List<ModelAds>> listsLine = new ArrayList<>();
                        // Up to 5 items form a single group and the line row stays hidden; e.g. 8
                        // items give one group of indices 0 to 4 and one of 5 to 7, both as
                        // subList views of the same list.
                        if(smallNav.size()<=5){//小于等于固定5个
                            rv_cat_line.setVisibility(View.GONE);
                            listsLine.add(smallNav);
                        }else{
                            //移动模式：前5个一组，其余一组
                            rv_cat_line.setVisibility(View.VISIBLE);
                            listsLine.add(smallNav.subList(0, 5));
                            listsLine.add(smallNav.subList(5, smallNav.size()));

                            //点击分类进入
                            adapterCatLine = new AdapterQuanLineTab(mActivity, listsLine, rv_cat_line);
                            WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                            wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            rv_cat_line.setLayoutManager(wrapContentLinearLayoutManager);
                            rv_cat_line.setAdapter(adapterCatLine);
                        }
                        // The category pager gets the full nav list, not the groups.
                        vpAdapter = new AdapterCategoryView(mActivity, yuquan.getSmall_nav());
                        vp_category.setAdapter(vpAdapter);
                        vp_category.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }
                            @Override
                            public void onPageSelected(int position) {
                                // Keeps the line tab row's checked tab in step with the page
                                // swiped to in the category pager.
                                adapterCatLine.setCheckedTab(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }else{
                        ll_category.setVisibility(View.GONE);
                    }

                    if(!NullUtil.isListEmpty( yuquan.getWeiba_top())){
                        TopNewsAdapter topNewsAdapter = new TopNewsAdapter(yuquan.getWeiba_top());
                        banner_notice.setAdapter(topNewsAdapter);
                        // Stopping before starting restarts the vertical scrolling with the newly
                        // set adapter.
                        banner_notice.stop();
                        banner_notice.start();
                        topNewsAdapter.setListener(new TopNewsAdapter.TopNewsOnClickListener() {
                            @Override
                            public void onClickTopNewsListener(View view ,Object object) {
                                // Only WeiboBean items open the video detail screen; clicks on any
                                // other item type do nothing.
                                if(object instanceof WeiboBean){//置顶瓶子跳转到单个视频
                                    SDKUtil.UMengClick(mActivity,"circle_notice");
                                    Intent intent = new Intent(mActivity, ActivityPostDetailVideo.class);
                                    intent.putExtra("weiboBean", (WeiboBean)object);
                                    startActivity(intent);
                                }
                            }
                        });
                        rl_yuquan_notice.setVisibility(View.VISIBLE);
                    }else{
                        rl_yuquan_notice.setVisibility(View.GONE);
                    }


                    // The live section is shown only when the "is_show_live" preference equals 1;
                    // any other value, including the default 0, hides it.
                    if(PreferenceUtils.getInt("is_show_live",0) == 1){
                        // With neither live nor trailer items, a placeholder replaces the list.
                        // Its texts and button depend on a per-user permission flag stored under
                        // the uid followed by "livePermissionSp". A signed-out user counts as
                        // having no permission.
                        if(NullUtil.isListEmpty(yuquan.getLive_info()) && NullUtil.isListEmpty(yuquan.getTrailer_info())){
                            rl_live_view.setVisibility(View.GONE);
                            hsv_live.setVisibility(View.GONE);
                            tv_more_live.setVisibility(View.INVISIBLE);
                            rl_no_live.setVisibility(View.VISIBLE);//上面的字根据权限和是否有直播进行控制
                            boolean isHavePermission = Thinksns.getMy() != null && PreferenceUtils.getBoolean(Thinksns.getMy().getUid() + "livePermissionSp", false);
                            if(isHavePermission){
                                tv_goto_live1.setText("即刻开播 疯涨热度");
                                tv_goto_live2.setText("圈子展示 观众定向");
                                btn_goto_live.setText("立即开播");
                                btn_goto_live.setOnClickListener(new NoLoginClickListener() {
                                    @Override
                                    public void onNoLoginClick(View v) {
                                        SDKUtil.UMengSingleProperty(mActivity,"yq_begin_live_x" , yuquan.getWeiba().getWeiba_name());
                                        UnitSociax.checkLiveRealNameAuth(mActivity);
                                    }
                                });
                            }else{
                                tv_goto_live1.setText("星海主播 全面招募");
                                tv_goto_live2.setText("分享交流，收获粉丝");
                                btn_goto_live.setText("申请主播");
                                btn_goto_live.setOnClickListener(new NoLoginClickListener() {
                                    @Override
                                    public void onNoLoginClick(View v) {
                                        SDKUtil.UMengSingleProperty(mActivity,"yq_application_live_x",yuquan.getWeiba().getWeiba_name());
                                        UnitSociax.getLiveApplyInfo(mActivity, smallDialog);
                                    }
                                });
                            }
                        }else{
                            rl_live_view.setVisibility(View.VISIBLE);
                            hsv_live.setVisibility(View.VISIBLE);
                            tv_more_live.setVisibility(View.VISIBLE);
                            rl_no_live.setVisibility(View.GONE);
                            // Live items come first and trailers after them, and each item is
                            // tagged with the circle name before the row is inflated.
                            liveList.clear();
                            if(!NullUtil.isListEmpty(yuquan.getLive_info()))
                                liveList.addAll(yuquan.getLive_info());
                            if(!NullUtil.isListEmpty(yuquan.getTrailer_info()))
                                liveList.addAll(yuquan.getTrailer_info());
                            for (LiveBean live : liveList) {
                                live.setUmeng_weiba_name(yuquan.getWeiba().getWeiba_name());
                            }
                            List<SociaxItem> listData = new ArrayList<>();
                            listData.addAll(liveList);
                            UnitSociax.inflateLiveData(ll_live_layout, mActivity, listData);
                            tv_more_live.setOnClickListener(view -> {
                                //直播 更多直播
                                startActivity(new Intent(mActivity, ActivityLiveAndCourse.class));
                            });
                        }
                    }else{
                        rl_live_view.setVisibility(View.GONE);
                    }

                    // A pull-to-refresh reuses the tabs built by an earlier load. Only the tab
                    // whose id equals column_id is refreshed, and onPageSelected keeps column_id
                    // on the visible tab. Each cast assumes the type string still maps to the same
                    // fragment class chosen when the tabs were built.
                    if(isRefresh && tabsAdapter != null){//下拉刷新
                        // Position i in column_info is used as the pager position, which matches
                        // because the build branch added exactly one fragment per entry in the
                        // same order.
                        for (int i = 0; i < yuquan.getColumn_info().size(); i++) {
                            HomeTabBean tabBean = yuquan.getColumn_info().get(i);
                            if (tabBean.getId() == column_id) {
                                Fragment f = tabsAdapter.getFragmentAtPosition(i);
                                if("post_list".equals(tabBean.getType())){
                                    // post_list tabs get both their list and a new bundle with the
                                    // pinned posts and topics; news and recommend_list tabs get
                                    // only their list, and the remaining types reload themselves.
                                    BundleYuQuan bundleYuQuan = new BundleYuQuan(yuquan.getWeiba().getWeiba_name(),tabBean.getType(),tabBean.getTitle(),yuquan.getWeiba_top_weiba(),yuquan.getRecommend_topic_info());
                                   ((FragmentWeiboHome)f).setData(yuquan.getColumn_data().getPost_list());
                                    ((FragmentWeiboHome)f).setTopWeibo(bundleYuQuan);
                                }else if("news".equals(tabBean.getType())){
                                    ((FragmentWeiboHome)f).setData(yuquan.getColumn_data().getFeed_list());
                                }else if("recommend_list".equals(tabBean.getType())){
                                    ((FragmentWeiboHome)f).setData(yuquan.getColumn_data().getRecommend_list());
                                }else if("hobby_info".equals(tabBean.getType())){
                                    ((FragmentHobbyInfo)f).initData();
                                }else if("goods_list".equals(tabBean.getType())){
                                    ((FragmentSearchGoods)f).setData(yuquan.getColumn_data().getGoods_list());
                                }else if("post_video_list".equals(tabBean.getType())){
                                    ((FragmentTiktokHome)f).toRefresh();
                                }else if("weiba_cat_goods_list".equals(tabBean.getType())){
                                    ((FragmentGoodsTabWithCat)f).catRefresh();
                                }
                            }
                        }
                    }
                    else{//初始化显示为空
                        // Returning here also skips the reset of isRefresh at the end of the
                        // callback.
                        if (NullUtil.isListEmpty(yuquan.getColumn_info())) return;
                        // getChildFragmentManager throws when the fragment is not attached, so a
                        // reply arriving after detachment stops here.
                        if (!FragmentTabYuQuan.this.isAdded()) return;
                        tabsAdapter = new AdapterTabsPage(getChildFragmentManager());
                        final List<HomeTabBean> tabList = yuquan.getColumn_info();
                        //二级tab
                        secondTab = new AdapterYuQuanSecondTab(mActivity, tabList, rv_two_tab);
                        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_two_tab.setLayoutManager(wrapContentLinearLayoutManager);
                        secondTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, Object data) {
                                HomeTabBean tabBean = (HomeTabBean) data;
                                // Maps a click on the second-level tab row back to its pager index
                                // through the bean's position in tabList.
                                mViewPager.setCurrentItem(tabList.indexOf(tabBean));
                            }
                        });
                        rv_two_tab.setHasFixedSize(true);
                        rv_two_tab.setAdapter(secondTab);
                        // Creates one fragment per tab entry, chosen by its type string; any type
                        // not named here, including news, post_list and recommend_list, becomes a
                        // FragmentWeiboHome.
                        for (int i = 0; i < tabList.size(); i++) {
                            HomeTabBean tabBean = tabList.get(i);
                            if("hobby_info".equals(tabBean.getType())){
                                FragmentHobbyInfo hobbyInfo = FragmentHobbyInfo.newInstance( weiba_id);
                                tabsAdapter.addTab("", hobbyInfo);
                            }else if("goods_list".equals(tabBean.getType())){
                                FragmentSearchGoods searchGoods = FragmentSearchGoods.newInstance(tabBean.getUrl());
                                tabsAdapter.addTab("", searchGoods);
                            }else if("weiba_cat_goods_list".equals(tabBean.getType())){
                                FragmentGoodsTabWithCat searchGoods = FragmentGoodsTabWithCat.newInstance(tabBean.getUrl());
                                tabsAdapter.addTab("", searchGoods);
                            }else if("post_video_list".equals(tabBean.getType())){
                                FragmentTiktokHome fragmentTiktokHome = FragmentTiktokHome.newInstance(tabBean.getUrl());
                                tabsAdapter.addTab("", fragmentTiktokHome);
                            }
                            else{
                                FragmentWeiboHome weiboHome = FragmentWeiboHome.newInstance( weiba_id,tabBean.getUrl());
                                BundleYuQuan bundleYuQuan = new BundleYuQuan(yuquan.getWeiba().getWeiba_name(),tabBean.getType(),tabBean.getTitle(),yuquan.getWeiba_top_weiba(),yuquan.getRecommend_topic_info());
                                weiboHome.setBundleYuQuan(bundleYuQuan);
                                // The preloaded list is handed over only when type is 1 or 2 and
                                // this tab is the server's column_on; otherwise no list is set
                                // here.
                                if((type==1 || type==2) && yuquan.getColumn_on().getId() == (tabBean.getId())){
                                    if("news".equals(tabBean.getType())){
                                        weiboHome.setWeiboBeans(yuquan.getColumn_data().getFeed_list());
                                    }else if("post_list".equals(tabBean.getType())){
                                        weiboHome.setWeiboBeans(yuquan.getColumn_data().getPost_list());
                                    }else if("recommend_list".equals(tabBean.getType())){
                                        weiboHome.setWeiboBeans(yuquan.getColumn_data().getRecommend_list());
                                    }
                                }
                                tabsAdapter.addTab("", weiboHome);

                                //获取首页浮动的数据
                                if(yuquan.getFloat_slide_info() != null){
                                    // This runs inside the per-tab loop, so with several weibo
                                    // tabs the image and click handlers are set again for each,
                                    // and every weibo tab gets the scroll listener.
                                    isHaveBaPingSmall = true;
                                    showBaPingAds();
                                    GlideUtils.getInstance().glideLoad(mActivity,yuquan.getFloat_slide_info().getImage(),iv_ads_small, R.color.transparent);
                                    iv_ads_small.setOnClickListener(new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            UnitSociax.adsAndNotificationJump(yuquan.getFloat_slide_info(),null,mActivity);
                                        }
                                    });

                                    iv_ads_small_close.setOnClickListener(new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            // The flag is never cleared in this class, so once
                                            // closed the floating ad stays hidden for this
                                            // fragment instance.
                                            isClickTiaoGuoXuanFu = true;
                                            showBaPingAds();
                                        }
                                    });

                                    weiboHome.setOnScrollDYListener(new FragmentWeiboHome.OnScrollDYListener() {
                                        @Override
                                        public void onScrollDY(int dy) {
                                            // Downward content scroll (positive dy) slides the ad
                                            // away, upward scroll brings it back, and zero does
                                            // nothing.
                                            if(dy>0){
                                                hideSmallAds();
                                            }
                                            else if (dy < 0) {
                                                showSmallAds();
                                            }
                                        }
                                    });
                                }
                            }

                            // If several entries share column_on's id, the last one wins.
                            if (yuquan.getColumn_on().getId() == (tabBean.getId())) {
                                defaultIndex = i;
                            }
                        }

                        // The limit equals the tab count, e.g. 6 tabs gives 6, so no tab page is
                        // destroyed when off screen.
                        mViewPager.setOffscreenPageLimit(tabList.size());
                        mViewPager.setAdapter(tabsAdapter);
                        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                // TabName changes before showBaPingAds so the floating ad follows
                                // the new tab; the cast below requires every tab fragment to be a
                                // HeaderViewPagerFragment.
                                if(tabList.get(position)!=null){
                                    TabName = tabList.get(position).getTitle();
                                    showBaPingAds();

                                    // A later refresh targets whichever tab this assignment leaves
                                    // in column_id.
                                    column_id = tabList.get(position).getId();
                                    mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(position));
                                    secondTab.setCheckedPosition(position);
                                    rv_two_tab.smoothScrollToPosition(position);

                                    SDKUtil.UMengSingleProperty(mActivity,"circle_tab_x",yuquan.getWeiba().getWeiba_name()+"_"+tabList.get(position).getTitle());
                                }
                            }
                        });
                        // With no tab matching column_on, the first tab becomes the default.
                        if (defaultIndex < 0) defaultIndex = 0;
                        column_id = tabList.get(defaultIndex).getId();
                        // onPageSelected may not fire when the chosen page is already the current
                        // item 0, so column_id and the header container are also set directly
                        // around this call.
                        mViewPager.setCurrentItem(defaultIndex);
                        rv_two_tab.smoothScrollToPosition(defaultIndex);
                        mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(defaultIndex));
                        mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                            @Override
                            public void onScroll(int currentY, int maxY) {//请求出错时不触发
                                // Scroll events are ignored after a failed load; when the header
                                // is fully expanded (currentY 0) the current tab's list is reset
                                // to its top.
                                if (isNetworkError){
                                    return;
                                }
                                LogUtil.print("currentY = " + currentY);
                                if (currentY == 0) {
                                    setFragmentViewScrollTop();
                                }
                            }
                        });
                    }
                    // Reached only after a status-1 load that passed the early returns.
                    isRefresh = false;
                }else {
                    isNetworkError = true;
                }
            }

            @Override
            public void onFailure(int failMsgType, String reasonMsg) {
                // The empty layout is left unchanged; only the error flag and the refresh event
                // record the failure.
                isNetworkError = true;
                EventBus.getDefault().post(new EventRefreshQuanBean());

            }
        });
    }

    @Override
    public void initListener() {
        // Guards against the grid adapter not existing (it is built only for 4 or more items) and
        // against empty data. The row id is then cast to a list index, relying on the adapter's
        // getItemId returning the position.
        gv_home_activities0.setOnItemClickListener((parent, view, position, id) -> {
            if (adapterActivities0 == null) {
                return;
            }
            if (NullUtil.isListEmpty(adapterActivities0.getData())) {
                return;
            }
            SDKUtil.UMengSingleProperty(mActivity, "circle_show_n", yuquan.getWeiba().getWeiba_name() + ": a" + id);
            UnitSociax.adsAndNotificationJump(adapterActivities0.getData().get((int) id), null, mActivity);
        });

    }

    /**
     * Restarts the ad banner's auto-cycling only when it is not already cycling; onPause stops it
     * so it does not run while the fragment is not resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!fc_ads.isCycling()){
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fc_ads.stopAutoCycle();
    }

    /**
     * Scrolls the current tab list and the header back to the top; when the argument is true it
     * also marks a refresh and reloads, so loadData takes the update branch once the tabs exist.
     */
    public void scrollToTopAndRefresh(boolean is) {
        setFragmentViewScrollTop();

        // Guarded because this method can be called from outside before initView has bound the
        // header.
        if (mHeaderViewPager != null) {
            mHeaderViewPager.scrollTo(0, 0);
        }

        if(is) {
            isRefresh = true;
            loadData();
        }
    }

    /**
     * Scrolls the visible tab's list to its top. It returns before the first load has built the
     * tabs and leaves tab types other than the three handled here untouched.
     */
    public void setFragmentViewScrollTop() {
        if (tabsAdapter == null || tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) == null) {
            return;
        }
        Fragment fragment = tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
        if (fragment instanceof FragmentWeiboHome) {
            FragmentWeiboHome homeWeibo = (FragmentWeiboHome) fragment;
            if (homeWeibo.getRecyclerView() != null) {
                homeWeibo.getRecyclerView().scrollToPosition(0);
            }
        } else if (fragment instanceof FragmentSearchGoods) {
            FragmentSearchGoods goodsTab = (FragmentSearchGoods) fragment;
            if (goodsTab.getScrollableView() != null) {
                ((RecyclerView) goodsTab.getScrollableView()).scrollToPosition(0);
            }
        } else if (fragment instanceof FragmentGoodsTabWithCat) {
            FragmentGoodsTabWithCat goodsTabWithCat = (FragmentGoodsTabWithCat) fragment;
            if (goodsTabWithCat.getScrollableView() != null) {
                goodsTabWithCat.scrollToPosition(0);
            }
        }
    }

    //浮动广告 start
    private ImageView iv_ads_small ,iv_ads_small_close;
    /**
     * Floating ad state: isClickTiaoGuoXuanFu records the close button, and isHaveBaPingSmall
     * becomes true once a response carries float ad data.
     */
    private RelativeLayout rl_ads_small;
    private boolean isClickTiaoGuoXuanFu = false;
    private boolean isHaveBaPingSmall = false;

    /**
     * Slides the ad from its current offset back to 0 over 800 ms; opacity jumps to full at once
     * rather than being animated.
     */
    private void showSmallAds() {
        if(showAnimIsEnded){
            showAnimIsEnded = false;
            ViewAnimator
                    .animate(rl_ads_small)
                    .translationX(rl_ads_small.getTranslationX(),0)
                    .duration(800)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            showAnimIsEnded = true;
                        }
                    })
                    .start();
            rl_ads_small.setAlpha(1f);
        }
    }

    /**
     * Slides the ad right until only a 12 dp strip stays visible. For example, a 200 px wide ad at
     * 3x density (12 dp = 36 px) ends at a 164 px offset. Opacity drops to 0.2 at once.
     */
    private void hideSmallAds() {
        if(hideAnimIsEnded){
            hideAnimIsEnded = false;
            ViewAnimator
                    .animate(rl_ads_small)
                    .translationX(rl_ads_small.getTranslationX(),rl_ads_small.getWidth() - UnitSociax.dip2px(mActivity,12))//留一点广告出来
                    .duration(800)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            hideAnimIsEnded = true;
                        }
                    })
                    .start();
            rl_ads_small.setAlpha(0.2f);
        }
    }

    /**
     * Title of the selected tab; it starts as "最新", so the ad can show before any page change.
     */
    private String TabName = "最新";
    private void showBaPingAds() {
        // The ad is visible only when float ad data arrived, the user has not closed it, and the
        // selected tab's title is exactly "最新".
        if(isHaveBaPingSmall && !isClickTiaoGuoXuanFu && TabName.equals("最新")){
            rl_ads_small.setVisibility(View.VISIBLE);
        }else{
            rl_ads_small.setVisibility(View.GONE);
        }
    }
    //浮动广告 end

    public View getHeadViewPager() {
        // Exposes the header container so callers can reach the scrolling header.
        return mHeaderViewPager;
    }
}
