/*
 * Shows one brand circle's page. A single POST to Weiba/brandDetail fetches the header data. On
 * success it builds the post-list pages, then fills the brand card, slide ads, small-nav
 * categories, live and trailer row and goods row. initView binds the views and hands control to
 * the base class's load check, and loadData starts the request. The parsed YuQuanBean stays in the
 * yuquan field, which onClick reads later: every click case except the seller banner does nothing
 * until a request has succeeded. A HeaderViewPager links the scrolling header to the current
 * FragmentBrandWeiboList page, and scrollToTopAndRefresh resets both and can reload that page.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.HomeTabBean;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.adapter.AdapterCategoryView;
import com.dordeno.yulin.t4.adapter.AdapterQuanLineTab;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanSecondTab;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.DialogJumpShangJia;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.yuquan.ActivityQuanDesc;
import com.dordeno.yulin.t4.android.yuquan.FragmentBrandWeiboList;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.FrescoUtils;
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
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the header views and implements the FragmentBrandWeiboList
 * data callback; getHeadData also calls onHeadDataCallBack directly with the parsed response.
 */
public class FragmentTabBrandQuanZi extends FragmentSociax implements FragmentBrandWeiboList.OnDataCallBackListener, View.OnClickListener {

    /**
     * The most recent header data, set in onHeadDataCallBack; it stays null until the first
     * successful request, and onClick reads it for navigation and contact details.
     */
    private YuQuanBean yuquan;
    private EmptyLayout empty_layout;
    private HeaderViewPager mHeaderViewPager;
    private RefreshLoadMoreRecyclerView rv_weibo_tab;
    /**
     * UnitSociax.inflateLiveData fills this with the combined live and trailer items.
     */
    private LinearLayout ll_live_layout;//直播封装
    private LinearLayout ll_goods_container;
    /**
     * The request callbacks set this; while it is true the header scroll listener returns at once.
     */
    public boolean isNetworkError;
    /**
     * Set to true when scrollToTopAndRefresh is asked to reload; no code in this class sets it
     * back to false.
     */
    public boolean isRefresh;
    /**
     * Holds the post-list page fragments that initFragments adds; the pager positions are the page
     * order used by the tab strip and the analytics switch.
     */
    private AdapterTabsPage tabsAdapter;
    private ViewPager mViewPager;
    /**
     * Read from the arguments in initIntentData; sent to the server as the circle id, and the
     * value 292 selects the layout with one page and no tab strip.
     */
    private int weiba_id;
    private int column_id;
    /**
     * Kept as a field so the pager listener can move the strip's checked mark when the page
     * changes by swipe.
     */
    private AdapterYuQuanSecondTab weiboTab;
    private SimpleDraweeView iv_brand_image;
    private TextView tv_brand_title;
    private TextView tv_brand_desc;
    private TextView tv_lianxi;
    private RelativeLayout rl_more_desc;
    private TextView tv_more_live;
    private FunctionAdvertise fc_ads;
    private View v_top_margin;
    private CardView card_ads;
    /**
     * Only shown when the small nav has more than five entries; its adapter is created in
     * onHeadDataCallBack in that case.
     */
    private RefreshLoadMoreRecyclerView rv_cat_line;
    private AdapterQuanLineTab adapterCatLine;
    private AdapterCategoryView vpAdapter;
    private ViewPager vp_category;
    private LinearLayout ll_category;
    private LinearLayout ll_live_parent;
    private LinearLayout ll_goods_parent;
    private TextView tv_goods_more;
    private SimpleDraweeView iv_goto_seller;

    public FragmentTabBrandQuanZi() {
    }

    /**
     * Both ids go into the argument Bundle so they survive re-creation of the fragment;
     * initIntentData reads them back under the same keys.
     */
    public static FragmentTabBrandQuanZi newInstance(int weiba_id, int column_id) {
        Bundle args = new Bundle();
        args.putInt("weiba_id", weiba_id);
        args.putInt("column_id", column_id);
        FragmentTabBrandQuanZi fragment = new FragmentTabBrandQuanZi();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initIntentData() {
        // Without arguments, both ids keep their default value of 0.
        if(getArguments() != null){
            weiba_id = getArguments().getInt("weiba_id");
            column_id = getArguments().getInt("column_id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_brand_quan_zi;
    }

    /**
     * Binds every header view, sizes the ad banner and seller image from the window width and
     * registers this fragment as the click listener. Then it sets isInit and calls the base-class
     * load check.
     */
    @Override
    public void initView() {
        empty_layout= ((EmptyLayout) findViewById(R.id.empty_layout_yuquan));
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        vp_category  = (ViewPager) findViewById(R.id.vp_category);
        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        ll_live_layout = (LinearLayout) findViewById(R.id.ll_live_layout);
        rv_cat_line = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_cat_line);
        fc_ads = (FunctionAdvertise) findViewById(R.id.fc_ads);
        // The banner height is 35% of the window width; on a 1000 px wide window that is
        // (int)(1000 * 0.35) = 350 px.
        int aspectRatio = (int) (UnitSociax.getWindowWidth(getActivity()) * 0.35);
        FrameLayout.LayoutParams fcParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, aspectRatio );
        fc_ads.setLayoutParams(fcParams);
        tv_more_live = (TextView) findViewById(R.id.tv_more_live);
        mViewPager = (ViewPager) findViewById(R.id.vp_list);
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mHeaderViewPager = (HeaderViewPager) findViewById(R.id.mHeaderViewPager);
        rv_weibo_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_weibo_tab);
        v_top_margin = findViewById(R.id.v_top_margin);
        ll_live_parent = (LinearLayout) findViewById(R.id.ll_live_parent);
        ll_goods_parent = (LinearLayout) findViewById(R.id.ll_goods_parent);
        ll_goods_container = (LinearLayout) findViewById(R.id.ll_goods_container);
        iv_brand_image = (SimpleDraweeView) findViewById(R.id.iv_brand_image);
        iv_goto_seller = (SimpleDraweeView) findViewById(R.id.iv_goto_seller);
        LinearLayout.LayoutParams lp_photo = (LinearLayout.LayoutParams) iv_goto_seller.getLayoutParams();
        // The seller image keeps a 375:74 width-to-height shape. On a 750 px window its height is
        // 750 * 74 / 375 = 148 px, and because the multiplication comes before the integer
        // division, little precision is lost.
        lp_photo.height = UnitSociax.getWindowWidth(getContext()) * 74 /375;
        tv_brand_title = (TextView) findViewById(R.id.tv_brand_title);
        tv_brand_desc = (TextView) findViewById(R.id.tv_brand_desc);
        tv_lianxi = (TextView) findViewById(R.id.tv_lianxi);
        rl_more_desc = (RelativeLayout) findViewById(R.id.rl_more_desc);
        tv_more_live = (TextView) findViewById(R.id.tv_more_live);
        tv_goods_more = (TextView) findViewById(R.id.tv_goods_more);
        card_ads = (CardView) findViewById(R.id.card_ads);
        tabsAdapter = new AdapterTabsPage(getChildFragmentManager());
        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        rv_cat_line = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_cat_line);
        vp_category = (ViewPager) findViewById(R.id.vp_category);

        // When weiba_id is 292 the tab strip is hidden, to match initFragments, which adds only
        // one page in that case.
        if(weiba_id == 292){
            rv_weibo_tab.setVisibility(View.GONE);
        }else{
            rv_weibo_tab.setVisibility(View.VISIBLE);
        }
        iv_goto_seller.setOnClickListener(this);
        tv_goods_more.setOnClickListener(this);
        tv_more_live.setOnClickListener(this);
        rl_more_desc.setOnClickListener(this);
        tv_lianxi.setOnClickListener(this);

        // The flag is set only after all views are bound and before isCanLoadData runs, so any
        // loading it starts sees the finished view.
        isInit = true;
        isCanLoadData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Loading here is only the header request; the list pages themselves are created inside its
     * success callback.
     */
    @Override
    protected void loadData() {

        getHeadData();
    }

    @Override
    public void onResume() {
        // The isCycling check keeps a running banner cycle from being started twice on resume;
        // onPause stops it so it does not run while the page is hidden.
        super.onResume();
        if(!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fc_ads.stopAutoCycle();
    }

    /**
     * 滚动到顶部和是否刷新数据
     */
    public void scrollToTopAndRefresh(boolean isRefreshData) {
        //置顶内部的listview
        setFragmentViewScrollTop();
        //置顶headerViewPager
        if (mHeaderViewPager != null) {
            // The inner list is reset first, then the header container, so both end up at the top.
            mHeaderViewPager.scrollTo(0, 0);
        }
        if (isRefreshData) {
            //表示下拉刷新
            isRefresh = true;
            //刷新当前的fragment
            if (tabsAdapter != null && mViewPager != null) {
                // Each page initFragments adds is a FragmentBrandWeiboList, so the cast holds;
                // refreshData reloads only the page currently on screen.
                FragmentBrandWeiboList fragment = (FragmentBrandWeiboList) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                fragment.refreshData();
            }
        }
    }

    public void setFragmentViewScrollTop() {
        // A page must exist at the current position and be a FragmentBrandWeiboList before it is
        // cast, so a call made before the tabs exist does nothing.
        if (tabsAdapter != null && tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
            Fragment fragment = tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
            if (fragment instanceof FragmentBrandWeiboList) {
                FragmentBrandWeiboList fragment1 = (FragmentBrandWeiboList) fragment;
                // The page's RecyclerView may not exist yet, so it is only scrolled when present.
                if (fragment1.getRecyclerView() != null) {
                    fragment1.getRecyclerView().scrollToPosition(0);
                }
            }
        }
    }

    public View getHeadViewPager() {
        return mHeaderViewPager;
    }
    //获取圈子详情
    public void getHeadData() {

        // Sends the circle id, type 1, max_id 0 for the first page and PAGE_SIZE as the count;
        // user_id is added only when someone is signed in.
        Map<String, String> param = new HashMap<>();
        param.put("weiba_id", "" + weiba_id);
        param.put("type", "1");
        param.put("max_id", "0");
        param.put( "count", "" +PAGE_SIZE);
        if (Thinksns.getMy() != null) {
            param.put("user_id", "" + Thinksns.getMy().getUid());
        }

        // Posts to the Weiba/brandDetail endpoint; the handler below drives all further page
        // setup.
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Weiba", "brandDetail"}, param, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                isNetworkError = false;
                // Only a response that JsonUtil reports as successful hides the loading layout and
                // builds the page. Otherwise the server message is shown as a toast and the
                // loading layout stays visible.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    YuQuanBean yuquan = JsonUtil.getInstance().getDataObjectByName(response, "data", YuQuanBean.class);
                    yuquan.getWeiba_post();
                    yuquan.getWeiba_top();
                    // The list pages are created before the header views are filled from the
                    // parsed data.
                    initFragments();
                    onHeadDataCallBack(yuquan);
                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                }
            }


            // On failure the empty layout shows the network error, and tapping it loads the
            // header again.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Setting the flag first makes the header scroll listener ignore scrolling while
                // the error layout is up.
                isNetworkError = true;
                empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                empty_layout.setErrorImag(R.drawable.img_no_network);
                empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHeadData();
                    }
                });
            }
        });
    }


    /**
     * Creates list pages for types 1, 2 and 3 and puts them in the pager; for weiba_id 292 only
     * the type-2 page is added. It then links the pager, the scrolling header and the tab strip so
     * a change in one updates the others.
     */
    public void initFragments() {

        FragmentBrandWeiboList officialWeibo = FragmentBrandWeiboList.newInstance(weiba_id,1);
        FragmentBrandWeiboList fansWeibo = FragmentBrandWeiboList.newInstance(weiba_id,2);
        FragmentBrandWeiboList qunWeibo = FragmentBrandWeiboList.newInstance(weiba_id,3);

        if(weiba_id == 292){
            v_top_margin.setVisibility(View.VISIBLE);
            tabsAdapter.addTab("", fansWeibo);
        }else{
            v_top_margin.setVisibility(View.GONE);
            tabsAdapter.addTab("", officialWeibo)
                    .addTab("", fansWeibo)
                    .addTab("", qunWeibo);
        }
        mViewPager.setAdapter(tabsAdapter);
        // On each page change it logs one analytics event per tab position, makes the new page the
        // header's scroll container and moves the strip's checked mark.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                if (position == 0){
                    SDKUtil.UMengClick(getContext(),"brandcircle_tab_official");  //品牌圈：tab 官方发布点击量
                }else if(position == 1){
                    SDKUtil.UMengClick(getContext(),"brandcircle_tab_fans");  //品牌圈：tab 粉丝交流点击量
                }else if(position == 2){
                    SDKUtil.UMengClick(getContext(),"brandcircle_tab_essence");  //品牌圈：tab 圈内必读点击量
                }
                mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(position));
                weiboTab.setCheckedPosition(position);
            }
        });

        // The first scroll container is set by hand to the page shown first, because the
        // page-change listener does not fire for the initial page.
        if(weiba_id == 292){
            mHeaderViewPager.setCurrentScrollableContainer(fansWeibo);
        }else{
            mHeaderViewPager.setCurrentScrollableContainer(officialWeibo);
        }

        mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Scroll events are ignored while the last header request has failed.
                if (isNetworkError) {
                    return;
                }
                LogUtil.print("currentY = " + currentY );
                // When the header is scrolled fully back to the top, the current inner list also
                // returns to its first item, keeping the two in step.
                if (currentY == 0) {
                    setFragmentViewScrollTop();
                }
            }
        });

        // The strip always holds three labels, in the same order as the three pages added in the
        // usual case, so a label's index is its page position.
        List<HomeTabBean> tabList = new ArrayList<>();

        tabList.add(new HomeTabBean("官方发布"));
        tabList.add(new HomeTabBean("粉丝交流"));
        tabList.add(new HomeTabBean("圈内必读"));

        weiboTab = new AdapterYuQuanSecondTab(getContext(), tabList,rv_weibo_tab);
        WrapContentLinearLayoutManager wcLinearLayout = new WrapContentLinearLayoutManager(getContext());
        wcLinearLayout.setOrientation( LinearLayoutManager.HORIZONTAL);
        rv_weibo_tab.setLayoutManager(wcLinearLayout);
        rv_weibo_tab.setHasFixedSize(true);
        rv_weibo_tab.setAdapter(weiboTab);
        weiboTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object t) {
                HomeTabBean tabBean  = (HomeTabBean) t;

                // The tapped item's index in tabList selects the pager page at that same index.
                mViewPager.setCurrentItem(tabList.indexOf(tabBean));
            }
        });
    }
    /**
     * Stores the data and fills the header section by section. Each optional section is hidden
     * when its list is empty and shown otherwise. A null argument, or data with no weiba, leaves
     * the views unchanged.
     */
    @Override
    public void onHeadDataCallBack(YuQuanBean yuquan) {
        this.yuquan = yuquan;
        if(yuquan != null){

            // Sets the base-class flag mHasLoadedOnce once real data has arrived.
            mHasLoadedOnce = true;
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            ModelWeiba weiba = this.yuquan.getWeiba();
            if(weiba != null){
                tv_brand_title.setText(weiba.getWeiba_name());
                tv_brand_desc.setText(weiba.getIntro());
                //品牌封面
                FrescoUtils.getInstance().setImageUri(iv_brand_image, weiba.getLogo(),0 );
                // The contact link is shown only when an admin user exists; nothing here hides it
                // again.
                if(this.yuquan.getAdmin_user_info() != null){
                    tv_lianxi.setVisibility(View.VISIBLE);
                }
                //海报
                if(NullUtil.isListEmpty(this.yuquan.getSlide_info())){
                    card_ads.setVisibility(View.GONE);
                }else{

                    // Every slide is tagged with source 8 before the banner receives the list.
                    for(ModelAds ads : this.yuquan.getSlide_info()){
                        ads.setFrom(8);
                    }

                    ListData<ModelAds> listData = new ListData<>();
                    listData.addAll(this.yuquan.getSlide_info());
                    fc_ads.initAds(listData);
                    card_ads.setVisibility(View.VISIBLE);
                }

                //商家入驻
                if(weiba.getIs_join_business() == 1){
                    // The seller banner appears only when is_join_business is 1, with a default
                    // slide image while the server image loads.
                    iv_goto_seller.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(iv_goto_seller,weiba.getBusiness_images_url(), R.drawable.default_yulin_slide);
                }else{
                    iv_goto_seller.setVisibility(View.GONE);
                }

                //小分类接口
                if(NullUtil.isListEmpty(this.yuquan.getSmall_nav()) ){
                    ll_category.setVisibility(View.GONE);
                }else{

                    ll_category.setVisibility(View.VISIBLE);
                    List<ModelAds> adses = this.yuquan.getSmall_nav();
                    for(ModelAds ads:adses){
                        ads.setWeiba_name(this.yuquan.getWeiba().getWeiba_name());
                    }
                    List<Object> datas = new ArrayList<>();
                    // Up to five entries form one group, and the line strip stays hidden. With
                    // more, they are split into the first five and the rest; for example, 8
                    // entries become groups of 5 and 3, and adapterCatLine gets those two groups.
                    if(adses.size() <= 5){
                        rv_cat_line.setVisibility(View.GONE);
                        datas.add(adses );
                    }else{
                        rv_cat_line.setVisibility(View.VISIBLE);
                        // subList returns views backed by adses, not copies, so both groups share
                        // the same ModelAds objects.
                        datas.add(adses.subList(0, 5));
                        datas.add(adses.subList(5, adses.size()));
                        adapterCatLine = new AdapterQuanLineTab(mActivity, datas,rv_cat_line);

                        WrapContentLinearLayoutManager wcRecyclerView = new WrapContentLinearLayoutManager(mActivity);
                        wcRecyclerView.setOrientation(RecyclerView.HORIZONTAL);
                        rv_cat_line.setLayoutManager(wcRecyclerView);
                        rv_cat_line.setAdapter(adapterCatLine);
                    }

                    // The category pager gets the whole small-nav list, and its page changes move
                    // the checked tab in the line strip.
                    vpAdapter = new AdapterCategoryView(mActivity, this.yuquan.getSmall_nav());
                    vp_category.setAdapter(vpAdapter);
                    vp_category.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            adapterCatLine.setCheckedTab(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                }

                //直播和预告
                if(PreferenceUtils.getInt("is_show_live", 0) == 1){
                    // Live content is shown only when the stored is_show_live preference equals 1;
                    // the default of 0 hides the section. Within it, the parent is hidden only
                    // when both the live list and the trailer list are empty.
                    if(NullUtil.isListEmpty(this.yuquan.getLive_info()) && NullUtil.isListEmpty(this.yuquan.getTrailer_info())){
                        ll_live_parent.setVisibility(View.GONE);
                    }else{
                        ll_live_parent.setVisibility(View.VISIBLE);
                        // The shared buffer is cleared first so repeated callbacks do not stack
                        // entries. Live items come first and then trailers, and each gets the same
                        // analytics label before being passed on as SociaxItem.
                        liveList.clear();
                        if (!NullUtil.isListEmpty(this.yuquan.getLive_info())) {
                            liveList.addAll(this.yuquan.getLive_info());
                        }
                        if (!NullUtil.isListEmpty(this.yuquan.getTrailer_info())) {
                            liveList.addAll(this.yuquan.getTrailer_info());
                        }

                        for(LiveBean bean:liveList){
                            bean.setUmeng_weiba_name("品牌圈详情页");  //来自品牌圈：品牌圈详情页
                        }

                        List<SociaxItem> sociaxItems = new ArrayList<>();
                        sociaxItems.addAll(liveList);
                        UnitSociax.inflateLiveData(ll_live_layout,getContext(),sociaxItems);

                    }
                }else{
                    ll_live_parent.setVisibility(View.GONE);
                }
                //商品
                if(NullUtil.isListEmpty(this.yuquan.getGoods_list())){
                    // The goods row is hidden when the list is empty; otherwise inflateGoodsData
                    // builds it.
                    ll_goods_parent.setVisibility(View.GONE);
                }else{
                    ll_goods_parent.setVisibility(View.VISIBLE);
                    inflateGoodsData(this.yuquan.getGoods_list());
                }


            }
        }

    }
    private List<LiveBean> liveList = new ArrayList<>();



    /**
     * Clears the container and inflates one item_brand_goods row per entry, with image, name and
     * price. An empty list leaves the container as it was.
     */
    private void inflateGoodsData(List<CommonBean> goodsList) {

        if(!NullUtil.isListEmpty(goodsList)){
            ll_goods_container.removeAllViews();
            for (int i = 0; i < goodsList.size(); i++) {
                CommonBean goodsBean =  goodsList.get(i);
                View goodsView = View.inflate(getContext(), R.layout.item_brand_goods,null);

                SimpleDraweeView iv_image = (SimpleDraweeView) goodsView.findViewById(R.id.iv_goods_logo);
                TextView tv_name = (TextView) goodsView.findViewById(R.id.tv_text);
                TextView tv_price = (TextView) goodsView.findViewById(R.id.tv_price);

                FrescoUtils.getInstance().setImageUri(iv_image,goodsBean.getGoods_image(),0);
                tv_name.setText(goodsBean.getGoods_name());
                // The price is the server-formatted minimum price, prefixed with the full-width
                // yuan sign.
                tv_price.setText("￥" + goodsBean.getGoods_price_min_format());
                // Each listener captures its own goodsBean, so a tap logs the event and opens the
                // detail page for that entry's goods_commonid.
                goodsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SDKUtil.UMengSingleProperty(getContext(),"mall_goods_x","品牌圈详情页");

                        Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", goodsBean.getGoods_commonid());
                        startActivity(intent);
                    }
                });

                ll_goods_container.addView(goodsView);
            }
        }

    }

    /**
     * Single dispatcher for the five header click targets registered in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_goto_seller://商家入驻
                // Opens the seller dialog with a custom window animation; unlike the other cases,
                // this one does not read the header data.
                DialogJumpShangJia jumpDialog = new DialogJumpShangJia(getActivity(),R.style.MedalDialog);
                Window window2 = jumpDialog.getWindow();
                window2.setWindowAnimations(R.style.ActivityAnim);
                UnitSociax.showDialog(jumpDialog);
                break;
            case R.id.rl_more_desc:
                // Passes the whole weiba object to the description page, once the header data has
                // arrived.
                if(yuquan != null){
                    SDKUtil.UMengClick(getContext(),"brandcircle_more");  //品牌圈：更多点击
                    Intent intent = new Intent(getContext(), ActivityQuanDesc.class);
                    intent.putExtra("info", this.yuquan.getWeiba());
                    startActivity(intent);
                }
                break;
            case R.id.tv_goods_more://查看更多商品
                // The shop is opened for the store_id of the first goods entry, so the goods list
                // must be non-empty.
                if(yuquan != null && !NullUtil.isListEmpty(this.yuquan.getGoods_list())){
                    SDKUtil.UMengSingleProperty(getContext(),"mall_store_x","品牌圈详情页");
                    Intent intent = new Intent(getContext(), ActivityShopIndex.class);
                    intent.putExtra("store_id", this.yuquan.getGoods_list().get(0).getStore_id());//找第一个商品对应的store_id就可以了
                    startActivity(intent);
                }
                break;
            case R.id.tv_lianxi://联系品牌

                if(this.yuquan != null  && this.yuquan.getWeiba() != null){

                    // When jump_contact_brand is 1, the brand is contacted by phone; otherwise
                    // through an in-app chat with the admin user.
                    if(this.yuquan.getWeiba().getJump_contact_brand() == 1){

                        // Without the CALL_PHONE grant, an explanatory dialog comes first, and the
                        // system request is only made if the user confirms.
                        if(!UnitSociax.checkPermissionGranted(getActivity(),  Manifest.permission.CALL_PHONE)){
                            PopUpWindowAlertDialog.Builder alterDiaglog = new PopUpWindowAlertDialog.Builder(getActivity());
                            alterDiaglog.setMessage("需要您授权电话权限来拨打电话",16);
                            alterDiaglog.setTitle("温馨提示",18);
                            alterDiaglog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The permission request runs only after confirmation; if the
                                    // user refuses, no call dialog is shown.
                                    RxPermissions rxPermissions=new RxPermissions(getActivity());
                                    rxPermissions.request( Manifest.permission.CALL_PHONE)
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) throws Exception {
                                                    if(aBoolean){//有这个权限
                                                        PopUpWindowAlertDialog.Builder alterDiaglog = new PopUpWindowAlertDialog.Builder(getContext());
                                                        alterDiaglog.setMessage(yuquan.getWeiba().getMobile(),15);
                                                        alterDiaglog.setTitle("拨打电话",18);
                                                        alterDiaglog.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // ACTION_CALL dials the number directly instead of
                                                                // opening the dialer, which is why the CALL_PHONE
                                                                // grant is needed first.
                                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + yuquan.getWeiba().getMobile()));
                                                                startActivity(intent);
                                                            }
                                                        });
                                                        alterDiaglog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        alterDiaglog.create();
                                                    }
                                                }
                                            });
                                }});
                            alterDiaglog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alterDiaglog.create();
                        }else{

                            //有这个权限
                            RxPermissions rxPermissions = new RxPermissions(getActivity());
                            // Even with the grant, the request goes through RxPermissions again,
                            // so both branches reach the same call-confirm dialog through one
                            // path.
                            rxPermissions.request( Manifest.permission.CALL_PHONE)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            if(aBoolean){//有这个权限
                                                PopUpWindowAlertDialog.Builder alterDiaglog = new PopUpWindowAlertDialog.Builder(getContext());
                                                alterDiaglog.setMessage(yuquan.getWeiba().getMobile(),15);
                                                alterDiaglog.setTitle("拨打电话",18);
                                                alterDiaglog.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + yuquan.getWeiba().getMobile()));
                                                        startActivity(intent);
                                                    }
                                                });
                                                alterDiaglog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                alterDiaglog.create();
                                            }


                                        }
                                    });

                        }



                    }else{

                        // The chat opens only for a signed-in user when admin info exists; in
                        // every other case the login page opens, including a signed-in user with
                        // no admin info.
                        if(Thinksns.isLogin() && this.yuquan.getAdmin_user_info() != null){
                            UnitSociax.chatToIMC2C(getActivity(),yuquan.getAdmin_user_info().getUid(),yuquan.getAdmin_user_info().getUname());
                        }else{
                            startActivity(new Intent(getContext(), ActivityLogin.class));
                        }
                     }

                }

                break;
            case R.id.tv_more_live://查看更多直播

                if(yuquan != null){
                    // Logs the circle name, then opens the home screen with the live tab selected
                    // via the select_tab extra.
                    SDKUtil.UMengSingleProperty(getContext(),"circle_live_more_x",this.yuquan.getWeiba().getWeiba_name());  //品牌/社交圈点击量：查看更多（品牌/社交圈名称）【页面统一】
                    Intent intent = new Intent(getContext(), ActivityHome.class);
                    intent.putExtra("select_tab","select_live");
                    startActivity(intent);
                }
                break;

        }
    }
}
