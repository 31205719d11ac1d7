/*
 * Shows one interest circle's detail screen. onCreate reads weiba_id from the intent, initView
 * looks up and wires the views, and loadData posts to Weiba/hobbyDetail. Its handler fills the
 * header sections from the returned YuQuanBean: carousel, grid ads, sub-navigation, notice banner,
 * up to three hot posts and the live block. The first successful load also builds one fragment
 * page per column, in a ViewPager tied to a horizontal tab strip and to the HeaderViewPager. Later
 * pull-to-refresh loads set isRefresh, so only the fragment of the current column_id gets new
 * data. The yuquan field, column_id, isFollow and the small-ad flags are shared by the click
 * handlers, the page listener, the follow requests and the floating-ad helpers.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AllQuanMsg;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.BundleYuQuan;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.HomeTabBean;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.ModelWeibaids;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.adapter.AdapterCategoryView;
import com.dordeno.yulin.t4.adapter.AdapterHomeCategory;
import com.dordeno.yulin.t4.adapter.AdapterQuanLineTab;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanSecondTab;
import com.dordeno.yulin.t4.adapter.TopNewsAdapter;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.FragmentGoodsTabWithCat;
import com.dordeno.yulin.t4.android.fragment.FragmentHobbyInfo;
import com.dordeno.yulin.t4.android.fragment.FragmentWeiboHome;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.live.ActivityLiveAndCourse;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.search.FragmentSearchGoods;
import com.dordeno.yulin.t4.android.tikTok.FragmentTiktokHome;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.verticalbannerview.VerticalBannerView;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.FrescoUtils;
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
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *Des 兴趣圈详情
 */
public class ActivityInterestQuanDetail extends ThinksnsAbscractActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ToggleTopBtnInterface {

    private ImageButton ib_back_gray;
    private ImageButton ib_more_gray;
    private TextView tv_guanzhu;
    private TextView tv_hot_more;
    private TextView tv_bar_title;
    private EmptyLayout empty_layout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView fab_top;
    private ImageView fab_release;
    private AdapterYuQuanSecondTab secondTab;
    private AdapterTabsPage tabsAdapter;
    private ViewPager mViewPager;
    private HeaderViewPager mHeaderViewPager;
    private ImageView iv_create_weibo;
    private ImageView iv_create_video_weibo;
    private ImageView iv_create_rich_weibo;
    /**
     * Circle id from the intent extra weiba_id, 0 when the extra is missing; sent with every
     * request here and passed on to the fragments and to the info and hot-post screens.
     */
    private int weiba_id;
    /**
     * Last parsed detail response; null until the first successful load, so the click handlers
     * that read it check it first or are only reachable once views built from it exist.
     */
    private YuQuanBean yuquan;
    /**
     * Reused buffer for the live block: cleared and refilled with live entries followed by trailer
     * entries on each load.
     */
    private List<LiveBean> liveList= new ArrayList<>();
    /**
     * Follow state. It mirrors is_customize == 1 after every load and is flipped locally when a
     * follow or unfollow request returns status 1; the follow button only calls followQuan while
     * it is false.
     */
    private boolean isFollow=false;
    private LinearLayout ll_entrance;
    private LinearLayout ll_hot_top;
    private TextView tv_more_live;
    private View ll_line;
    private boolean isShowLine=false;
    /**
     * Extra items for the share popup; emptied and given one info entry each time the more button
     * is pressed.
     */
    private List<ModelShareFunMore> funDataList=new ArrayList<>();
    private PopupWindowShare popupWindowMore;
    /**
     * Pager position of the column whose id equals column_on's id, found while the pages are first
     * built; the pager opens on it.
     */
    public int defaultIndex=-1;
    /**
     * Column currently shown. It starts at 0, is sent with every loadData call and is updated
     * whenever a page is selected, so a pull-to-refresh asks for the visible column.
     */
    private int column_id;
    private VerticalBannerView banner_notice;
    private AdapterQuanLineTab adapterCatLine;
    private AdapterCategoryView vpAdapter;
    private LinearLayout ll_category;
    private ViewPager vp_category;
    private RefreshLoadMoreRecyclerView rv_two_tab;
    private LinearLayout ll_live_layout;
    private RefreshLoadMoreRecyclerView rv_cat_line;
    private RelativeLayout rl_yuquan_notice;
    private RelativeLayout rl_live_view;
    private HorizontalScrollView hsv_live;
    private FunctionAdvertise fc_ads;//兴趣圈广告轮播
    private RelativeLayout rl_no_live;
    private TextView tv_goto_live1;
    private TextView tv_goto_live2;
    private Button btn_goto_live;

    //热贴TopView
    private LinearLayout ll_hot1,ll_hot2,ll_hot3;
    private TextView tv_hot1,tv_hot2,tv_hot3;
    private SimpleDraweeView iv_hot_img1,iv_hot_img2,iv_hot_img3;
    private ImageView iv_bofang1,iv_bofang2,iv_bofang3;

    //八宫格广告
    private LinearLayout ll_activities0;
    private GridView gv_home_activities0;
    private AdapterHomeCategory adapterActivities0;

    //小广告
    private ImageView iv_ads_small,iv_ads_small_close;
    private RelativeLayout  rl_ads_small;
    /*************************线********************************/

    private View line1,line2;
    private View status_bar_fix;
    /**
     * True after the last load failed or returned no data; the header scroll listener then returns
     * early and leaves the swipe refresh enabled state untouched.
     */
    public boolean isNetworkError;
    /**
     * True only from onRefresh until the end of the next successful load; it makes the response
     * update the existing fragments instead of building the pager again.
     */
    public boolean isRefresh;
    @Override
    public int getLayoutId() {
        return R.layout.activity_interest_quan_detail;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Dark status bar icons over the page's own background; the 0.2f is the alpha ImmersionBar
        // falls back to when the device cannot show a dark status bar font.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // Read before initView and loadData because the first request already needs the circle id.
        weiba_id=getIntent().getIntExtra("weiba_id", 0);
        // initView must run before loadData, because the response handler writes into the views it
        // looks up.
        initView();
        loadData();
    }

    public void initView() {

        // A placeholder view is sized to the status bar height so the custom top bar starts below
        // the status bar area.
        status_bar_fix = findViewById(R.id.status_bar_fix);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this));
        status_bar_fix.setLayoutParams(params);

        ib_back_gray=(ImageButton) findViewById(R.id.ib_back_gray);
        ib_more_gray=(ImageButton) findViewById(R.id.ib_more_gray);
        tv_guanzhu=(TextView) findViewById(R.id.tv_guanzhu);

        ll_line=findViewById(R.id.ll_line);

        tv_hot_more=(TextView) findViewById(R.id.tv_hot_more);
        tv_hot_more.setOnClickListener(this);
        ll_hot_top=(LinearLayout) findViewById(R.id.ll_hot_top);
        // Visible from the start; a response without hot posts hides it again.
        ll_hot_top.setVisibility(View.VISIBLE);
        tv_bar_title=(TextView) findViewById(R.id.tv_bar_title);
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout_yuquan);
        // Loading state is shown until the first response; after an error, tapping the layout
        // calls loadData again.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

        empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        banner_notice=(VerticalBannerView) findViewById(R.id.banner_notice);
        hsv_live=(HorizontalScrollView) findViewById(R.id.hsv_live);

        rv_two_tab=(RefreshLoadMoreRecyclerView) findViewById(R.id.rv_two_tab);
        vp_category=(ViewPager) findViewById(R.id.vp_category);
        ll_category=(LinearLayout)findViewById(R.id.ll_category);
        ll_live_layout=(LinearLayout)findViewById(R.id.ll_live_layout);
        rv_cat_line=(RefreshLoadMoreRecyclerView)findViewById(R.id.rv_cat_line);
        rl_yuquan_notice=(RelativeLayout)findViewById(R.id.rl_yuquan_notice);
        rl_live_view=(RelativeLayout)findViewById(R.id.rl_live_view);
        rl_no_live=(RelativeLayout)findViewById(R.id.rl_no_live);

        fc_ads=(FunctionAdvertise) findViewById(R.id.fc_ads);
        // Carousel height is 35% of the window width, truncated to int; for example, a 1080 px
        // wide window gives 378 px.
        int adsLiveHeight=(int)(UnitSociax.getWindowWidth(this)*0.35);
        // FrameLayout params are used here, so the type has to match the layout that holds fc_ads.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, adsLiveHeight);
        fc_ads.setLayoutParams(layoutParams);

        iv_bofang1=(ImageView)findViewById(R.id.iv_bofang1);
        iv_bofang2=(ImageView)findViewById(R.id.iv_bofang2);
        iv_bofang3=(ImageView)findViewById(R.id.iv_bofang3);
        ll_hot1=(LinearLayout)findViewById(R.id.ll_hot1);
        ll_hot2=(LinearLayout)findViewById(R.id.ll_hot2);
        ll_hot3=(LinearLayout)findViewById(R.id.ll_hot3);
        iv_hot_img1=(SimpleDraweeView)findViewById(R.id.iv_hot_img1);
        iv_hot_img2=(SimpleDraweeView) findViewById(R.id.iv_hot_img2);
        iv_hot_img3=(SimpleDraweeView) findViewById(R.id.iv_hot_img3);
        tv_hot1=(TextView) findViewById(R.id.tv_hot1);
        tv_hot2=(TextView) findViewById(R.id.tv_hot2);
        tv_hot3=(TextView) findViewById(R.id.tv_hot3);
        line1=findViewById(R.id.line1);
        line2=findViewById(R.id.line2);

        ll_activities0=(LinearLayout)findViewById(R.id.ll_activities0) ;
        gv_home_activities0=(GridView) findViewById(R.id.gv_home_activities0);
        tv_more_live=(TextView) findViewById(R.id.tv_more_live);

        tv_goto_live1=(TextView)findViewById(R.id.tv_goto_live1);
        tv_goto_live2=(TextView) findViewById(R.id.tv_goto_live2);
        btn_goto_live=(Button)findViewById(R.id.btn_goto_live);

        //所有Layout
        mSwipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // The spinner scales in while moving from -20 px to 80 px below the top of the layout.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 80);
        // 设置下拉圆圈上的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);
        // Pull-to-refresh goes through onRefresh, which marks the load as a refresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mHeaderViewPager=(HeaderViewPager) findViewById(R.id.scrollableLayout);
        mViewPager=(ViewPager) findViewById(R.id.vp_weibo);
        fab_release=(ImageView) findViewById(R.id.fab_release);
        fab_top=(ImageView) findViewById(R.id.fab_top);
        ll_entrance=(LinearLayout) findViewById(R.id.ll_entrance);
        iv_create_weibo=(ImageView) findViewById(R.id.iv_create_weibo);
        iv_create_video_weibo=(ImageView) findViewById(R.id.iv_create_video_weibo);
        iv_create_rich_weibo=(ImageView) findViewById(R.id.iv_create_rich_weibo);
        // The release button is always visible; tapping it opens or closes ll_entrance with the
        // three create buttons.
        fab_release.setVisibility(View.VISIBLE);

        //小广告
        iv_ads_small=(ImageView)findViewById(R.id.iv_ads_small) ;
        iv_ads_small_close=(ImageView) findViewById(R.id.iv_ads_small_close);
        rl_ads_small=(RelativeLayout)findViewById(R.id.rl_ads_small);

        //点击事件
        fab_top.setOnClickListener(this);
        fab_release.setOnClickListener(this);
        // The create buttons share noLoginClickListener. It is declared further down as a field,
        // but field initializers run when the activity is constructed, so it is already set here.
        iv_create_weibo.setOnClickListener(noLoginClickListener);
        iv_create_video_weibo.setOnClickListener(noLoginClickListener);
        iv_create_rich_weibo.setOnClickListener(noLoginClickListener);
        ib_back_gray.setOnClickListener(this);
        ib_more_gray.setOnClickListener(this);
        tv_guanzhu.setOnClickListener(this);

        /**点击八宫格广告事件**/
        gv_home_activities0.setOnItemClickListener((parent, view, position, id) -> {
            if(adapterActivities0!=null&&!NullUtil.isListEmpty(adapterActivities0.getData())) {
                // The analytics label is the circle name, then ": a", then the item id; item 3 of
                // a circle named X gives "X: a3". yuquan is set by the time the adapter exists,
                // because the adapter is created from it.
                SDKUtil.UMengSingleProperty(this, "circle_show_n",yuquan.getWeiba().getWeiba_name()+": a" + id);
                UnitSociax.adsAndNotificationJump(adapterActivities0.getData().get((int) id), null, this);
            }
        });
    }
    /**
     * Sets a hot post's thumbnail and play badge by post type. Video posts use the video cover and
     * show the badge. Rich-text posts try the first attachment, then the first image, then a video
     * cover with the badge, and otherwise use the placeholder. Image posts use the first
     * attachment or the placeholder. Any other type only hides the badge and leaves the image as
     * it was.
     */
    private void initTieImg(SimpleDraweeView draweeView,ImageView imageView,WeiboBean feed) {
        if("postvideo".equals(feed.getType())){
            FrescoUtils.getInstance().setImageUri(draweeView, feed.getVideo_info().getFlashimg(), R.drawable.default_yulin_h);
            imageView.setVisibility(View.VISIBLE);
        }else if("postrichtext".equals(feed.getType())){
            imageView.setVisibility(View.GONE);
            if (!NullUtil.isListEmpty(feed.getAttach_info())) {
                FrescoUtils.getInstance().setImageUri(draweeView, feed.getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_h);
            } else if(feed.getImg().size()>0){
                FrescoUtils.getInstance().setImageUri(draweeView, feed.getImg().get(0).getAttach_middle(), R.drawable.default_yulin_h);
            }else{
                // Only in this last rich-text fallback does a rich-text post show the play badge.
                if(feed.getVideo_info()!=null){
                    imageView.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(draweeView, feed.getVideo_info().getFlashimg(), R.drawable.default_yulin_h);
                }else{
                    FrescoUtils.getInstance().setImageUri(draweeView, "", R.drawable.default_yulin_h);
                }

            }
        }else if("postimage".equals(feed.getType())){
            if (!NullUtil.isListEmpty(feed.getAttach_info())) {
                FrescoUtils.getInstance().setImageUri(draweeView, feed.getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_h);
            }else{
                FrescoUtils.getInstance().setImageUri(draweeView, "", R.drawable.default_yulin_h);
            }
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Posts data_type=detail with the circle id, column id, province and device code to
     * Weiba/hobbyDetail. On success it fills every header section, then either builds the tab
     * pages (first load) or pushes the new data into the visible column's fragment (refresh). On
     * failure or empty data it shows the network error layout.
     */
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("data_type","detail");
        params.put("weiba_id",weiba_id+"");
        // 0 on the first load; afterwards the column last selected in the pager.
        params.put("column_id",column_id+"");
        params.put("province_name", PrefUtils.getCurrentProvince());
        // Device code comes from the phoneIMEI preference, an empty string when it was never
        // stored.
        params.put("dev_code", PreferenceUtils.getString("phoneIMEI",""));
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "hobbyDetail"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                BaseResponse fromJson = JsonUtil.getInstance().getDataObject(result, YuQuanBean.class);
                // A response whose data is null takes the else branch at the end, which shows the
                // network error layout and sets isNetworkError.
                if (fromJson.getData()!=null) {
                    empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    mSwipeRefreshLayout.setRefreshing(false);
                    isNetworkError = false;
                    yuquan = (YuQuanBean) fromJson.getData();
                    if (yuquan==null) {
                        return;
                    }
                    // is_customize == 1 means followed: grey text and grey border with the label
                    // 已关注. Any other value gives the blue style with 关注.
                    tv_guanzhu.setText(yuquan.getIs_customize() == 1 ? "已关注" : "关注");
                    tv_guanzhu.setTextColor(yuquan.getIs_customize() == 1 ? getResources().getColor(R.color.color_ccc) : getResources().getColor(R.color.color_39A1FB));
                    tv_guanzhu.setBackgroundResource(yuquan.getIs_customize()==1? R.drawable.stroke_ccc_radius85:R.drawable.stroke_blue_radius85 );
                    tv_guanzhu.setVisibility(View.VISIBLE);
                    isFollow = yuquan.getIs_customize() == 1;

                    tv_bar_title.setText(yuquan.getWeiba().getWeiba_name());
                    //兴趣圈图片轮播
                    if (!NullUtil.isListEmpty(yuquan.getSlide_info())) {
                        // Each slide is tagged with setFrom(3) and the circle name before the
                        // carousel receives them, so later clicks and analytics carry the circle
                        // name.
                        for(ModelAds ads:yuquan.getSlide_info()){
                            ads.setFrom(3);
                            ads.setWeiba_name(yuquan.getWeiba().getWeiba_name());
                        }
                        // ll_line is made visible by any non-empty carousel, sub-navigation,
                        // notice, hot-post or live section; nothing in this file hides it again.
                        ll_line.setVisibility(View.VISIBLE);
                        ListData listData = new ListData();
                        listData.addAll(yuquan.getSlide_info());
                        fc_ads.initAds(listData);
                        fc_ads.setVisibility(View.VISIBLE);
                    } else {
                        fc_ads.setVisibility(View.GONE);
                    }

                    //折叠广告
                    if (!NullUtil.isListEmpty(yuquan.getEight_slide_info())) {

                        ll_activities0.setVisibility(View.VISIBLE);
                    }else{
                        ll_activities0.setVisibility(View.GONE);
                    }
                    if (NullUtil.isListEmpty(yuquan.getEight_slide_info()) || yuquan.getEight_slide_info().size() < 4) {
                        gv_home_activities0.setVisibility(View.GONE);
                    }else{
                        gv_home_activities0.setVisibility(View.VISIBLE);
                        // A new adapter is built on every load with 4 or more items, and the
                        // activity config from eight_slide_config is passed to it together with
                        // the items.
                        adapterActivities0=new AdapterHomeCategory(ActivityInterestQuanDetail.this,yuquan.getEight_slide_info(),true);
                        adapterActivities0.setActivityData(yuquan.getEight_slide_config().getWeiba_activity_info());
                        gv_home_activities0.setAdapter(adapterActivities0);
                    }
                    //二级导航
                    if (!NullUtil.isListEmpty(yuquan.getSmall_nav())) {
                        ll_line.setVisibility(View.VISIBLE);
                        ll_category.setVisibility(View.VISIBLE);
                        List<ModelAds> small_nav=yuquan.getSmall_nav();
                        for(ModelAds ads:small_nav){
                            ads.setWeiba_name(yuquan.getWeiba().getWeiba_name());
                        }
                        List<List<ModelAds>> groupListAll=new ArrayList<>();

                        // Up to 5 navigation items form one group and the line tabs stay hidden.
                        // More items are split into two groups: 8 items become indexes 0 to 4 and
                        // 5 to 7, and the horizontal line-tab list is shown.
                        if(small_nav.size()<=5) {
                            rv_cat_line.setVisibility(View.GONE);
                            groupListAll.add(small_nav);
                        }else{
                            rv_cat_line.setVisibility(View.VISIBLE);
                            groupListAll.add(small_nav.subList(0,5));
                            groupListAll.add(small_nav.subList(5,small_nav.size()));
                            adapterCatLine = new AdapterQuanLineTab(ActivityInterestQuanDetail.this,groupListAll,rv_cat_line);
                            WrapContentLinearLayoutManager manager=new WrapContentLinearLayoutManager(ActivityInterestQuanDetail.this);
                            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            rv_cat_line.setLayoutManager(manager);
                            rv_cat_line.setAdapter(adapterCatLine);
                        }

                        //APP导航下vp滑动监听
                        vpAdapter = new AdapterCategoryView(ActivityInterestQuanDetail.this,yuquan.getSmall_nav());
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

                    }  else {
                        ll_category.setVisibility(View.GONE);
                    }
                    if (!NullUtil.isListEmpty(yuquan.getWeiba_top())) {
                        ll_line.setVisibility(View.VISIBLE);
                        // A new adapter is built from weiba_top on each load; stop then start
                        // makes the vertical banner begin cycling again with that adapter.
                        TopNewsAdapter  bannerAdapter=new TopNewsAdapter(yuquan.getWeiba_top());
                        banner_notice.setAdapter(bannerAdapter);
                        banner_notice.stop();
                        banner_notice.start();
                        bannerAdapter.setListener(new TopNewsAdapter.TopNewsOnClickListener() {
                            @Override
                            public void onClickTopNewsListener(View v, Object obj) {
                                // Only WeiboBean items open the post detail screen; taps on other
                                // item types do nothing.
                                if (obj instanceof WeiboBean) {
                                    SDKUtil.UMengClick(ActivityInterestQuanDetail.this,"circle_notice");
                                    Intent intent = new Intent(ActivityInterestQuanDetail.this, ActivityPostDetailVideo.class);
                                    intent.putExtra("weiboBean", (WeiboBean) obj);
                                    startActivity(intent);
                                }
                            }
                        });
                        rl_yuquan_notice.setVisibility(View.VISIBLE);
                    } else {
                        rl_yuquan_notice.setVisibility(View.GONE);
                    }
                    //热帖
                    if (!NullUtil.isListEmpty(yuquan.getWeiba_hot())) {
                        ll_line.setVisibility(View.VISIBLE);
                        ll_hot_top.setVisibility(View.VISIBLE);
                        // Slot 1 fills when there is at least one post. Slots 2 and 3, with their
                        // divider lines, need more than 1 and more than 2 posts. For example, two
                        // hot posts show slots 1 and 2 and hide line2 and ll_hot3.
                        if(yuquan.getWeiba_hot().size()>0) {
                            initTieImg(iv_hot_img1,iv_bofang1,yuquan.getWeiba_hot().get(0));
                            // The title is used when present; otherwise the rich content span and
                            // the short content are rendered into the TextView by showContentLink.
                            if(!NullUtil.isStringEmpty(yuquan.getWeiba_hot().get(0).getTitle())) {
                                tv_hot1.setText(yuquan.getWeiba_hot().get(0).getTitle());
                            }else{
                                UnitSociax.showContentLink(ActivityInterestQuanDetail.this,yuquan.getWeiba_hot().get(0).getContent_rich_span(),null,yuquan.getWeiba_hot().get(0).getShort_content(),tv_hot1);
                            }
                            ll_hot1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "post_list_x", "圈子页热帖榜帖子");
                                    // The listener reads yuquan when tapped, so after a refresh it
                                    // opens whichever post is first in the newest response.
                                    WeiboBean feed = yuquan.getWeiba_hot().get(0);
                                    Intent intent = new Intent(ActivityInterestQuanDetail.this, ActivityPostDetailVideo.class);
                                    intent.putExtra("weiboBean", feed);
                                    startActivity(intent);
                                }
                            });
                        }
                        if(yuquan.getWeiba_hot().size()>1) {
                            line1.setVisibility(View.VISIBLE);
                            ll_hot2.setVisibility(View.VISIBLE);
                            initTieImg(iv_hot_img2,iv_bofang2,yuquan.getWeiba_hot().get(1));
                            if(!NullUtil.isStringEmpty(yuquan.getWeiba_hot().get(1).getTitle())) {
                                tv_hot2.setText(yuquan.getWeiba_hot().get(1).getTitle());
                            }else{
                                UnitSociax.showContentLink(ActivityInterestQuanDetail.this,yuquan.getWeiba_hot().get(1).getContent_rich_span(),null,yuquan.getWeiba_hot().get(1).getShort_content(),tv_hot2);
                            }
                            ll_hot2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "post_list_x", "圈子页热帖榜帖子");
                                    WeiboBean feed = yuquan.getWeiba_hot().get(1);
                                    Intent intent = new Intent(ActivityInterestQuanDetail.this, ActivityPostDetailVideo.class);
                                    intent.putExtra("weiboBean", feed);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            line1.setVisibility(View.GONE);
                            ll_hot2.setVisibility(View.GONE);
                        }
                        if(yuquan.getWeiba_hot().size()>2) {
                            line2.setVisibility(View.VISIBLE);
                            ll_hot3.setVisibility(View.VISIBLE);
                            initTieImg(iv_hot_img3,iv_bofang3,yuquan.getWeiba_hot().get(2));
                            if(!NullUtil.isStringEmpty(yuquan.getWeiba_hot().get(2).getTitle())) {
                                tv_hot3.setText(yuquan.getWeiba_hot().get(2).getTitle());
                            }else{
                                UnitSociax.showContentLink(ActivityInterestQuanDetail.this,yuquan.getWeiba_hot().get(2).getContent_rich_span(),null,yuquan.getWeiba_hot().get(2).getShort_content(),tv_hot3);
                            }
                            ll_hot3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "post_list_x", "圈子页热帖榜帖子");
                                    WeiboBean feed = yuquan.getWeiba_hot().get(2);
                                    Intent intent = new Intent(ActivityInterestQuanDetail.this, ActivityPostDetailVideo.class);
                                    intent.putExtra("weiboBean", feed);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            line2.setVisibility(View.GONE);
                            ll_hot3.setVisibility(View.GONE);
                        }
                    } else {
                        ll_hot_top.setVisibility(View.GONE);
                    }
                    //直播
                    if (PreferenceUtils.getInt("is_show_live", 0) == 1) {
                        // The list branch runs when live_info or trailer_info has at least one
                        // entry; the no-live panel shows only when both are empty.
                        if(!(NullUtil.isListEmpty(yuquan.getLive_info()) && NullUtil.isListEmpty(yuquan.getTrailer_info()))) {
                            ll_line.setVisibility(View.VISIBLE);
                            rl_live_view.setVisibility(View.VISIBLE);
                            hsv_live.setVisibility(View.VISIBLE);
                            tv_more_live.setVisibility(View.VISIBLE);
                            rl_no_live.setVisibility(View.GONE);
                            // Clearing first keeps a refresh from appending the same entries
                            // again; live entries always come before trailers.
                            liveList.clear();
                            if (!NullUtil.isListEmpty(yuquan.getLive_info())) {
                                liveList.addAll(yuquan.getLive_info());
                            }
                            if (!NullUtil.isListEmpty(yuquan.getTrailer_info())) {
                                liveList.addAll(yuquan.getTrailer_info());
                            }
                            // Each entry is tagged with the circle name before the views are
                            // inflated.
                            for(LiveBean liveBean:liveList){
                                liveBean.setUmeng_weiba_name(yuquan.getWeiba().getWeiba_name());
                            }
                            // Copied into a SociaxItem list because inflateLiveData takes that
                            // type; LiveBean must be a SociaxItem for addAll to compile.
                            List<SociaxItem> liveListData = new ArrayList<>();
                            liveListData.addAll(liveList );
                            UnitSociax.inflateLiveData(ll_live_layout, ActivityInterestQuanDetail.this, liveListData);

                            tv_more_live.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(ActivityInterestQuanDetail.this, ActivityLiveAndCourse.class));
                                }
                            });
                        }else{//暂无直播
                            rl_live_view.setVisibility(View.GONE);
                            hsv_live.setVisibility(View.GONE);
                            // INVISIBLE rather than GONE keeps the space of the more-live link in
                            // the layout.
                            tv_more_live.setVisibility(View.INVISIBLE);
                            rl_no_live.setVisibility(View.VISIBLE);
                            // Live permission is stored per user under the uid followed by
                            // "livePermissionSp"; with no current user it stays false and the
                            // apply-to-host texts are shown.
                            boolean livePermissionSp = false;
                            if(Thinksns.getMy()!=null){
                                livePermissionSp = PreferenceUtils.getBoolean(Thinksns.getMy().getUid() + "livePermissionSp", false);
                            }

                            //已有直播权限的
                            if(livePermissionSp ){
                                tv_goto_live1.setText("即刻开播 疯涨热度");
                                tv_goto_live2.setText("圈子展示 观众定向");
                                btn_goto_live.setText("立即开播");
                                btn_goto_live.setOnClickListener(new NoLoginClickListener() {
                                    @Override
                                    public void onNoLoginClick(View v) {
                                        SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "yq_begin_live_x", yuquan.getWeiba().getWeiba_name());
                                        UnitSociax.checkLiveRealNameAuth(ActivityInterestQuanDetail.this);
                                    }
                                });
                            }else{
                                tv_goto_live1.setText("蓝湾主播 全面招募");
                                tv_goto_live2.setText("分享交流，收获粉丝");
                                btn_goto_live.setText("申请主播");
                                btn_goto_live.setOnClickListener(new NoLoginClickListener() {
                                    @Override
                                    public void onNoLoginClick(View v) {
                                        SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "yq_application_live_x", yuquan.getWeiba().getWeiba_name());
                                        UnitSociax.getLiveApplyInfo(ActivityInterestQuanDetail.this, smallDialog);
                                    }
                                });
                            }
                        }

                    } else {
                        rl_live_view.setVisibility(View.GONE);
                    }
                    /**************数据填充到 Layout里后****************/
                    if (isRefresh) {
                        for(int i=0;i<yuquan.getColumn_info().size();i++){
                            HomeTabBean homeTabBean = yuquan.getColumn_info().get(i);
                            if (homeTabBean.getId() == column_id) {
                                // post_list columns also receive a new BundleYuQuan carrying the
                                // pinned posts and recommended topics from this response.
                                if("post_list".equals(homeTabBean.getType())){
                                    BundleYuQuan  bundleYuQuan = new BundleYuQuan(yuquan.getWeiba().getWeiba_name(),homeTabBean.getType(),
                                            homeTabBean.getTitle(),yuquan.getWeiba_top_weiba(),yuquan.getRecommend_topic_info());
                                    ((FragmentWeiboHome)tabsAdapter.getFragmentAtPosition(i)).setData(yuquan.getColumn_data().getPost_list());
                                    ((FragmentWeiboHome)tabsAdapter.getFragmentAtPosition(i)).setTopWeibo(bundleYuQuan);
                                }else if("news".equals(homeTabBean.getType())){
                                    ((FragmentWeiboHome)tabsAdapter.getFragmentAtPosition(i)).setData(yuquan.getColumn_data().getFeed_list());
                                }else if("recommend_list".equals(homeTabBean.getType())){
                                    ((FragmentWeiboHome)tabsAdapter.getFragmentAtPosition(i)).setData(yuquan.getColumn_data().getRecommend_list());
                                }else if("hobby_info".equals(homeTabBean.getType())){
                                    ((FragmentHobbyInfo)tabsAdapter.getFragmentAtPosition(i)).initData();
                                }else if("goods_list".equals(homeTabBean.getType())){
                                    ((FragmentSearchGoods)tabsAdapter.getFragmentAtPosition(i)).setData(yuquan.getColumn_data().getGoods_list());
                                }else if("post_video_list".equals(homeTabBean.getType())){
                                    ((FragmentTiktokHome)tabsAdapter.getFragmentAtPosition(i)).toRefresh();
                                }else if("weiba_cat_goods_list".equals(homeTabBean.getType())){
                                    ((FragmentGoodsTabWithCat)tabsAdapter.getFragmentAtPosition(i)).catRefresh();
                                }
                            }
                        }
                    } else {
                        // First build with no columns: the method returns here, so no pages are
                        // built and the isRefresh reset at the end is skipped.
                        if (NullUtil.isListEmpty(yuquan.getColumn_info())) {
                            return;
                        }
                        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
                        final List<HomeTabBean> tabList = yuquan.getColumn_info();

                        // The tab strip shares tabList with the pager, so strip index and pager
                        // position refer to the same column.
                        secondTab = new AdapterYuQuanSecondTab(ActivityInterestQuanDetail.this,tabList,rv_two_tab);
                        WrapContentLinearLayoutManager manager=new WrapContentLinearLayoutManager(ActivityInterestQuanDetail.this);
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_two_tab.setLayoutManager(manager);
                        // Tapping a tab closes the release menu and moves the pager to the tab's
                        // index in tabList; the pager listener then updates column_id, the strip
                        // and the scroll target.
                        secondTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, Object data) {
                                resetFloatBtn();
                                HomeTabBean homeTabBean = (HomeTabBean) data;
                                mViewPager.setCurrentItem(tabList.indexOf(homeTabBean));
                            }
                        });
                       rv_two_tab.setHasFixedSize(true);
                       rv_two_tab.setAdapter(secondTab);

                        // Pages are added in tabList order, so pager position i always matches
                        // tabList index i. Types not named here, including news, post_list and
                        // recommend_list, get a FragmentWeiboHome.
                        for (int i = 0; i < tabList.size(); i++) {
                            HomeTabBean homeTabBean = tabList.get(i);
                            if ("hobby_info".equals(homeTabBean.getType())) {
                                FragmentHobbyInfo f = FragmentHobbyInfo.newInstance(weiba_id);
                                tabsAdapter.addTab("", f);
                            }else if ("goods_list".equals(homeTabBean.getType())){
                                FragmentSearchGoods f = FragmentSearchGoods.newInstance(homeTabBean.getUrl());
                                tabsAdapter.addTab("",f);
                            }else if("weiba_cat_goods_list".equals(homeTabBean.getType())){
                                FragmentGoodsTabWithCat f = FragmentGoodsTabWithCat.newInstance(homeTabBean.getUrl());
                                tabsAdapter.addTab("",f);
                            }else if("post_video_list".equals(homeTabBean.getType())){
                                FragmentTiktokHome f = FragmentTiktokHome.newInstance(homeTabBean.getUrl());
                                tabsAdapter.addTab("",f);
                            } else {
                                FragmentWeiboHome feedList = FragmentWeiboHome.newInstance(weiba_id, homeTabBean.getUrl());
                                BundleYuQuan bundleYuQuan = new BundleYuQuan(yuquan.getWeiba().getWeiba_name(), homeTabBean.getType(),homeTabBean.getTitle(),yuquan.getWeiba_top_weiba(),yuquan.getRecommend_topic_info());
                                feedList.setBundleYuQuan(bundleYuQuan);
                                // Only the column matching column_on receives the posts already in
                                // this response; other FragmentWeiboHome tabs start with no preset
                                // posts.
                                if (yuquan.getColumn_on().getId() == homeTabBean.getId()) {
                                    if ("news".equals(homeTabBean.getType())) {
                                        feedList.setWeiboBeans(yuquan.getColumn_data().getFeed_list());
                                    } else if ("post_list".equals(homeTabBean.getType())) {
                                        feedList.setWeiboBeans(yuquan.getColumn_data().getPost_list());
                                    } else if ("recommend_list".equals(homeTabBean.getType())) {
                                        feedList.setWeiboBeans(yuquan.getColumn_data().getRecommend_list());
                                    }
                                }
                                tabsAdapter.addTab("", feedList);
                                //小广告
                                if(yuquan.getFloat_slide_info()!=null){
                                    // The flag is set before showBaPingAds so the ad can appear.
                                    // It shows only while the user has not closed it and TabName
                                    // is 最新, which is its starting value.
                                    isHaveBaPingSmall=true;
                                              showBaPingAds();
                                    GlideUtils.getInstance().glideLoad(ActivityInterestQuanDetail.this,yuquan.getFloat_slide_info().getImage(),iv_ads_small,R.color.transparent);
                                    iv_ads_small.setOnClickListener(new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            UnitSociax.adsAndNotificationJump(yuquan.getFloat_slide_info(),null, ActivityInterestQuanDetail.this);
                                        }
                                    });
                                    iv_ads_small_close.setOnClickListener(new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            // Closing sets a flag that stays for the life of this
                                            // activity, so later tab changes keep the ad hidden.
                                            isClickTiaoGuoXuanFu=true;
                                            showBaPingAds();
                                        }
                                    });
                                    feedList.setOnScrollDYListener(new FragmentWeiboHome.OnScrollDYListener() {
                                        @Override
                                        public void onScrollDY(int dy) {
                                            // Scrolling down (dy > 0) slides the ad mostly off
                                            // screen, scrolling up (dy < 0) brings it back, and dy
                                            // == 0 changes nothing.
                                            if (dy > 0) {
                                                hideSmallAds();
                                            } else {
                                                if(dy<0) {
                                                    showSmallAds();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            // The last column whose id equals column_on's id becomes the starting
                            // page.
                            if (yuquan.getColumn_on().getId() == homeTabBean.getId()) {
                                defaultIndex = i;
                            }
                        }

                        // An offscreen limit equal to the tab count keeps every page's fragment
                        // alive, so the refresh branch and scrollToTop can reach any of them
                        // through getFragmentAtPosition.
                        mViewPager.setOffscreenPageLimit(tabList.size());
                        mViewPager.setAdapter(tabsAdapter);
                        // On page change, TabName is updated first so showBaPingAds checks the new
                        // tab. column_id follows, so the next refresh asks for this column, and
                        // the page becomes HeaderViewPager's scroll target.
                        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                if(tabList.get(position)!=null) {
                                    TabName = tabList.get(position).getTitle();
                                    showBaPingAds();
                                    column_id=tabList.get(position).getId();
                                    mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(position));
                                    secondTab.setCheckedPosition(position);
                                    rv_two_tab.smoothScrollToPosition(position);
                                    SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this,"circle_tab_x",yuquan.getWeiba().getWeiba_name()+"_"+tabList.get(position).getTitle());
                                }

                            }
                        });
                        // column_id and the scroll container are also set directly, because
                        // setCurrentItem to the already-current index 0 does not fire
                        // onPageSelected.
                        column_id=tabList.get(defaultIndex).getId();
                        mViewPager.setCurrentItem(defaultIndex);
                        rv_two_tab.smoothScrollToPosition(defaultIndex);
                        mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(defaultIndex));

                        // Every header scroll closes the release menu. Swipe refresh is enabled
                        // only while the header is at the top (currentY <= 0), and a
                        // FragmentWeiboHome page's list is reset to its first item.
                        mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                            @Override
                            public void onScroll(int currentY, int maxY) {
                                resetFloatBtn();
                                if (isNetworkError) {
                                    return;
                                }
                                mSwipeRefreshLayout.setEnabled(currentY <= 0);
                                // The current page's fragment can be null, for example before the
                                // pager has created it; the listener then stops.
                                if (tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) == null) {
                                    return;
                                }

                                if (tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) instanceof FragmentWeiboHome) {
                                    FragmentWeiboHome fragmentWeiboHome = (FragmentWeiboHome) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                                    if (fragmentWeiboHome.getRecyclerView() != null) {
                                        fragmentWeiboHome.getRecyclerView().scrollToPosition(0);
                                    }
                                }
                            }
                        });
                    }
                    // Reset only after a successful response that got this far; the early returns
                    // above leave isRefresh unchanged.
                    isRefresh = false;
                } else {
                    // Empty data is shown the same way as a request failure, and isNetworkError
                    // stops the header scroll listener from changing the swipe refresh.
                    empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    empty_layout.setErrorImag(R.drawable.img_no_network);
                    isNetworkError = true;
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // The spinner is stopped so a failed pull-to-refresh does not keep spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                empty_layout.setErrorImag(R.drawable.img_no_network);
                isNetworkError = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the carousel again only if it is not already cycling, since onResume also runs
        // after onCreate.
        if(!fc_ads.isCycling()){
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The carousel stops while the screen is not in the foreground and starts again in
        // onResume.
        fc_ads.stopAutoCycle();
    }
    @Override
    public void onClick(View v) {
        // Any click except the release button closes the release menu first; the release button
        // toggles the menu itself further down.
        if(v.getId()!=R.id.fab_release){
            resetFloatBtn();
        }
        switch (v.getId()) {
            case R.id.ib_back_gray:
                Thinksns.finishActivity(ActivityInterestQuanDetail.this);
                break;
            case R.id.ib_more_gray:
                resetFloatBtn();
                // The share popup opens only after a load that returned share data; before that
                // the more button does nothing.
                if(yuquan!=null&&yuquan.getShare()!=null){
                    SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this,"share_button_x","兴趣圈详情页");
                    // Emptied and refilled with one 圈子资料 entry on every press, so repeated presses
                    // do not stack entries.
                    if(funDataList.size()>0){
                        funDataList.clear();
                    }
                    ModelShareFunMore moreData = new ModelShareFunMore();
                    moreData.setImageDrawbleId(R.drawable.ic_yuquan_info);
                    moreData.setDesc("圈子资料");
                    moreData.setListenerShareButtomFunOnClick(new ListenerShareButtomFunOnClick() {
                        @Override
                        public void onClick(View v) {
                            // popupWindowMore is assigned below before the popup is shown, so it
                            // is set by the time this item can be tapped.
                            popupWindowMore.dismiss();
                            Intent intent = new Intent(ActivityInterestQuanDetail.this, ActivityInterestQuanInfo.class);
                            intent.putExtra("weiba_id", weiba_id);
                            startActivity(intent);
                        }
                    });
                    funDataList.add(moreData);

                    // The popup is built from the response's share data plus the extra info entry,
                    // and anchored to the more button.
                    popupWindowMore= new PopupWindowShare(this, yuquan, funDataList, 77);
                    popupWindowMore.showBottom(ib_more_gray);
                }
                break;
            case R.id.tv_guanzhu:
                // Logged-out users are sent to the login screen. Logged-in users only send a
                // follow while not yet following; this button never unfollows.
                if (Thinksns.isLogin()) {
                    if(!isFollow){
                        SDKUtil.UMengSingleProperty(this, "circle_interest_add_x", "兴趣圈详情页_关注按钮");
                        followQuan();
                    }
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            case R.id.tv_hot_more:
                Intent intent2 = new Intent(this, ActivityInterestQuanHot.class);
                intent2.putExtra("weiba_id",weiba_id);
                startActivity(intent2);
                break;
            case R.id.fab_release:
                if(yuquan!=null) {
                    SDKUtil.UMengSingleProperty(this, "post_x", yuquan.getWeiba().getWeiba_name());
                }
                // Toggles the create menu and switches the icon between close and release to match
                // the new state.
                ll_entrance.setVisibility(ll_entrance.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
                fab_release.setImageResource(ll_entrance.getVisibility()==View.VISIBLE? R.drawable.icon_float_close
                        :R.drawable.icon_float_release);
                break;
            case R.id.fab_top:
                scrollToTop();
                break;
        }
    }
    /**
     * Cancels the subscription only when the stored subscribeWeibaIds list has at least 2 entries;
     * an empty or single-id list only shows the at-least-one-circle toast. On status 1 it flips
     * isFollow, restyles the button, stores the server's weiba_ids and posts EventQuan and
     * AllQuanMsg(weiba_id, false).
     */
    private void unFollowQuan() {
        Map<String, String> params = new HashMap<>();
        params.put("weiba_id", weiba_id + "");
       String subStr= PreferenceUtils.getString("subscribeWeibaIds","");
        String[] subArrg = subStr.split(",");
        // split(",") on a string with no commas returns one element, so "5" counts as one
        // subscription and blocks the request.
        if(subArrg.length<=1 ){
            ToastUtils.showToastWithImg(this, "最少关注一个圈子~", 30);
        }else {
            OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "cancelUserSubscribe"}, params, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject result) {
                    BaseResponse fromJson = JsonUtil.getInstance().getDataObject(result, ModelWeibaids.class);
                    ModelWeibaids data = (ModelWeibaids) fromJson.getData();
                    if(fromJson.getStatus()==1) {
                        isFollow = !isFollow;
                        tv_guanzhu.setText(isFollow ? "已关注" : "关注");
                        tv_guanzhu.setTextColor(isFollow ? getResources().getColor(R.color.color_ccc) : getResources().getColor(R.color.color_39A1FB));
                        tv_guanzhu.setBackgroundResource(isFollow? R.drawable.stroke_ccc_radius85:R.drawable.stroke_blue_radius85);
                        PreferenceUtils.put("subscribeWeibaIds", data.getWeiba_ids());
                        EventBus.getDefault().post(new EventQuan());
                        EventBus.getDefault().post(new AllQuanMsg(weiba_id, false));
                    }else{
                        ToastUtils.showToastWithImg(ActivityInterestQuanDetail.this, fromJson.getMsg(), 30);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.showToastWithImg(ActivityInterestQuanDetail.this, "网络出错了~", 30);
                }
            });
        }
    }
    /**
     * Subscribes to this circle, capped at 16: the stored comma list is split, and 16 or more
     * entries only show a toast, so 15 stored ids still allow one more. When logged in, it sends
     * the full list including this id and updates the button and the stored list on status 1. When
     * logged out, it only updates the stored list and posts the events, leaving isFollow and the
     * button unchanged.
     */
    private void followQuan() {
        String weibaIds=PreferenceUtils.getString("subscribeWeibaIds","");
        String[] subArrg = weibaIds.split(",");
        if(subArrg.length>=16){
            ToastUtils.showToastWithImg(this, "最多只能选择16个", 20);

        }else{
            if(Thinksns.isLogin()) {
                Map<String, String> params = new HashMap<>();
                // The id is appended only if it is missing, so "3,7" with id 9 sends "3,7,9",
                // while "3,9" is sent unchanged.
                if(!Arrays.asList(subArrg).contains(weiba_id+"")){
                    if(NullUtil.isStringEmpty(weibaIds)){
                        params.put("weiba_ids", weiba_id+"");
                    }else {
                        params.put("weiba_ids", weibaIds + "," + weiba_id);
                    }
                }else{
                    params.put("weiba_ids", weibaIds);
                }
                OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "setUserSubscribe"}, params, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject result) {

                        // Parsed as a plain BaseResponse; only status and msg are read.
                        BaseResponse fromJson = JsonUtil.getInstance().getDataArray(result, BaseResponse.class);

                        if(fromJson.getStatus()==1) {
                            isFollow = !isFollow;
                            tv_guanzhu.setText(isFollow ? "已关注" : "关注");
                            tv_guanzhu.setTextColor(isFollow ? getResources().getColor(R.color.color_ccc) : getResources().getColor(R.color.color_39A1FB));
                            tv_guanzhu.setBackgroundResource(isFollow? R.drawable.stroke_ccc_radius85:R.drawable.stroke_blue_radius85);
                            ToastUtils.showToastWithImg(ActivityInterestQuanDetail.this, "关注成功", 10);
                            // After success the new id is put in front of the old list, so "3,7"
                            // becomes "9,3,7" in the stored preference.
                            if(NullUtil.isStringEmpty(weibaIds)) {
                                PreferenceUtils.put("subscribeWeibaIds", weiba_id + "");
                            }else{
                                PreferenceUtils.put("subscribeWeibaIds", weiba_id + "," + weibaIds);
                            }
                            // EventQuan and AllQuanMsg(weiba_id, true) let other screens react to
                            // the new subscription.
                            EventBus.getDefault().post(new EventQuan());
                            EventBus.getDefault().post(new AllQuanMsg(weiba_id, true));
                        }else{
                            ToastUtils.showToastWithImg(ActivityInterestQuanDetail.this, fromJson.getMsg(), 30);

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToastWithImg(ActivityInterestQuanDetail.this, "网络出错了~", 30);
                    }
                });
            }else{
                // Logged-out path: the id is appended at the end of the local list, and no request
                // is sent.
                if(!NullUtil.isStringEmpty(weibaIds)) {
                    PreferenceUtils.put("subscribeWeibaIds", weibaIds + "," + weiba_id);
                }else{
                    PreferenceUtils.put("subscribeWeibaIds", weiba_id+"");
                }
                EventBus.getDefault().post(new AllQuanMsg(weiba_id, true));
                EventBus.getDefault().post(new EventQuan());
            }
        }

    }
    /**
     * Only RESULT_OK results are handled. 156 is the request code given to selectMulPic for the
     * picture post; its picked data goes to the post editor with this circle's id and name. 308
     * forwards its data the same way with a different third argument.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK) {
            switch (requestCode) {
                case 156:
                    UnitSociax.jumpToReleaseWeibo(ActivityInterestQuanDetail.this, data, 26, yuquan.getWeiba().getWeiba_id(), yuquan.getWeiba().getWeiba_name(),null);
                    break;
                case 308:
                    UnitSociax.jumpToReleaseWeibo(ActivityInterestQuanDetail.this, data, 25, yuquan.getWeiba().getWeiba_id(), yuquan.getWeiba().getWeiba_name(),null);
                    break;
            }
        }
    }


    /**
     * Scrolls the header back to the top, then the current page's list to its first item.
     * FragmentWeiboHome also resets its tracked scroll distance to 0. Pages of other fragment
     * types, such as FragmentHobbyInfo, keep their position.
     */
    private void scrollToTop() {
        mHeaderViewPager.scrollTo(0, 0);
        Fragment fragment = tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
        if (fragment instanceof FragmentWeiboHome) {
            FragmentWeiboHome fw = (FragmentWeiboHome) fragment;
            fw.getRecyclerView().scrollToPosition(0);
            fw.setTotalDy(0);
        }else if(fragment instanceof FragmentSearchGoods){
            ((FragmentSearchGoods)fragment).getRecyclerView().scrollToPosition(0);
        }  else if(fragment instanceof FragmentGoodsTabWithCat){
            FragmentGoodsTabWithCat fg = (FragmentGoodsTabWithCat) fragment;
            fg.scrollToPosition(0);
        } else if(fragment instanceof FragmentTiktokHome){
            ((FragmentTiktokHome)fragment).getRecyclerView().scrollToPosition(0);
        }

    }
    /** 点击界面其它区域时收起小按钮*/
    private void resetFloatBtn(){
        ll_entrance.setVisibility(View.GONE);
        fab_release.setImageResource( R.drawable.icon_float_release);
    }
    /**
     * isRefresh is set before loadData so the response updates the existing fragments instead of
     * building a second pager.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        loadData();
    }
    /**
     * Sends each create button to its flow by view id. Nothing happens before the first successful
     * load, because yuquan is still null.
     */
    private NoLoginClickListener noLoginClickListener=new NoLoginClickListener() {
        @Override
        public void onNoLoginClick(View v) {
            resetFloatBtn();
            if(yuquan!=null) {
                switch (v.getId()) {
                    case R.id.iv_create_weibo:
                        SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "post_type_n", "图文");
                        if(yuquan!=null) {
                            SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "post_picture_x", yuquan.getWeiba().getWeiba_name());
                        }
                        // The picked pictures come back through onActivityResult with request code
                        // 156.
                        UnitSociax.selectMulPic(ActivityInterestQuanDetail.this,9,null,false, 156);
                        break;
                    case R.id.iv_create_video_weibo:
                        SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "post_type_n", "视频");
                        if(yuquan!=null) {
                            SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "post_video_x", yuquan.getWeiba().getWeiba_name());
                        }
                        UnitSociax.jumpRecordVideo(ActivityInterestQuanDetail.this,false);
                        break;
                    case R.id.iv_create_rich_weibo:
                        if (yuquan != null) {
                            SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "post_type_n", "长帖");
                            if(yuquan!=null) {
                                SDKUtil.UMengSingleProperty(ActivityInterestQuanDetail.this, "post_article_x", yuquan.getWeiba().getWeiba_name());
                            }
                            // The long-post editor is opened directly with this circle's id and
                            // name, without waiting for a result.
                            UnitSociax.jumpToReleaseWeibo(ActivityInterestQuanDetail.this, null, 58, yuquan.getWeiba().getWeiba_id(), yuquan.getWeiba().getWeiba_name(), null);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Implements ToggleTopBtnInterface: shows the back-to-top button when isShow is true and
     * removes it from the layout otherwise.
     */
    @Override
    public void onToggleTopBtn(boolean isShow) {
        fab_top.setVisibility(isShow? View.VISIBLE : View.GONE);
    }
    /**
     * Each flag is false while its slide is running and true again in onStop, so a show or hide
     * starts only after the previous slide of the same kind has ended.
     */
    private boolean showAnimIsEnded=true;
    private boolean hideAnimIsEnded = true;
    /**
     * Slides the small ad from its current offset back to 0 over 800 ms and restores full opacity
     * at once, not at the end of the slide.
     */
    private void showSmallAds(){
        if(showAnimIsEnded) {
            showAnimIsEnded = false;
            ViewAnimator.animate(rl_ads_small)
                    .translationX(rl_ads_small.getTranslationX(), 0)
                    .duration(800)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            showAnimIsEnded = true;
                        }
                    })
                    .start();
            rl_ads_small.setAlpha(1);
        }
    }

    /**
     * Slides the ad right by its width minus UnitSociax.dip2px(this, 12), so a narrow edge stays
     * on screen, and fades it to 20% opacity at once.
     */
    private void hideSmallAds(){
        if(hideAnimIsEnded) {
            hideAnimIsEnded = false;
            ViewAnimator.animate(rl_ads_small)
                    .translationX(rl_ads_small.getTranslationX(), rl_ads_small.getWidth() - UnitSociax.dip2px(this, 12))
                    .duration(800)
                    .onStop(() -> hideAnimIsEnded = true)
                    .start();
            rl_ads_small.setAlpha(0.2f);
        }
    }
    /**是否有小广告*/
    private boolean isHaveBaPingSmall=false;
    /**
     * Title of the selected tab. It starts as 最新 so the ad can show before any page change and is
     * replaced on each page selection.
     */
    private String TabName="最新";
    /**
     * Set when the user closes the small ad; it keeps the ad hidden for the rest of this activity.
     */
    private boolean isClickTiaoGuoXuanFu=false;
    /**
     * Shows rl_ads_small only when an ad exists, it has not been closed and the selected tab's
     * title equals 最新; any other tab hides it, and selecting 最新 again shows it.
     */
    private void showBaPingAds(){
        if(isHaveBaPingSmall&&!isClickTiaoGuoXuanFu&&TabName.equals("最新")){
            rl_ads_small.setVisibility(View.VISIBLE);
        }else{
            rl_ads_small.setVisibility(View.GONE);
        }
    }
}
