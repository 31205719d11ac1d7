/*
 * Shows a brand circle page: a header with the brand's logo, description, ads, category
 * navigation, live entries, goods and a bottom menu, above a pager of post-list fragments. Header
 * data reaches onHeadDataCallBack either from getHeadData (only when weiba_id is 292) or from the
 * first fragment, which is given this activity as its data listener; that method stores the
 * payload in yuquan and fills every header section. Most click handlers read yuquan afterwards,
 * and many do nothing while it is still null. HeaderViewPager links the header's scrolling with
 * the visible fragment's list, and pull-to-refresh is handed to that same fragment. Follow state
 * lives in isFollow and in the comma-separated "subscribeWeibaIds" preference, and EventBus events
 * are posted after each change.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AllQuanMsg;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.HomeTabBean;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.ModelWeibaids;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.adapter.AdapterCategoryView;
import com.dordeno.yulin.t4.adapter.AdapterQuanLineTab;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanSecondTab;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.DialogJumpShangJia;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.MenuDataEntity;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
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
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 品牌圈
 */
public class ActivityBrandQuanDetail extends ThinksnsAbscractActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ToggleTopBtnInterface, FragmentBrandWeiboList.OnDataCallBackListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyLayout empty_layout;
    private HeaderViewPager mHeaderViewPager;
    private AdapterTabsPage tabsAdapter;
    private ViewPager mViewPager;
    /**
     * Circle id read from the "weiba_id" intent extra in onCreate, or 0 if the extra is absent. It
     * goes into every request and into each list fragment. The value 292 switches the page to a
     * single-tab layout that loads its own header.
     */
    private int weiba_id;
    private LinearLayout ll_title_bar;
    private RefreshLoadMoreRecyclerView rv_weibo_tab;
    private AdapterYuQuanSecondTab weiboTab;
    private TextView tv_guanzhu;


    /**
     * Header payload. It stays null until onHeadDataCallBack runs, so the click handlers and the
     * no-login listener check it before reading any field.
     */
    private YuQuanBean yuquan;
    private LinearLayout ll_live_parent;
    private LinearLayout ll_live_layout;
    private LinearLayout ll_goods_parent;
    private LinearLayout ll_goods_container;
    private SimpleDraweeView iv_brand_image;
    private SimpleDraweeView iv_goto_seller;
    private TextView tv_brand_title;
    private TextView tv_brand_desc;

    private RelativeLayout rl_more_desc;
    private TextView tv_more_live;
    private LinearLayout ll_btm;


    /**
     * Reused buffer that holds live entries followed by trailer entries. It is cleared on each
     * header callback, so repeated callbacks replace the items instead of adding to them.
     */
    private List<LiveBean> liveList = new ArrayList<>();
    /**
     * Mirrors is_customize == 1 from the header data. It flips only after a follow or unfollow
     * response with status 1, and tv_guanzhu ignores taps while it is true.
     */
    private boolean isFollow = false;

    /**
     * Created again on each tap of ib_more_gray. The extra item's listener dismisses the popup
     * through this field, so the field must point at the popup that is currently showing.
     */
    private PopupWindowShare popupWindowMore;
    /**
     * Extra entries shown in the share popup. The list is cleared before each rebuild, so it holds
     * exactly one entry when the popup opens.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private LinearLayout ll_category;
    private ViewPager vp_category;
    private AdapterCategoryView vpAdapter;
    private RefreshLoadMoreRecyclerView rv_cat_line;
    private AdapterQuanLineTab adapterCatLine;
    private TextView tv_goods_more;
    private TextView tv_btm;
    private TextView tv_lianxi;
    private TextView tv_bar_title;
    private View status_bar_fix;
    private ImageButton ib_back_gray;
    private ImageButton ib_more_gray;
    private ImageView fab_release;
    private ImageView fab_top;
    private LinearLayout ll_entrance;
    private ImageView iv_create_weibo;
    private ImageView iv_create_video_weibo;
    private ImageView iv_create_rich_weibo;
    private CardView card_ads;
    private FunctionAdvertise fc_ads;
    private View v_top_margin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_quan_detail;
    }

    @Override
    public String getTitleCenter() {
        // No centered title is supplied, because the layout has its own bar, ll_title_bar with
        // tv_bar_title, which onHeadDataCallBack fills with the circle name.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base activity's no-title setup instead of super.onCreate, so the inherited
        // title bar is not added above the layout's own bar.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        weiba_id = getIntent().getIntExtra("weiba_id", 0);
        // smallDialog comes from the base class and is also handed to adsAndNotificationJump by
        // the menu clicks. Taps outside it do not close it.
        smallDialog.setCanceledOnTouchOutside(false);
        empty_layout = findViewById(R.id.empty_layout_quan);
        // The loading state stays visible until setRefreshingFalse switches it to HIDE_LAYOUT.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        // The spinner scales in from -20px and comes to rest 100px down.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mHeaderViewPager = findViewById(R.id.mHeaderViewPager);
        ll_title_bar = findViewById(R.id.ll_title_bar);
        rv_weibo_tab = findViewById(R.id.rv_weibo_tab);
        v_top_margin = findViewById(R.id.v_top_margin);
        tv_guanzhu = findViewById(R.id.tv_guanzhu);
        ll_live_parent = findViewById(R.id.ll_live_parent);
        ll_live_layout = findViewById(R.id.ll_live_layout);
        ll_goods_parent = findViewById(R.id.ll_goods_parent);
        ll_goods_container = findViewById(R.id.ll_goods_container);
        iv_brand_image = findViewById(R.id.iv_brand_image);
        iv_goto_seller = findViewById(R.id.iv_goto_seller);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_goto_seller.getLayoutParams();
        // The seller banner keeps a 375:74 ratio to the window width. For example, a 1080px-wide
        // window gives 74 * 1080 / 375 = 213 with integer division.
        lp.height = 74 * UnitSociax.getWindowWidth(this) / 375;
        tv_brand_title = findViewById(R.id.tv_brand_title);
        tv_lianxi = findViewById(R.id.tv_lianxi);
        tv_brand_desc = findViewById(R.id.tv_brand_desc);
        rl_more_desc = findViewById(R.id.rl_more_desc);
        tv_more_live = findViewById(R.id.tv_more_live);
        tv_goods_more = findViewById(R.id.tv_goods_more);
        ll_btm = findViewById(R.id.ll_btm);
        tv_btm = findViewById(R.id.tv_btm);
        tv_bar_title = findViewById(R.id.tv_bar_title);
        status_bar_fix = findViewById(R.id.status_bar_fix);
        // Sets the spacer's height to the status bar height, so the custom title bar starts below
        // the status bar.
        status_bar_fix.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this)));
        ib_back_gray = findViewById(R.id.ib_back_gray);
        ib_more_gray = findViewById(R.id.ib_more_gray);
        fab_release = findViewById(R.id.fab_release);
        fab_top = findViewById(R.id.fab_top);
        ll_entrance = findViewById(R.id.ll_entrance);
        iv_create_weibo = findViewById(R.id.iv_create_weibo);
        iv_create_video_weibo = findViewById(R.id.iv_create_video_weibo);
        iv_create_rich_weibo = findViewById(R.id.iv_create_rich_weibo);
        card_ads = findViewById(R.id.card_ads);
        fc_ads = findViewById(R.id.fc_ads);

        mViewPager = findViewById(R.id.vp_list);
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        ll_category = findViewById(R.id.ll_category);
        rv_cat_line = findViewById(R.id.rv_cat_line);
        vp_category = findViewById(R.id.vp_category);


        // All three fragments share the circle id and differ only in the list type (1, 2 or 3).
        // Their order must match the three tab labels built below.
        FragmentBrandWeiboList fragmentNews = FragmentBrandWeiboList.newInstance(weiba_id, 1);
        FragmentBrandWeiboList fragmentList = FragmentBrandWeiboList.newInstance(weiba_id, 2);
        FragmentBrandWeiboList fragmentHqq = FragmentBrandWeiboList.newInstance(weiba_id, 3);
        // Only the first fragment reports header data back. In the 292 case that fragment is never
        // added to the pager, which is why getHeadData fetches the header directly.
        fragmentNews.setOnDataCallBackListener(this);
        if(weiba_id==292){
            v_top_margin.setVisibility(View.VISIBLE);
            tabsAdapter.addTab("", fragmentList);
            getHeadData();
        }else {
            v_top_margin.setVisibility(View.GONE);
            tabsAdapter.addTab("", fragmentNews)
                    .addTab("", fragmentList)
                    .addTab("", fragmentHqq);
        }


        // The pager holds one page in the 292 case and three otherwise.
        mViewPager.setAdapter(tabsAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each position sends its own analytics event. Positions 1 and 2 exist only when
                // three tabs were added.
                if (position == 0) {
                    SDKUtil.UMengClick(ActivityBrandQuanDetail.this, "brandcircle_tab_official");
                } else if (position == 1) {
                    SDKUtil.UMengClick(ActivityBrandQuanDetail.this, "brandcircle_tab_fans");
                } else if (position == 2) {
                    SDKUtil.UMengClick(ActivityBrandQuanDetail.this, "brandcircle_tab_essence");
                }
                // Points the header's scroll coupling at the newly visible list, so collapsing the
                // header follows that page. The cast requires every page to be a
                // HeaderViewPagerFragment.
                mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(position));
                // weiboTab is assigned further down in onCreate, and nothing in onCreate changes
                // the page before that, so it is set by the time this runs.
                weiboTab.setCheckedPosition(position);
            }
        });
        // The first scroll container must be the fragment on page 0, which is fragmentList in the
        // single-tab case and fragmentNews otherwise.
        if(weiba_id==292){
            mHeaderViewPager.setCurrentScrollableContainer(fragmentList);
        }else {
            mHeaderViewPager.setCurrentScrollableContainer(fragmentNews);
        }

        mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int y, int h) {
                resetFloatBtn();
                // Pull-to-refresh is allowed only while the header is fully expanded (y <= 0), so
                // a downward drag inside a scrolled page does not start a refresh.
                mSwipeRefreshLayout.setEnabled(y <= 0);
                ll_title_bar.setVisibility(View.VISIBLE);
            }
        });

        // Label order matches pager positions 0 to 2. The item-click listener converts a tapped
        // label back into a page index with indexOf.
        final List<HomeTabBean> tabList = new ArrayList<>();
        tabList.add(new HomeTabBean("官方发布"));
        tabList.add(new HomeTabBean("粉丝交流"));
        tabList.add(new HomeTabBean("圈内必读"));
        weiboTab = new AdapterYuQuanSecondTab(this, tabList, rv_weibo_tab);  //横向tab列表
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_weibo_tab.setLayoutManager(linearLayoutManager);
        rv_weibo_tab.setHasFixedSize(true);
        rv_weibo_tab.setAdapter(weiboTab);
        weiboTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object mdata) {
                resetFloatBtn();
                HomeTabBean model = (HomeTabBean) mdata;
                // The adapter passes back one of these same tabList objects, so indexOf yields 0,
                // 1 or 2, and setCurrentItem then fires onPageSelected to sync the strip and the
                // scroll container.
                mViewPager.setCurrentItem(tabList.indexOf(model));
            }
        });

        // With a single page the tab strip would have nothing to switch to, so it is hidden.
        if(weiba_id==292){
            rv_weibo_tab.setVisibility(View.GONE);
        }else {
            rv_weibo_tab.setVisibility(View.VISIBLE);
        }
        tv_more_live.setOnClickListener(this);
        tv_goods_more.setOnClickListener(this);
        rl_more_desc.setOnClickListener(this);
        tv_lianxi.setOnClickListener(this);
        iv_goto_seller.setOnClickListener(this);
        ib_back_gray.setOnClickListener(this);
        fab_top.setOnClickListener(this);
        ib_more_gray.setOnClickListener(this);
        fab_release.setOnClickListener(this);
        // The bottom fallback button and the three post-creation entries go through
        // noLoginClickListener instead of this activity's onClick.
        tv_btm.setOnClickListener(noLoginClickListener);
        iv_create_weibo.setOnClickListener(noLoginClickListener);
        iv_create_video_weibo.setOnClickListener(noLoginClickListener);
        iv_create_rich_weibo.setOnClickListener(noLoginClickListener);
        tv_guanzhu.setOnClickListener(this);
    }

    /**
     * Requests the brand header for weiba_id and passes the parsed result to onHeadDataCallBack,
     * the same entry point the first fragment uses. It asks for type 1 from max_id 0 with
     * PAGE_SIZE items.
     */
    public void getHeadData() {
        Map<String, String> params = new HashMap<>();
        params.put("weiba_id", weiba_id + "");
        params.put("type", "1");
        params.put("max_id", "0");
        params.put("count", PAGE_SIZE + "");
        // user_id is sent only for a logged-in user, so a guest's request carries no user field.
        if(Thinksns.getMy()!=null){
            params.put("user_id", Thinksns.getMy().getUid() + "");
        }

        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "brandDetail"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonData) {
                // On a failed status the server's message is shown, and the header stays as it
                // was.
                if (JsonUtil.getInstance().isSuccess(jsonData)) {
                    YuQuanBean yuQuanBean = JsonUtil.getInstance().getDataObjectByName(jsonData, "data", YuQuanBean.class);
                    yuQuanBean.getWeiba_post();
                    yuQuanBean.getWeiba_top();
                    onHeadDataCallBack(yuQuanBean);
                } else {
                    ToastUtils.showToastWithImg(ActivityBrandQuanDetail.this, JsonUtil.getInstance().getMsgFromResponse(jsonData, ""), 30);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToastWithImg(ActivityBrandQuanDetail.this, "网络出错了~", 30);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("weiba_id")) {
            weiba_id = intent.getIntExtra("weiba_id", 0);
        }

    }

    @Override
    public void onHeadDataCallBack(YuQuanBean yuQuanBean) {
        // Stored before the null check, so a null payload also clears any earlier header and the
        // handlers that check yuquan go back to doing nothing.
        this.yuquan = yuQuanBean;
        if (yuQuanBean == null) return;
        ModelWeiba weiba = yuQuanBean.getWeiba();
        if (weiba == null) return;
        tv_bar_title.setText(weiba.getWeiba_name());
        tv_brand_title.setText(weiba.getWeiba_name());
        tv_brand_desc.setText(weiba.getIntro());
        FrescoUtils.getInstance().setImageUri(iv_brand_image, weiba.getLogo(), 0);
        if (this.yuquan.getAdmin_user_info() != null) {
            tv_lianxi.setVisibility(View.VISIBLE);
        }
        // is_customize == 1 selects the grey "followed" text, colour and outline. Any other value
        // selects the blue "follow" style.
        tv_guanzhu.setText(this.yuquan.getIs_customize() == 1 ? "已关注" : "关注");
        tv_guanzhu.setTextColor(this.yuquan.getIs_customize() == 1 ? getResources().getColor(com.dordeno.tschat.R.color.color_ccc) : getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
        tv_guanzhu.setBackgroundResource(this.yuquan.getIs_customize() == 1 ? R.drawable.stroke_ccc_radius85 : R.drawable.stroke_blue_radius85);
        this.tv_guanzhu.setVisibility(View.VISIBLE);
        isFollow = this.yuquan.getIs_customize() == 1;
        // An empty or missing slide list hides the ad card. Otherwise each slide is marked with
        // setFrom(8) and then handed to the carousel.
        if (NullUtil.isListEmpty(this.yuquan.getSlide_info())) {
            card_ads.setVisibility(View.GONE);
        } else {
            for (ModelAds model : this.yuquan.getSlide_info()) {
                model.setFrom(8);
            }
            ListData<ModelAds> adList = new ListData<>();
            adList.addAll(this.yuquan.getSlide_info());
            fc_ads.initAds(adList);
            card_ads.setVisibility(View.VISIBLE);
        }
        // The seller banner is shown only when is_join_business is 1, with a default slide
        // drawable until the image loads.
        if (weiba.getIs_join_business() == 1) {
            iv_goto_seller.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(iv_goto_seller, weiba.getBusiness_images_url(), R.drawable.default_yulin_slide);
        } else {
            iv_goto_seller.setVisibility(View.GONE);
        }
        // Each category item gets the circle name attached before it is shown.
        if (NullUtil.isListEmpty(this.yuquan.getSmall_nav())) {
            ll_category.setVisibility(View.GONE);
        } else {
            ll_category.setVisibility(View.VISIBLE);
            List<ModelAds> cateList = this.yuquan.getSmall_nav();
            for (ModelAds ads : cateList) {
                ads.setWeiba_name(this.yuquan.getWeiba().getWeiba_name());
            }
            final List<List<ModelAds>> result = new ArrayList<>();
            // Categories are split into pages of at most five. Eight items become [0..4] and
            // [5..7], both views over the original list. With five or fewer there is one page and
            // the line indicator stays hidden.
            if (cateList.size() <= 5) {
                rv_cat_line.setVisibility(View.GONE);
                result.add(cateList);
            } else {
                rv_cat_line.setVisibility(View.VISIBLE);
                result.add(cateList.subList(0, 5));
                result.add(cateList.subList(5, cateList.size()));
                adapterCatLine = new AdapterQuanLineTab(this, result, rv_cat_line);  //横向tab列表
                WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_cat_line.setLayoutManager(linearLayoutManager);
                rv_cat_line.setAdapter(adapterCatLine);
            }
            // The category pager gets the full small_nav list, while the line indicator gets the
            // page-split list built above.
            vpAdapter = new AdapterCategoryView(this, this.yuquan.getSmall_nav());
            vp_category.setAdapter(vpAdapter);
            vp_category.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the line indicator's checked tab on the same page as the category
                    // pager.
                    adapterCatLine.setCheckedTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Live content appears only when the "is_show_live" preference is 1, and then only if live
        // or trailer entries exist.
        if(PreferenceUtils.getInt("is_show_live",0)==1){
            if (NullUtil.isListEmpty(this.yuquan.getLive_info()) && NullUtil.isListEmpty(this.yuquan.getTrailer_info())) {
                ll_live_parent.setVisibility(View.GONE);
            } else {
                ll_live_parent.setVisibility(View.VISIBLE);
                liveList.clear();
                // Live entries come first and trailers after them, each appended only when its
                // list is non-empty.
                if (!NullUtil.isListEmpty(this.yuquan.getLive_info())) {
                    liveList.addAll(this.yuquan.getLive_info());
                }
                if (!NullUtil.isListEmpty(this.yuquan.getTrailer_info())) {
                    liveList.addAll(this.yuquan.getTrailer_info());
                }
                for (LiveBean bean : liveList) {
                    bean.setUmeng_weiba_name("品牌圈详情页");
                }
                List<SociaxItem> item = new ArrayList<>();
                item.addAll(liveList);
                UnitSociax.inflateLiveData(ll_live_layout, this, item);
            }
        }else {
            ll_live_parent.setVisibility(View.GONE);
        }
        // Goods rows are rebuilt from the goods list, and the whole section is hidden when the
        // list is empty.
        if (NullUtil.isListEmpty(this.yuquan.getGoods_list())) {
            ll_goods_parent.setVisibility(View.GONE);
        } else {
            ll_goods_parent.setVisibility(View.VISIBLE);
            inflateGoodsData(this.yuquan.getGoods_list());
        }
        // Without menu data the single tv_btm button, which opens a chat with the admin, takes the
        // place of the menu bar.
        if (NullUtil.isListEmpty(this.yuquan.getMenu_data())) {
            ll_btm.setVisibility(View.GONE);
            tv_btm.setVisibility(View.VISIBLE);
        } else {
            ll_btm.setVisibility(View.VISIBLE);
            tv_btm.setVisibility(View.GONE);
            inflateBottomData();
        }
    }

    /**
     * Builds and shows a popup sub-menu above the bottom bar item at index position out of size
     * items. Each row jumps through adsAndNotificationJump using that row's type and data.
     */
    private void initPPP(final List<MenuDataEntity> menu_data, int size, int position){
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackground(getResources().getDrawable(R.drawable.combined_shape));

        for (int i=0;i<menu_data.size();i++){
            TextView tv = new TextView(this);
            tv.setText(menu_data.get(i).getTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.trans_fant_color));
            // Every row is 34dp tall, and the vertical offset computed below assumes exactly that
            // height.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(this,34));
            tv.setLayoutParams(lp);
            int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnitSociax.adsAndNotificationJump(new ModelAds(menu_data.get(finalI).getType(), menu_data.get(finalI).getData()), smallDialog, ActivityBrandQuanDetail.this);
                }
            });
            linearLayout.addView(tv);
            // A 1px divider goes between rows but not after the last one. Three rows therefore get
            // two dividers.
            if (i!=menu_data.size()-1){
                View view = new View(this);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.line));
                linearLayout.addView(view);
            }
        }

        // The popup is one third of the window minus 14dp. For example, with a 1080px window and
        // 14dp = 42px, it is 360 - 42 = 318px wide.
        int pw = UnitSociax.getWindowWidth(this)/3-UnitSociax.dip2px(this, 14);
        PopupWindow popupWindow = new PopupWindow(linearLayout,pw
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, together with outside-touchable and focusable, a
        // tap outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The upward offset covers all the rows plus 45dp and 7dp of extra space. Two rows give 45
        // + 68 + 7 = 120dp.
        int h=  UnitSociax.dip2px(this,45) + UnitSociax.dip2px(this,34)*menu_data.size() + UnitSociax.dip2px(this,7);
        int w=0;
        // With three menu items the popup lines up with the item's third of the screen, shifted
        // 7dp. On a 1080px window with 7dp = 21px, position 1 gives 360 + 21 = 381px.
        if(size==3){
            switch (position){
                case 0:
                    w = UnitSociax.dip2px(this,7) ;
                    break;
                case 1:
                    w = UnitSociax.getWindowWidth(this)/3 +  UnitSociax.dip2px(this,7);
                    break;
                case 2:
                    w = UnitSociax.getWindowWidth(this)*2/3 +  UnitSociax.dip2px(this,7);
                    break;
            }
        }else if (size==2){
            switch (position){
                case 0:
                    // With two items the left offset is (width - 84dp) / 12. On a 1080px window
                    // with 84dp = 252px that is 828 / 12 = 69px, and position 1 adds half the
                    // width, giving 609px.
                    w = (UnitSociax.getWindowWidth(this)-UnitSociax.dip2px(this, 84))/12  ;
                    break;
                case 1:
                    w = UnitSociax.getWindowWidth(this)/2+(UnitSociax.getWindowWidth(this)-UnitSociax.dip2px(this, 84))/12 ;
                    break;
            }
        }else {
            // Any other item count uses the middle-third offset whatever the position.
            w = UnitSociax.getWindowWidth(this)/3+  UnitSociax.dip2px(this,7);
        }
        // The negative y offset places the popup above ll_btm instead of below it.
        popupWindow.showAsDropDown(ll_btm,w,-h);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void scrollToTop() {
        // Scrolls the header back to the top and resets the current fragment's list. Its stored
        // scroll distance is set to 0 too, so the fragment's own tracking matches the reset list.
        mHeaderViewPager.scrollTo(0, 0);
        ((FragmentBrandWeiboList) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).getRecyclerView().scrollToPosition(0);
        ((FragmentBrandWeiboList) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).setTotalDy(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad carousel runs only while the page is resumed. It is started only if it is not
        // already cycling and is stopped in onPause.
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fc_ads.stopAutoCycle();
    }

    /**
     * Replaces the goods rows with one inflated item per entry. Each row opens the goods detail
     * screen for its goods_commonid.
     */
    private void inflateGoodsData(final List<CommonBean> goodsList) {
        if (NullUtil.isListEmpty(goodsList))
            return;
        ll_goods_container.removeAllViews();
        for (int i = 0; i < goodsList.size(); i++) {
            final CommonBean goodsBean = goodsList.get(i);
            View view = View.inflate(this, R.layout.item_brand_goods, null);
            SimpleDraweeView iv_goods_logo = view.findViewById(R.id.iv_goods_logo);
            TextView tv_text = view.findViewById(com.dordeno.tschat.R.id.tv_text);
            TextView tv_price = view.findViewById(R.id.tv_price);
            ImageView iv_quanhou = view.findViewById(R.id.iv_quanhou);
            FrescoUtils.getInstance().setImageUri(iv_goods_logo, goodsBean.getGoods_image(), 0);
            // The coupon badge shows only when the entry has a no-threshold coupon object.
            iv_quanhou.setVisibility(goodsBean.getNo_threshold_coupon() == null ? View.GONE : View.VISIBLE);
            // Entries with activity_type > 0 show activity prices, and the rest show regular goods
            // prices. In both cases the after-coupon price is used unless it is exactly the string
            // "0", in which case the plain price is shown.
            if (goodsBean.getActivity_type() > 0) {
                if (!goodsBean.getActivity_coupon_after_price_format().equals("0")) {
                    tv_price.setText("¥" + goodsBean.getActivity_coupon_after_price_format());
                } else {
                    tv_price.setText("¥" + goodsBean.getActivity_price_format());
                }
            } else {
                if (!goodsBean.getGoods_coupon_after_price_min_format().equals("0")) {
                    tv_price.setText("¥" + goodsBean.getGoods_coupon_after_price_min_format());
                } else {
                    tv_price.setText("¥" + goodsBean.getGoods_price_min_format());
                }
            }
            tv_text.setText(goodsBean.getGoods_name());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetFloatBtn();
                    SDKUtil.UMengSingleProperty(ActivityBrandQuanDetail.this, "mall_goods_x", "品牌圈详情页");

                    Intent intent = new Intent(ActivityBrandQuanDetail.this, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", goodsBean.getGoods_commonid());
                    startActivity(intent);
                }
            });
            ll_goods_container.addView(view);
        }
    }

    private void inflateBottomData() {
        // Rebuilds the bottom bar from yuquan's menu data, so yuquan must already be set when this
        // is called.
        ll_btm.removeAllViews();
        final List<MenuDataEntity> menu_data = yuquan.getMenu_data();
        for (int i = 0; i < menu_data.size(); i++) {
            LinearLayout linearLayout = (LinearLayout) View.inflate(this, R.layout.item_brand_bottom, null);
            ImageView iv_more = linearLayout.findViewById(R.id.iv_more);
            // Width 0 with weight 1 gives each item an equal share. Three items each take a third,
            // which is the layout initPPP's offsets assume.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            TextView tv = linearLayout.findViewById(R.id.tv_btm);
            tv.setText(menu_data.get(i).getTitle());
            // The arrow signals that the item opens a sub-menu instead of jumping straight away.
            if (NullUtil.isListEmpty(menu_data.get(i).getMenu_list())) {
                iv_more.setVisibility(View.GONE);
            } else {
                iv_more.setVisibility(View.VISIBLE);
            }
            int finalI = i;
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetFloatBtn();
                    SDKUtil.UMengClick(ActivityBrandQuanDetail.this, "brandcircle_menu");
                    // An item without sub-items jumps directly. Otherwise initPPP gets the item
                    // count and this item's index so the popup can be placed over it.
                    if (NullUtil.isListEmpty(menu_data.get(finalI).getMenu_list())) {
                        UnitSociax.adsAndNotificationJump(new ModelAds(menu_data.get(finalI).getType(), menu_data.get(finalI).getData()), smallDialog, ActivityBrandQuanDetail.this);
                    } else {
                        initPPP(menu_data.get(finalI).getMenu_list(),menu_data.size(),finalI);
                    }
                }
            });
            ll_btm.addView(linearLayout);
        }
    }

    @Override
    public void onClick(View view) {
        // fab_release is excluded because it toggles the entrance panel itself. Resetting first
        // would always hide the panel, so the next toggle could only open it.
        if (view.getId() != R.id.fab_release) {
            resetFloatBtn();
        }
        switch (view.getId()) {
            case R.id.fab_top:
                scrollToTop();
                break;
            case R.id.ib_back_gray:
                Thinksns.finishActivity(this);
                break;
            case R.id.ib_more_gray:
                // 更多标签
                if (yuquan != null && yuquan.getShare() != null) {
                    SDKUtil.UMengSingleProperty(this, "share_button_x", "品牌圈详情页");
                    if (funDataList.size() > 0) {
                        funDataList.clear();
                    }
                    ModelShareFunMore modelShareFunMore = new ModelShareFunMore();
                    modelShareFunMore.setImageDrawbleId(R.drawable.ic_yuquan_info);
                    modelShareFunMore.setDesc("圈子资料");
                    modelShareFunMore.setListenerShareButtomFunOnClick(new ListenerShareButtomFunOnClick() {
                        @Override
                        public void onClick(View view) {
                            popupWindowMore.dismiss();
                            Intent intent = new Intent(ActivityBrandQuanDetail.this, ActivityBrandQuanInfo.class);
                            intent.putExtra("weiba_id", weiba_id);
                            startActivity(intent);
                        }
                    });
                    funDataList.add(modelShareFunMore);
                    // The popup receives the whole header, the single extra entry built above and
                    // the constant 77.
                    popupWindowMore = new PopupWindowShare(ActivityBrandQuanDetail.this, yuquan, funDataList, 77);
                    popupWindowMore.showBottom(ib_more_gray);
                }
                break;
            case R.id.fab_release:
                SDKUtil.UMengSingleProperty(this, "post_x", "品牌圈详情页");
                // Toggles the post-creation entries, and the button icon shows close while they
                // are visible.
                ll_entrance.setVisibility(ll_entrance.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                fab_release.setImageResource(ll_entrance.getVisibility() == View.VISIBLE ? R.drawable.icon_float_close : R.drawable.icon_float_release);
                break;
            case R.id.iv_goto_seller:
                DialogJumpShangJia dialogJumpShangJia = new DialogJumpShangJia(this, R.style.MedalDialog);
                dialogJumpShangJia.getWindow().setWindowAnimations(R.style.ActivityAnim);
                UnitSociax.showDialog(dialogJumpShangJia);
                break;
            case R.id.rl_more_desc:
                if (yuquan != null) {
                    SDKUtil.UMengClick(this, "brandcircle_more");
                    Intent intent4 = new Intent(this, ActivityQuanDesc.class);
                    intent4.putExtra("info", this.yuquan.getWeiba());
                    startActivity(intent4);
                }
                break;
            case R.id.tv_more_live:
                if (yuquan != null) {
                    // The circle name is sent as the analytics property, and the tap then opens
                    // the home screen on its live tab.
                    SDKUtil.UMengSingleProperty(ActivityBrandQuanDetail.this, "circle_live_more_x", yuquan.getWeiba().getWeiba_name());
                    Intent intent3 = new Intent(this, ActivityHome.class);
                    intent3.putExtra("select_tab", "select_live");
                    startActivity(intent3);
                }
                break;
            case R.id.tv_goods_more:
                if (yuquan != null && !NullUtil.isListEmpty(yuquan.getGoods_list())) {
                    SDKUtil.UMengSingleProperty(this, "mall_store_x", "品牌圈详情页");
                    Intent intent2 = new Intent(this, ActivityShopIndex.class);
                    // The store to open comes from the first goods item, which is why the goods
                    // list must be non-empty.
                    intent2.putExtra("store_id", yuquan.getGoods_list().get(0).getStore_id());
                    startActivity(intent2);
                }
                break;
            case R.id.tv_lianxi:
                if (yuquan != null && yuquan.getWeiba() != null) {
                    // When jump_contact_brand is 1 the button dials the brand's mobile number.
                    // Otherwise it opens an in-app chat with the circle admin, or the login
                    // screen.
                    if (this.yuquan.getWeiba().getJump_contact_brand() == 1) {
                        // If checkPermissionGranted returns true, CALL_PHONE is requested right
                        // away. Otherwise a notice dialog is shown first, and the request is made
                        // from its confirm button.
                        if (UnitSociax.checkPermissionGranted(ActivityBrandQuanDetail.this, Manifest.permission.CALL_PHONE)) {
                            new RxPermissions(ActivityBrandQuanDetail.this).request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityBrandQuanDetail.this);
                                        builder.setMessage(yuquan.getWeiba().getMobile(), 15);
                                        builder.setTitle("拨打电话", 18);
                                        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // ACTION_CALL dials directly and needs the
                                                // CALL_PHONE permission, which is why every path
                                                // asks for it before building this intent.
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + yuquan.getWeiba().getMobile()));
                                                startActivity(intent);
                                            }
                                        });
                                        builder.setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.create();
                                    }
                                }
                            });
                        } else {
                            // A notice dialog comes first, and the permission request and the call
                            // dialog only follow from its confirm button.
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                            builder.setMessage("需要您授权电话权限来拨打电话", 16);
                            builder.setTitle("温馨提示", 18);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new RxPermissions(ActivityBrandQuanDetail.this).request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityBrandQuanDetail.this);
                                                builder.setMessage(yuquan.getWeiba().getMobile(), 15);
                                                builder.setTitle("拨打电话", 18);
                                                builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + yuquan.getWeiba().getMobile()));
                                                        startActivity(intent);
                                                    }
                                                });
                                                builder.setNegativeButton("取消",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                builder.create();
                                            }
                                        }
                                    });
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create();
                        }
                    } else {
                        // Chat needs both a login and admin info. Missing either one sends the
                        // user to the login screen.
                        if (Thinksns.isLogin() && this.yuquan.getAdmin_user_info() != null) {
                            UnitSociax.chatToIMC2C(this, this.yuquan.getAdmin_user_info().getUid(), this.yuquan.getAdmin_user_info().getUname());
                        } else {
                            startActivity(new Intent(this, ActivityLogin.class));
                        }
                    }

                }
                break;
            case R.id.tv_guanzhu:
                // A tap while already following does nothing, because this button only follows and
                // cannot unfollow.
                if (Thinksns.isLogin()) {
                    if (!isFollow) {
                        SDKUtil.UMengSingleProperty(this, "circle_brand_add_x", "品牌圈详情页_关注按钮");
                        followQuan();
                    }
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
        }
    }

    /**
     * Unsubscribes from weiba_id, but only while at least two ids are stored. For example, "5"
     * alone triggers the minimum-one toast, while "5,7" goes ahead.
     */
    private void unFollowQuan() {
        Map<String, String> params = new HashMap<>();
        params.put("weiba_id", weiba_id + "");
        if (PreferenceUtils.getString("subscribeWeibaIds", "").split(",").length <= 1) {
            ToastUtils.showToastWithImg(this, "最少关注一个圈子~", 30);
            return;
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "cancelUserSubscribe"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonData) {
                // The reply is parsed as ModelWeibaids, and its weiba_ids replace the stored
                // preference on success, so the server's list becomes the local truth.
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(jsonData, ModelWeibaids.class);
                if (baseResponse.getStatus() == 1) {
                    ModelWeibaids modelWeibaids = (ModelWeibaids) baseResponse.getData();
                    isFollow = !isFollow;
                    tv_guanzhu.setText(isFollow ? "已关注" : "关注");
                    tv_guanzhu.setTextColor(isFollow ? getResources().getColor(com.dordeno.tschat.R.color.color_ccc) : getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                    tv_guanzhu.setBackgroundResource(isFollow ? R.drawable.stroke_ccc_radius85 : R.drawable.stroke_blue_radius85);
                    PreferenceUtils.put("subscribeWeibaIds", modelWeibaids.getWeiba_ids());
                    // Two events are posted so other screens can refresh their circle lists, and
                    // the AllQuanMsg carries this id with false for unfollowed.
                    EventBus.getDefault().post(new EventQuan());
                    EventBus.getDefault().post(new AllQuanMsg(weiba_id, false));
                } else {
                    ToastUtils.showToastWithImg(ActivityBrandQuanDetail.this, baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToastWithImg(ActivityBrandQuanDetail.this, "网络出错了~", 30);
            }
        });
    }

    /**
     * Subscribes to weiba_id by sending the full desired id list, then updates the button, the
     * preference and listeners. Sixteen or more comma-separated entries block the call:
     * "1,2,...,16" splits into 16 parts and shows the limit toast.
     */
    private void followQuan() {
        String subscribeWeibaIds = PreferenceUtils.getString("subscribeWeibaIds", "");
        if (subscribeWeibaIds.split(",").length >= 16) {
            ToastUtils.showToastWithImg(ActivityBrandQuanDetail.this, "最多只能选择16个", 20);
            return;
        }
        if (Thinksns.isLogin()) {
            Map<String, String> params = new HashMap<>();
            // The id is appended only if it is not already in the list. For example, "3,8" with
            // weiba_id 5 sends "3,8,5", while "3,5" is sent unchanged.
            if (!Arrays.asList(subscribeWeibaIds.split(",")).contains(weiba_id + "")) {
                if (NullUtil.isStringEmpty(subscribeWeibaIds)) {
                    params.put("weiba_ids", weiba_id + "");
                } else {
                    params.put("weiba_ids", subscribeWeibaIds + "," + weiba_id);
                }
            } else {
                params.put("weiba_ids", subscribeWeibaIds);
            }
            OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "setUserSubscribe"}, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject jsonData) {
                    // Success depends only on the status field, and the reply body is not used to
                    // rebuild the list.
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(jsonData, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        isFollow = !isFollow;
                        tv_guanzhu.setText(isFollow ? "已关注" : "关注");
                        tv_guanzhu.setTextColor(isFollow ? getResources().getColor(com.dordeno.tschat.R.color.color_ccc) : getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                        tv_guanzhu.setBackgroundResource(isFollow ? R.drawable.stroke_ccc_radius85 : R.drawable.stroke_blue_radius85);
                        ToastUtils.showToastWithImg(ActivityBrandQuanDetail.this, "关注成功", 10);
                        // After success the stored list puts this id in front of the previous
                        // string. For example, "3,8" becomes "5,3,8".
                        if (NullUtil.isStringEmpty(subscribeWeibaIds)) {
                            PreferenceUtils.put("subscribeWeibaIds", weiba_id + "");
                        } else {
                            PreferenceUtils.put("subscribeWeibaIds", weiba_id + "," + subscribeWeibaIds);
                        }
                        EventBus.getDefault().post(new EventQuan());
                        EventBus.getDefault().post(new AllQuanMsg(weiba_id, true));
                    } else {
                        ToastUtils.showToastWithImg(ActivityBrandQuanDetail.this, baseResponse.getMsg(), 30);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.showToastWithImg(ActivityBrandQuanDetail.this, "网络出错了~", 30);
                }
            });
        } else {
            // Without a login no request is sent: the id is appended to the local preference and
            // the same two events are posted.
            if (!NullUtil.isStringEmpty(subscribeWeibaIds)) {
                PreferenceUtils.put("subscribeWeibaIds", subscribeWeibaIds + "," + weiba_id);
            } else {
                PreferenceUtils.put("subscribeWeibaIds", weiba_id);
            }
            EventBus.getDefault().post(new AllQuanMsg(weiba_id, true));
            EventBus.getDefault().post(new EventQuan());
        }
    }

    /**
     * Closes the post-creation panel and restores the release icon. Most taps and scrolls call
     * this, so the panel never stays open under other actions.
     */
    private void resetFloatBtn() {
        ll_entrance.setVisibility(View.GONE);
        fab_release.setImageResource(R.drawable.icon_float_release);
    }

    /**
     * Handles the bottom fallback button and the three post-creation entries, and does nothing
     * until the header is loaded.
     */
    private NoLoginClickListener noLoginClickListener = new NoLoginClickListener() {
        @Override
        public void onNoLoginClick(View view) {
            resetFloatBtn();
            if (yuquan == null) return;
            switch (view.getId()) {
                case R.id.iv_create_weibo:
                    SDKUtil.UMengSingleProperty(ActivityBrandQuanDetail.this, "post_type_n", "图文");
                    SDKUtil.UMengSingleProperty(ActivityBrandQuanDetail.this, "post_picture_x", "品牌圈");
                    // The picture picker uses request code 156, which onActivityResult turns into
                    // a release screen for this circle.
                    UnitSociax.selectMulPic(ActivityBrandQuanDetail.this, 9, null, false, 156);
                    break;
                case R.id.iv_create_video_weibo:
                    SDKUtil.UMengSingleProperty(ActivityBrandQuanDetail.this, "post_type_n", "视频");
                    SDKUtil.UMengSingleProperty(ActivityBrandQuanDetail.this, "post_video_x", "品牌圈");
                    UnitSociax.jumpRecordVideo(ActivityBrandQuanDetail.this, false);
                    break;
                case R.id.iv_create_rich_weibo:
                    if (yuquan == null) return;
                    SDKUtil.UMengSingleProperty(ActivityBrandQuanDetail.this, "post_type_n", "长帖");
                    SDKUtil.UMengSingleProperty(ActivityBrandQuanDetail.this, "post_article_x", "品牌圈");
                    // The long-post release is opened straight away with this circle's id and
                    // name, without going through onActivityResult.
                    UnitSociax.jumpToReleaseWeibo(ActivityBrandQuanDetail.this, null, 58, yuquan.getWeiba().getWeiba_id(), yuquan.getWeiba().getWeiba_name(), null);
                    break;
                case R.id.tv_btm:
                    // Without admin info, or with an admin uid of 0, the button does nothing.
                    if (yuquan.getAdmin_user_info() == null || yuquan.getAdmin_user_info().getUid() == 0)
                        return;
                    SDKUtil.UMengClick(ActivityBrandQuanDetail.this, "brandcircle_menu");
                    UnitSociax.chatToIMC2C(ActivityBrandQuanDetail.this, yuquan.getAdmin_user_info().getUid(), yuquan.getAdmin_user_info().getUname());
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Both handled codes read yuquan, which is set by
        // then because the launching taps return early while it is null.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 308:
                    // Request 308 leads to the release screen with mode 25, and request 156 below
                    // leads to it with mode 26.
                    UnitSociax.jumpToReleaseWeibo(this, data, 25, yuquan.getWeiba().getWeiba_id(), yuquan.getWeiba().getWeiba_name(), null);
                    break;
                case 156:
                    UnitSociax.jumpToReleaseWeibo(this, data, 26, yuquan.getWeiba().getWeiba_id(), yuquan.getWeiba().getWeiba_name(), null);
                    break;
            }

        }
    }

    @Override
    public void onRefresh() {
        // Refreshing reloads only the fragment on the visible page. The spinner is cleared later
        // through setRefreshingFalse.
        if (tabsAdapter != null && mViewPager != null) {
            ((FragmentBrandWeiboList) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).refreshData();
        }
    }

    public void setRefreshingFalse() {
        // Ends both the swipe spinner and the initial loading layout, so one call covers the first
        // load and later refreshes.
        mSwipeRefreshLayout.setRefreshing(false);
        empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    @Override
    public void onToggleTopBtn(boolean isShow) {
        // Shows or hides the scroll-to-top button as requested through ToggleTopBtnInterface.
        fab_top.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
