/*
 * Builds a mall tab page for one navigation id: a two-column staggered RecyclerView of goods whose
 * single header view holds a slide banner, two wide entrance images, a category grid, a
 * latest-activity grid, a scrolling notice line, flash-sale and group-buy rows and a topic list.
 * The init overrides read nav_id from the arguments, inflate the header, wire the refresh, scroll
 * and click listeners, and send the first MallIndex/navIndex request. That response fills every
 * header section and the first page of goods. Later pages come from MallIndex/getNavMoreGoods when
 * the adapter asks for more, and both requests share the mPage counter. Two countdown timers drive
 * the flash-sale and group-buy rows and redraw them when a phase ends.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelHomeGroup;
import com.dordeno.yulin.model.ModelSeckillBean;
import com.dordeno.yulin.model.NeighborBean;
import com.dordeno.yulin.model.SeckillBean;
import com.dordeno.yulin.model.TourdiyGoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.adapter.AdapterHomeCategory;
import com.dordeno.yulin.t4.adapter.AdapterMallSubject;
import com.dordeno.yulin.t4.adapter.AdapterNeighborCategory;
import com.dordeno.yulin.t4.adapter.TopNewsAdapter;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.GoodsClassifyTwoActivity;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.interfaces.OnHomeGuideListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.verticalbannerview.VerticalBannerView;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类别商城
 */
public class FragmentMallClassify2022 extends HeaderViewPagerFragment implements View.OnClickListener {

    /**
     * Filled from the "nav_id" argument in initIntentData and left at 0 when there are no
     * arguments; sent with both requests and appended to several analytics event names.
     */
    private int nav_id;

    /**
     * Backing list handed to AdapterGoodsRecycle when it is built in initView; goods are added
     * through the adapter helpers rather than through this field.
     */
    private List<CommonBean> commonBeanList;//展示商品
    /**
     * Next goods page to ask for. Pull-to-refresh resets it to 1, and each successful goods load
     * from either request increments it. For example, after the first navIndex load it is 2, so
     * the first getMoreGoods call sends cur_page=2.
     */
    private int mPage = 1;
    private int pageSize = 10;
    private SparseArray recordSp = new SparseArray(0);
    private int mCurrentfirstVisibleItem = 0;

    private GridView gv_category;
    private NeighborBean neighbors;
    private RelativeLayout rl_message;
    private ImageView iv_small_ads;
    private ImageView iv_super_ads;
    private ImageView iv_super_ads2;
    private CardView cv_fc_ads;
    /**
     * Set only from a navIndex response whose first slide_lists_5 entry has a non-empty image, and
     * never cleared, so an earlier ad stays clickable if a later response has none; onClick opens
     * it when the floating image is tapped.
     */
    private ModelAds floatAds;
    private AdapterGoodsRecycle adapterGoodsRecycle;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Each direction has its own flag, so a show request is ignored while a show animation runs,
     * and a hide request is ignored while a hide animation runs; each flag turns back to true in
     * its animation's stop callback.
     */
    private boolean showAnimIsEnded = true;
    private boolean hideAnimIsEnded = true;
    private TextView tv_unread_message;
    /**
     * Outer pager supplied through setHeaderViewPagerView; the refresh header's move callback
     * dereferences it, so it has to be set before the user can pull the refresh header.
     */
    private HeaderViewPager scrollableLayout;
    /**
     * Sum of message and notice counts from the last setUnReadMsg call.
     */
    private int unReadMsg = 0;
    private LinearLayout ll_gonggao;
    private LinearLayout ll_activity1;
    private GridView gv_home_activities1;
    private AdapterHomeCategory adapterActivities1;
    private RelativeLayout rl_bg;
    /**
     * Running total of the vertical scroll deltas from onScrolled, not a position read from the
     * layout. It is only reset to 0 in toTopAndRefresh, and setBg compares it against a
     * screen-height threshold.
     */
    private int overallYScroll;
    private VerticalBannerView banner_vertical;
    private TextView tv_banner_more;
    private LinearLayout ll_fenlei;
    private FunctionAdvertise fc_ads;
    private View v;
    /**
     * Optional listener; the scroll callback checks for null before telling it that dragging
     * started.
     */
    private OnHomeGuideListener homeGuideListener;
    /**
     * Bound by annotation. initView dereferences it at once, so the binding must be done before
     * initView runs.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Slide banner data. It is filled only while empty, so the banner keeps the slides from the
     * first successful response even after later refreshes.
     */
    private ListData<SociaxItem> adData = new ListData<>();
    private View v_super_ads_bottom;
    private View v_super_ads2_bottom;

    /*秒杀*/
    private LinearLayout ll_skill;
    private LinearLayout ll_seckll_more;
    private LinearLayout ll_count_down_timer;
    private TextView tv_activity_tip;//活动未开始提示;
    private TextView tv_left_hour;//秒杀剩余时间-时
    private TextView tv_left_minute;//秒杀剩余时间-分
    private TextView tv_left_second;//秒杀剩余时间-秒;
    private LinearLayout ll_activity_goods;//秒杀商品;

    /*拼团*/
    private LinearLayout ll_group_goods;
    private LinearLayout ll_group_goods_more;
    private LinearLayout ll_count_down_timer_group_goods;
    private TextView tv_activity_tip_group_goods;//活动未开始提示;
    private TextView tv_left_hour_group_goods;//拼团剩余时间-时
    private TextView tv_left_minute_group_goods;//拼团剩余时间-分
    private TextView tv_left_second_group_goods;//拼团剩余时间-秒;
    private LinearLayout ll_activity_goods_group_goods;//拼团商品;

    /**
     * Null whenever no flash-sale countdown exists. cancelSeckillDownTimer cancels it and sets it
     * back to null so that the next inflateSkillAll builds a new timer for the next phase.
     */
    private CountDownTimer downTimerSeckill;
    /**
     * Group-buy counterpart of downTimerSeckill, managed the same way through cancelGroupDownTimer
     * and inflateGoodsGroupAll.
     */
    private CountDownTimer downTimerGroup;
    private long start_time1;
    private boolean isNeedSub1 = true;

    private ListView lv_subject;

    /**
     * Stores the id under the "nav_id" key that initIntentData reads back, so fragments created
     * here keep the id when Android re-creates them from their arguments.
     */
    public static FragmentMallClassify2022 newInstance(int navId) {
        FragmentMallClassify2022 fragment = new FragmentMallClassify2022();
        Bundle bundle = new Bundle();
        bundle.putInt("nav_id", navId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_classify2022;
    }

    @Override
    public void initView() {
        commonBeanList = new ArrayList<>();
        adapterGoodsRecycle = new AdapterGoodsRecycle(getActivity(), commonBeanList);
        // Two vertical columns. Nested scrolling is turned off, so the list does not dispatch
        // nested scroll events to its parents.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterGoodsRecycle);

        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);

        iv_small_ads = (ImageView) findViewById(R.id.iv_small_ads);
        // Inflated without a parent because the adapter, not a ViewGroup here, becomes the
        // header's holder.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mall_classify_head, null);

        fc_ads = head.findViewById(R.id.fc_ads);
        cv_fc_ads = head.findViewById(R.id.cv_fc_ads);

        iv_super_ads = head.findViewById(R.id.iv_super_ads);
        iv_super_ads2 = head.findViewById(R.id.iv_super_ads2);

        v_super_ads_bottom = head.findViewById(R.id.v_super_ads_bottom);
        v_super_ads2_bottom = head.findViewById(R.id.v_super_ads2_bottom);

        // Banner and entrance-image sizes are fixed from the window width before any data arrives,
        // so the header does not change height when images load.
        initSuperAdsHeight(iv_super_ads);
        initSuperAdsHeight(iv_super_ads2);
        initAdsHeight();

        //最新活动
        ll_activity1 = (LinearLayout) head.findViewById(R.id.ll_activity1);
        gv_home_activities1 = (GridView) head.findViewById(R.id.gv_home_activities1);
        //公告
        banner_vertical = head.findViewById(R.id.banner_vertical);
        tv_banner_more = head.findViewById(R.id.tv_banner_more);
        ll_gonggao = head.findViewById(R.id.ll_gonggao);
        //分类
        ll_fenlei = head.findViewById(R.id.ll_fenlei);
        gv_category = head.findViewById(R.id.gv_category);
        //秒杀
        ll_skill = (LinearLayout) head.findViewById(R.id.ll_skill);
        ll_seckll_more = (LinearLayout) head.findViewById(R.id.ll_seckll_more);
        ll_count_down_timer = (LinearLayout) head.findViewById(R.id.ll_count_down_timer);
        tv_activity_tip = (TextView) head.findViewById(R.id.tv_activity_tip);
        tv_left_hour = head.findViewById(R.id.tv_left_hour);
        tv_left_minute = head.findViewById(R.id.tv_left_minute);
        tv_left_second = head.findViewById(R.id.tv_left_second);
        ll_activity_goods = head.findViewById(R.id.ll_activity_goods);
        //拼团
        ll_group_goods = head.findViewById(R.id.ll_group_goods);
        ll_group_goods_more = head.findViewById(R.id.ll_group_goods_more);
        ll_count_down_timer_group_goods = head.findViewById(R.id.ll_count_down_timer_group_goods);
        tv_activity_tip_group_goods = head.findViewById(R.id.tv_activity_tip_group_goods);
        tv_left_hour_group_goods = head.findViewById(R.id.tv_left_hour_group_goods);
        tv_left_minute_group_goods = head.findViewById(R.id.tv_left_minute_group_goods);
        tv_left_second_group_goods = head.findViewById(R.id.tv_left_second_group_goods);
        ll_activity_goods_group_goods = head.findViewById(R.id.ll_activity_goods_group_goods);

        //专题
        lv_subject = head.findViewById(R.id.lv_subject);

        v = head.findViewById(R.id.v);
        // The header is part of the adapter's content, so it scrolls together with the goods grid.
        adapterGoodsRecycle.addHeaderView(head);
    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            nav_id = getArguments().getInt("nav_id");
        }
    }

    @Override
    public void initData() {
        getIndexData();
    }

    @Override
    public void initListener() {
        iv_small_ads.setOnClickListener(this);
        // The refresh layout is looked up here, not in initView. The request callbacks call
        // finishRefresh on it, so this method must run before any response arrives.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // Paging does not use the refresh layout's load-more; it goes through the adapter's
        // load-more listener registered further down.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnMultiListener(new OnMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                LogUtil.d("leileide1++++++++", "onHeaderMoving-----" + offset + "======" + headerHeight);
                // Lets the outer HeaderViewPager scroll its header only while the refresh header
                // is fully closed (offset 0), so pulling to refresh does not also move the outer
                // header.
                scrollableLayout.setIsHeaderCanScroll(offset == 0);
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
        // The actual refresh handling. It restarts paging at page 1 and reloads the whole page,
        // header sections included, through getIndexData.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getIndexData();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cases are the RecyclerView scroll-state values 0 (idle) and 1 (dragging);
                // other states such as settling leave the floating ad as it is.
                switch (newState) {
                    case 0:
                        // Slides the floating ad back 200 ms after scrolling stops; the
                        // showAnimIsEnded flag keeps repeated idle events from starting
                        // overlapping animations.
                        iv_small_ads.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSmallAds();
                            }
                        }, 200);
                        break;
                    case 1:
                        if (homeGuideListener != null) {
                            homeGuideListener.showBottomGuide();
                        }
                        // Moves the floating ad off to the side while the user drags the list.
                        hideSmallAds();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top edge of the first visible child; 0 when there is no child. A negative value
                // means that child is partly scrolled above the list's top edge.
                int topRowVerticalPosition = null == recyclerView || recyclerView.getChildCount() == 0
                        ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only while the first visible child is not cut off at
                // the top. This keeps a downward drag in the middle of the list as a scroll
                // instead of a refresh.
                smartRefreshLayout.setEnableRefresh(topRowVerticalPosition >= 0);
                overallYScroll = overallYScroll + dy;
                //累加y值
                LogUtil.d("ov|erallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                // Recomputes the background after every scroll step from the accumulated offset.
                setBg();
            }

        });

        // The adapter calls this when its load-more trigger on recyclerView fires; the next page
        // number comes from mPage.
        adapterGoodsRecycle.setOnLoadMoreListener(() -> {
            getMoreGoods();
        }, recyclerView);

        // Only the view with id ll_all inside a goods cell opens the detail screen; the goods id
        // is read from the adapter's data at the clicked position.
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            int i = view.getId();
            if (i == R.id.ll_all) {
                SDKUtil.UMengSingleProperty(getContext(), "mall_goods_x", "" + nav_id);
                Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                getContext().startActivity(intent);
            }
        });
        gv_home_activities1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is ignored until a navIndex response has created adapterActivities1 with
                // data; the row id, cast to int, is used as the index into that data.
                if (adapterActivities1 != null && !NullUtil.isListEmpty(adapterActivities1.getData())) {
                    // The analytics value is 1-based: tapping the item with id 0 reports "1".
                    SDKUtil.UMengSingleProperty(mActivity, "mall_show_" + nav_id + "_n", "" + (id + 1));
                    UnitSociax.adsAndNotificationJump(adapterActivities1.getData().get((int) id), null, mActivity);
                }
            }
        });
    }

    private void initAdsHeight() {
        // Makes the banner's height 37% of the window width. For example, a 1080-pixel-wide window
        // gives 1080 × 0.37 = 399.6, which the int cast truncates to a height of 399.
        int w = UnitSociax.getWindowWidth(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, (int) (w * 0.37));
        fc_ads.setLayoutParams(params);
    }

    /**
     * 去顶部并刷新
     */
    public void toTopAndRefresh() {
        // Jumps to the first item, then aligns it with offset 0 through the staggered layout
        // manager, so the list ends at the very top before the refresh starts.
        recyclerView.scrollToPosition(0);
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);
        // Scrolling was done by jumping, so the accumulated offset is reset by hand and setBg
        // switches back to the transparent background.
        overallYScroll = 0;
        setBg();
        if (smartRefreshLayout != null) {
            // Guarded because the refresh layout is only assigned in initListener. autoRefresh
            // opens the header and starts a refresh, which reaches the refresh listener and
            // reloads from page 1.
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * 设置首页滑动监听
     */
    public void setHomeGuideListener(OnHomeGuideListener homeGuideListener) {
        this.homeGuideListener = homeGuideListener;
    }

    private void initSuperAdsHeight(ImageView imageView) {
        // Makes the entrance image's height a quarter of the window width. For example, a
        // 1080-pixel-wide window gives a 270-pixel-high image.
        int w = UnitSociax.getWindowWidth(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, (int) (w * 0.25));
        imageView.setLayoutParams(params);
    }


    private void showSmallAds() {
        if (showAnimIsEnded) {
            showAnimIsEnded = false;
            // Animates from the current translation back to 0 over 800 ms, so an image stopped
            // part of the way out starts returning from where it is.
            ViewAnimator
                    .animate(iv_small_ads)
                    .translationX(iv_small_ads.getTranslationX(), 0)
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
            // Slides the image right by its own width plus dip2px(14), which moves it fully past
            // its resting position plus that extra distance, over 800 ms.
            ViewAnimator
                    .animate(iv_small_ads)
                    .translationX(iv_small_ads.getTranslationX(), iv_small_ads.getWidth() + UnitSociax.dip2px(mActivity, 14))
                    .duration(800)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            hideAnimIsEnded = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * Loads the whole page for nav_id. A successful response redraws every header section, shows
     * each section only when its list is non-empty, and hands the goods list to the adapter as the
     * page in mPage. Pull-to-refresh, toTopAndRefresh and initData call it.
     */
    public void getIndexData() {
        PublicMethodUtil.getIsShowLiveVersionName(mActivity);
        Map<String, String> params = new HashMap<>();
        params.put("nav_id", nav_id + "");
        // The province is sent only when one is stored; otherwise the request carries nav_id
        // alone.
        if (!TextUtils.isEmpty(PrefUtils.getCurrentProvince())) {
            params.put("area_name", PrefUtils.getCurrentProvince());
        }
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"MallIndex", "navIndex"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, final JSONObject json) {
                // The refresh spinner is closed first on every success, even when the body reports
                // failure. onFailure does the same.
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(json)) {
                    BaseResponse<NeighborBean> response = JsonUtil.getInstance().getDataObject(json, NeighborBean.class);
                    neighbors = response.getData();
                    if (neighbors != null) {
                        /* 浮动广告*/
                        if (!NullUtil.isListEmpty(neighbors.getSlide_lists_5()) && !NullUtil.isStringEmpty(neighbors.getSlide_lists_5().get(0).getImage())) {
                            floatAds = neighbors.getSlide_lists_5().get(0);
                            GlideUtils.getInstance().glideLoad(mActivity, neighbors.getSlide_lists_5().get(0).getImage(), iv_small_ads, R.drawable.default_yulin);
                            iv_small_ads.setVisibility(View.VISIBLE);
                        } else {
                            iv_small_ads.setVisibility(View.GONE);
                        }
                        /*轮播图*/
                        if (!NullUtil.isListEmpty(neighbors.getSlide_lists())) {
                            List<ModelAds> mBanner = neighbors.getSlide_lists();
                            // Slides are added only when the banner has no data yet, so a refresh
                            // keeps the existing slides. The card itself still follows the latest
                            // response.
                            if (NullUtil.isListEmpty(adData)) {
                                adData.addAll(mBanner);
                                fc_ads.initAds(adData);
                            }
                            cv_fc_ads.setVisibility(View.VISIBLE);
                        } else {
                            cv_fc_ads.setVisibility(View.GONE);
                        }
                        /*超级入口*/
                        if (!NullUtil.isListEmpty(neighbors.getAd_list())) {
                            iv_super_ads.setVisibility(View.VISIBLE);
                            // The bottom view beneath the entrance image is hidden only when the
                            // image is shown; the else branch leaves that view as it was.
                            v_super_ads_bottom.setVisibility(View.GONE);
                            GlideUtils.getInstance().glideLoad(getContext(), neighbors.getAd_list().get(0).getImage(), iv_super_ads, R.drawable.default_yulin_h);
                            iv_super_ads.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengClick(getContext(), "navi_super_entrance_" + nav_id);
                                    // The click handler reads the neighbors field when tapped, not
                                    // when set, so it always opens the first ad of the latest
                                    // response.
                                    if (neighbors.getAd_list().get(0) != null) {
                                        UnitSociax.adsAndNotificationJump(neighbors.getAd_list().get(0), null, getContext());
                                    }
                                }
                            });
                        } else {
                            iv_super_ads.setVisibility(View.GONE);
                        }
                        /*分类*/
                        if (!NullUtil.isListEmpty(neighbors.getCat_list())) {
                            List<ModelAds> mCategoryList = new ArrayList<>();
                            // The grid shows at most 10 categories: a list of 14 becomes its first
                            // 10, and a list of 6 is used whole.
                            if (neighbors.getCat_list().size() > 10) {
                                mCategoryList.addAll(neighbors.getCat_list().subList(0, 10));
                            } else {
                                mCategoryList.addAll(neighbors.getCat_list());
                            }
                            ll_fenlei.setVisibility(View.VISIBLE);
                            for (ModelAds ads : mCategoryList) {
                                // Every shown category gets the server's text color, or "#9D9D9D"
                                // when the server sends none. The color is written into the item
                                // objects themselves.
                                ads.setCat_title_color(!NullUtil.isStringEmpty(neighbors.getIndex_cat_text_color()) ? neighbors.getIndex_cat_text_color() : "#9D9D9D");
                            }
                            AdapterNeighborCategory categoryAdapter = new AdapterNeighborCategory(getContext(), mCategoryList);
                            gv_category.setAdapter(categoryAdapter);
                            gv_category.setOnItemClickListener((parent, view, position, id) -> {
                                if (!NullUtil.isListEmpty(mCategoryList)) {
                                    // The grid row id, cast to int, indexes this page's copy of at
                                    // most 10 categories. The chosen category's id is passed to
                                    // the next screen as a String under "nav_id".
                                    ModelAds neighborItemCategory = mCategoryList.get((int) id);
                                    if (neighbors != null && neighbors.getNav_info() != null) {
                                        SDKUtil.UMengSingleProperty(getContext(), "mall_navi_" + nav_id + "_n", neighbors.getNav_info().getTitle());
                                    }
                                    Intent intent = new Intent(getContext(), GoodsClassifyTwoActivity.class);
                                    intent.putExtra("nav_id", neighborItemCategory.getId() + "");
                                    startActivity(intent);
                                }
                            });
                        } else {
                            ll_fenlei.setVisibility(View.GONE);
                        }
                        /*超级入口2*/
                        if (!NullUtil.isListEmpty(neighbors.getSlide_lists_2())) {
                            iv_super_ads2.setVisibility(View.VISIBLE);
                            // Same layout as the first entrance image: the view below it is hidden
                            // only when the image is shown.
                            v_super_ads2_bottom.setVisibility(View.GONE);
                            GlideUtils.getInstance().glideLoad(getContext(), neighbors.getSlide_lists_2().get(0).getImage(), iv_super_ads2, R.drawable.default_yulin_h);
                            iv_super_ads2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengClick(getContext(), "mall_super_entrance02");

                                    if (neighbors.getSlide_lists_2().get(0) != null) {
                                        UnitSociax.adsAndNotificationJump(neighbors.getSlide_lists_2().get(0), null, getContext());
                                    }
                                }
                            });
                        } else {
                            iv_super_ads2.setVisibility(View.GONE);
                        }
                        if (!NullUtil.isListEmpty(neighbors.getSlide_lists_3())) {//最新活动
                            // The latest-activity grid gets a new adapter on each response, and
                            // its click handler reads adapterActivities1, so taps always use the
                            // newest data.
                            adapterActivities1 = new AdapterHomeCategory(mActivity, neighbors.getSlide_lists_3(), true, true);
                            adapterActivities1.setActivityData(neighbors.getNav_config().getNav_activity_info());
                            gv_home_activities1.setAdapter(adapterActivities1);
                            ll_activity1.setVisibility(View.VISIBLE);
                        } else {
                            ll_activity1.setVisibility(View.GONE);
                        }
                        /*公告*/
                        if (!NullUtil.isListEmpty(neighbors.getNotice_lists())) {
                            ll_gonggao.setVisibility(View.VISIBLE);
                            tv_banner_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The host of the "more" page is the first entry of the
                                    // site_url string array, which must have at least one entry.
                                    String[] arr = getContext().getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                                    intent.putExtra("url", "http://" + arr[0] + "/index.php?app=wap&mod=MallNotice&act=index");
                                    intent.putExtra("type", "token_url");
                                    intent.putExtra("title", "更多");
                                    getContext().startActivity(intent);
                                }
                            });
                            if (!NullUtil.isListEmpty(neighbors.getNotice_lists())) {
                                TopNewsAdapter<NeighborBean.NoticeBean> topNewsAdapter = new TopNewsAdapter<NeighborBean.NoticeBean>(neighbors.getNotice_lists());
                                // The notice line gets a new adapter for each response, then is
                                // stopped and started again so that it begins scrolling through
                                // the new list.
                                banner_vertical.setAdapter(topNewsAdapter);
                                banner_vertical.stop();
                                banner_vertical.start();
                                topNewsAdapter.setListener(new TopNewsAdapter.TopNewsOnClickListener() {
                                    @Override
                                    public void onClickTopNewsListener(View view, Object data) {
                                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                                        intent.putExtra("type", "token_url");
                                        // Each notice opens its own URL from the clicked
                                        // NoticeBean in the in-app web view.
                                        intent.putExtra("url", ((NeighborBean.NoticeBean) data).getUrl());
                                        intent.putExtra("title", "浏览器");
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            ll_gonggao.setVisibility(View.GONE);
                        }
                        // 秒杀
                        inflateSkillAll();
                        /*拼团*/
                        inflateGoodsGroupAll();
                        /*热卖主题*/
                        if (!NullUtil.isListEmpty(neighbors.getTopic_lists())) {
                            AdapterMallSubject adapterMallSubject = new AdapterMallSubject(getContext(), neighbors.getTopic_lists());
                            lv_subject.setAdapter(adapterMallSubject);
                            lv_subject.setVisibility(View.VISIBLE);
                        } else {
                            lv_subject.setVisibility(View.GONE);
                        }
                    }
                    // Goods are checked apart from the header sections. A missing or empty list
                    // reports a load-more failure to the adapter instead of adding a page.
                    if (neighbors != null && !NullUtil.isListEmpty(neighbors.getGoods_lists())) {
                        // mPage is 1 after a pull-to-refresh and is passed to dealAdapter as the
                        // page number. It is then incremented, so the next load-more asks for page
                        // 2.
                        UnitSociax.dealAdapter(adapterGoodsRecycle, mPage, neighbors.getGoods_lists(), item -> null);
                        mPage++;
                    } else {
                        adapterGoodsRecycle.loadMoreFail();
                    }
                } else {
                    adapterGoodsRecycle.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String result) {
                smartRefreshLayout.finishRefresh();
                // The adapter is told its load failed, so its load-more state does not stay in
                // progress.
                adapterGoodsRecycle.loadMoreFail();
            }
        });
    }

    private void getMoreGoods() {
        // Snapshot of the page this call asks for, used to spot responses that arrive after paging
        // has moved on.
        final int requestPage = mPage;
        Map<String, String> params = new HashMap<>();
        params.put("nav_id", nav_id + "");
        params.put("cur_page", mPage + "");
        if (!TextUtils.isEmpty(PrefUtils.getCurrentProvince())) {
            params.put("area_name", PrefUtils.getCurrentProvince());
        }
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"MallIndex", "getNavMoreGoods"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, final JSONObject json) {
                // Drops a stale response. For example, with mPage at 3 a load-more for page 3 is
                // sent, then a pull-to-refresh resets mPage to 1 and its navIndex load raises it
                // to 2. When the old page-3 response arrives, 3 != 2, so it is ignored.
                if (requestPage != mPage) {
                    return;
                }
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(json)) {
                    // The response data is a JSON array of goods, parsed into CommonBean items and
                    // added as page mPage.
                    List<CommonBean> goods = JsonUtil.getInstance().getDataArray(json, CommonBean.class).getData();
                    UnitSociax.dealAdapter(adapterGoodsRecycle, mPage, goods, item -> null);
                    mPage++;
                } else {
                    adapterGoodsRecycle.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String result) {
                smartRefreshLayout.finishRefresh();
                adapterGoodsRecycle.loadMoreFail();
            }
        });
    }


    /**
     * 取消倒计时
     */
    public void cancelSeckillDownTimer() {
        // Cancelling and then setting the field to null is what lets inflateSkillAll create a
        // fresh timer for the next phase.
        if (downTimerSeckill != null) {
            downTimerSeckill.cancel();
            downTimerSeckill = null;
        }
    }

    /**
     * 取消倒计时
     */
    public void cancelGroupDownTimer() {
        if (downTimerGroup != null) {
            downTimerGroup.cancel();
            downTimerGroup = null;
        }
    }


    /**
     * Redraws the flash-sale row from neighbors.getSec_kills(), so neighbors must already be set.
     * Status 1 shows a start-time tip and counts down to the start, status 2 shows the
     * hour/minute/second countdown to the end, and status 3 shows neither and runs no timer. The
     * timer calls this method again when a phase ends.
     */
    public void inflateSkillAll() {
        if (neighbors.getSec_kills() != null) {
            ll_skill.setVisibility(View.VISIBLE);
            final SeckillBean seckills = neighbors.getSec_kills();
            start_time1 = System.currentTimeMillis();
            // The hour/minute/second row is visible only in status 2; the tip is hidden first and
            // shown again only for status 1.
            ll_count_down_timer.setVisibility(seckills.getSec_kills_status() == 2 ? View.VISIBLE : View.GONE);
            tv_activity_tip.setVisibility(View.GONE);
            if (seckills.getSec_kills_status() == 1) {//未开始
                tv_activity_tip.setVisibility(View.VISIBLE);
                tv_activity_tip.setText(TimeHelper.getCustomerTimeGroupBuy(seckills.getLive_starttime()) + "开始");
            }
            if (seckills.getSec_kills_status() != 3) {//活动未结束
                // An existing timer is kept, so a refresh during a countdown neither restarts it
                // nor takes new remaining times from the response.
                if (downTimerSeckill == null) {
                    long start_time;
                    // The server's remaining seconds are taken from the start time before the sale
                    // opens and from the end time after it opens.
                    if (seckills.getSec_kills_status() == 1) {
                        start_time = seckills.getSurplus_starttime();
                    } else {
                        start_time = seckills.getSurplus_endtime();
                    }
                    // Seconds become milliseconds with one tick per second. For example, a
                    // remaining start time of 90 gives a 90000 ms countdown with ticks every 1000
                    // ms.
                    downTimerSeckill = new CountDownTimer(start_time * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // formatSecKillTime splits the remaining milliseconds into hour,
                            // minute and second strings at indexes 0, 1 and 2; it is called once
                            // per field.
                            tv_left_hour.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[0]);
                            tv_left_minute.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[1]);
                            tv_left_second.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[2]);
                        }

                        @Override
                        public void onFinish(String time) {
                            // At the end of status 1 the bean is moved to 2 and the row is
                            // redrawn, which builds a new timer counting down the end time. At the
                            // end of status 2 it moves to 3 and the redraw starts no timer. The
                            // current timer is cancelled and cleared before each redraw.
                            if (seckills.getSec_kills_status() == 1) {
                                cancelSeckillDownTimer();
                                seckills.setSec_kills_status(2);
                                inflateSkillAll();
                            } else if (seckills.getSec_kills_status() == 2) {
                                cancelSeckillDownTimer();
                                seckills.setSec_kills_status(3);
                                inflateSkillAll();
                            }
                        }
                    };
                }
                // A timer kept from an earlier call is started only if it has not started yet.
                if (!downTimerSeckill.isStarted()) {
                    downTimerSeckill.start();
                }
            }
            ll_seckll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtil.UMengClick(getContext(), "mall_seckill");

                    String[] arr3 = getContext().getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                    Intent intent3 = new Intent(getContext(), WebViewActivity.class);
                    intent3.putExtra("url", "http://" + arr3[0] + "/index.php?app=wap&mod=Seckill");
                    intent3.putExtra("type", "token_url");
                    intent3.putExtra("title", "秒杀抢购");
                    getContext().startActivity(intent3);
                }
            });
            List<ModelSeckillBean> goodsModels = new ArrayList<>();
            // At most four flash-sale goods are shown: six items become their first four.
            if (seckills.getSeckill_goods_common().size() > 4) {
                goodsModels.addAll(seckills.getSeckill_goods_common().subList(0, 4));
            } else {
                goodsModels.addAll(seckills.getSeckill_goods_common());
            }
            inflateSecKillGoodsView(goodsModels);
        } else {
            ll_skill.setVisibility(View.GONE);
        }
    }

    private void inflateSecKillGoodsView(List<ModelSeckillBean> goodsModels) {
        // Tile width for four tiles and five gaps of dip2px(16). For example, if dip2px(16) is 48
        // on a 1080-pixel-wide window, each tile is (1080 − 5 × 48) / 4 = 210 pixels.
        int goodsViewWidth = (UnitSociax.getWindowWidth(getContext()) - UnitSociax.dip2px(getContext(), 16) * 5) / 4;
        // Old tiles are removed first, so each redraw replaces the row rather than adding to it.
        ll_activity_goods.removeAllViews();
        if (!NullUtil.isListEmpty(goodsModels)) {
            for (int i = 0; i < goodsModels.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_seckill_and_group_goods, null);
                final ModelSeckillBean goods = goodsModels.get(i);
                SimpleDraweeView iv_image = (SimpleDraweeView) view.findViewById(R.id.iv_seckill_goods);
                RelativeLayout rl_goods_img = (RelativeLayout) view.findViewById(R.id.rl_goods_img);
                // Both the image and its container are made square at the tile width.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(goodsViewWidth, goodsViewWidth);
                iv_image.setLayoutParams(params);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(goodsViewWidth, goodsViewWidth);
                rl_goods_img.setLayoutParams(params2);

                TextView tv_goods_new_price = (TextView) view.findViewById(R.id.tv_seckill_price);
                TextView tv_goods_old_price = (TextView) view.findViewById(R.id.tv_original_price);
                FontUtil.setFont(mActivity, tv_goods_new_price);
                FontUtil.setFont(mActivity, tv_goods_old_price);
                FrescoUtils.getInstance().setImageUri(iv_image, goods.getGoods_common().getGoods_image(), R.drawable.default_yulin);
                tv_goods_new_price.setText(PriceUtils.parsePriceSign(goods.getSeckill_price_min_format()));
                tv_goods_old_price.setText(PriceUtils.parsePriceSign(goods.getGoods_price_min_format()));

                tv_goods_old_price.setBackgroundResource(R.drawable.shape_round_gray_f9);
                tv_goods_old_price.getPaint().setAntiAlias(true);//抗锯齿
                // Adds the strike-through flag to the existing paint flags, so the original price
                // is drawn crossed out without losing the other flags.
                tv_goods_old_price.getPaint().setFlags(tv_goods_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(goodsViewWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                // A dip2px(16) right margin separates the tiles. It matches one of the five gaps
                // taken out of the window width in the tile-width formula.
                param.setMargins(0, 0, UnitSociax.dip2px(getContext(), 16), 0);
                view.setLayoutParams(param);
                ll_activity_goods.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKUtil.UMengSingleProperty(getContext(), "mall_goods_x", "商城主页");//统计
                        SDKUtil.UMengClick(getContext(), "mall_seckill_goods");//统计
                        Intent intent1 = new Intent(getContext(), ActivityCommodityDetailNew.class);
                        intent1.putExtra("goods_commonid", goods.getGoods_commonid());
                        getContext().startActivity(intent1);
                    }
                });
            }
        }
    }

    /**
     * Group-buy version of inflateSkillAll, with the same status rules: 1 counts down to the start
     * with a tip, 2 counts down to the end, 3 shows neither. It reads neighbors.getTour_diy(), so
     * neighbors must already be set.
     */
    public void inflateGoodsGroupAll() {
        if (neighbors.getTour_diy() != null) {
            ll_group_goods.setVisibility(View.VISIBLE);
            final ModelHomeGroup groups = neighbors.getTour_diy();
            ll_count_down_timer_group_goods.setVisibility(groups.getTour_diy_status() == 2 ? View.VISIBLE : View.GONE);
            tv_activity_tip_group_goods.setVisibility(View.GONE);
            if (groups.getTour_diy_status() == 1) {//未开始
                tv_activity_tip_group_goods.setVisibility(View.VISIBLE);
                tv_activity_tip_group_goods.setText(TimeHelper.getCustomerTimeGroupBuy(groups.getLive_starttime()) + "开始");
            }
            if (groups.getTour_diy_status() != 3) {//活动未结束
                // As for the flash sale, a running timer is reused, and the server's remaining
                // start or end seconds are chosen by status.
                if (downTimerGroup == null) {
                    long start_time;
                    if (groups.getTour_diy_status() == 1) {
                        start_time = groups.getSurplus_starttime();
                    } else {
                        start_time = groups.getSurplus_endtime();
                    }
                    downTimerGroup = new CountDownTimer(start_time * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_left_hour_group_goods.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[0]);
                            tv_left_minute_group_goods.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[1]);
                            tv_left_second_group_goods.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[2]);
                        }

                        @Override
                        public void onFinish(String time) {
                            // Moves the group-buy status from 1 to 2 or from 2 to 3, after
                            // cancelling and clearing the timer, then redraws the row so the next
                            // phase gets a new timer or none.
                            if (groups.getTour_diy_status() == 1) {
                                cancelGroupDownTimer();
                                groups.setTour_diy_status(2);
                                inflateGoodsGroupAll();
                            } else if (groups.getTour_diy_status() == 2) {
                                cancelGroupDownTimer();
                                groups.setTour_diy_status(3);
                                inflateGoodsGroupAll();
                            }
                        }
                    };
                }
                if (!downTimerGroup.isStarted()) {
                    downTimerGroup.start();
                }
            }
            ll_group_goods_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtil.UMengClick(getContext(), "mall_groupbuy");

                    String[] arr3 = getContext().getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                    Intent intent3 = new Intent(getContext(), WebViewActivity.class);
                    intent3.putExtra("url", "http://" + arr3[0] + "/index.php?app=wap&mod=MallTourdiy");
                    intent3.putExtra("type", "token_url");
                    intent3.putExtra("title", "拼团抢购");
                    getContext().startActivity(intent3);
                }
            });
            List<TourdiyGoodsBean> goodsModels = new ArrayList<>();
            // At most four group-buy goods are shown, the same cap as the flash-sale row.
            if (groups.getTourdiy_goods_common().size() > 4) {
                goodsModels.addAll(groups.getTourdiy_goods_common().subList(0, 4));
            } else {
                goodsModels.addAll(groups.getTourdiy_goods_common());
            }
            inflateGroupGoodsView(goodsModels);
        } else {
            ll_group_goods.setVisibility(View.GONE);
        }
    }

    private void inflateGroupGoodsView(List<TourdiyGoodsBean> goodsModels) {
        // Uses the same four-tile width formula as the flash-sale row.
        int goodsViewWidth = (UnitSociax.getWindowWidth(getContext()) - UnitSociax.dip2px(getContext(), 16) * 5) / 4;
        ll_activity_goods_group_goods.removeAllViews();
        if (!NullUtil.isListEmpty(goodsModels)) {
            for (int i = 0; i < goodsModels.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_seckill_and_group_goods, null);
                final TourdiyGoodsBean goods = goodsModels.get(i);
                SimpleDraweeView iv_image = (SimpleDraweeView) view.findViewById(R.id.iv_seckill_goods);
                RelativeLayout rl_goods_img = (RelativeLayout) view.findViewById(R.id.rl_goods_img);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(goodsViewWidth, goodsViewWidth);
                iv_image.setLayoutParams(params);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(goodsViewWidth, goodsViewWidth);
                rl_goods_img.setLayoutParams(params2);

                TextView tv_goods_new_price = (TextView) view.findViewById(R.id.tv_seckill_price);
                TextView tv_goods_old_price = (TextView) view.findViewById(R.id.tv_original_price);
                FontUtil.setFont(mActivity, tv_goods_new_price);
                FontUtil.setFont(mActivity, tv_goods_old_price);
                FrescoUtils.getInstance().setImageUri(iv_image, goods.getGoods_common().getGoods_image(), R.drawable.default_yulin);
                tv_goods_new_price.setText(PriceUtils.parsePriceSign(goods.getTourdiy_goods_price_format()));
                // The lower price slot is reused to show the group size, such as "3人团" for a
                // member count of 3, in red on a red-tinted background instead of a crossed-out
                // price.
                tv_goods_old_price.setText(goods.getMember_num() + "人团");
                tv_goods_old_price.setTextColor(getContext().getResources().getColor(R.color.color_FF5151));
                tv_goods_old_price.setBackgroundResource(R.drawable.round_red_ffecec_corner35);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(goodsViewWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, UnitSociax.dip2px(getContext(), 16), 0);
                view.setLayoutParams(param);
                ll_activity_goods_group_goods.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKUtil.UMengSingleProperty(getContext(), "mall_goods_x", "商城主页");//统计
                        SDKUtil.UMengClick(getContext(), "mall_groupbuy_goods");//统计
                        Intent intent1 = new Intent(getContext(), ActivityCommodityDetailNew.class);
                        // The goods id is converted to a String before it is passed to the detail
                        // screen.
                        intent1.putExtra("goods_commonid", goods.getGoods_commonid() + "");
                        getContext().startActivity(intent1);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the floating ad image is handled, and only after a navIndex response has set
        // floatAds.
        if (i == R.id.iv_small_ads) {
            if (floatAds != null) {
                UnitSociax.adsAndNotificationJump(floatAds, null, mActivity);
            }

        }
    }

    /**
     * 设置未读消息数量
     */
    public void setUnReadMsg(int message_count, int notice_count) {
        // The badge count is the sum of both counts. The badge is hidden when the sum is 0 or
        // less.
        unReadMsg = message_count + notice_count;
        if (tv_unread_message != null) {
            tv_unread_message.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            // Large counts are capped in the text: a sum of 150 shows "99".
            tv_unread_message.setText(unReadMsg > 99 ? "99" : unReadMsg + "");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes automatic cycling on resume, unless it is already cycling.
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops automatic banner cycling while the fragment is paused.
        fc_ads.stopAutoCycle();
    }

    @Override
    public View getScrollableView() {
        // Gives the outer HeaderViewPager the goods list as the view whose scrolling it tracks.
        return recyclerView;
    }

    public void setEnableRefresh(boolean isEnable) {
        // Lets the host turn pull-to-refresh on or off. onScrolled overwrites this on the next
        // scroll step.
        smartRefreshLayout.setEnableRefresh(isEnable);
    }

    public void setHeaderViewPagerView(HeaderViewPager scrollableLayout) {
        this.scrollableLayout = scrollableLayout;
    }

    private void setBg() {
        // Switches to the content background once the accumulated scroll is more than two thirds
        // of the window height (integer division). For example, with a 1920-pixel-high window the
        // threshold is 1920 − 640 = 1280, so a scroll of 1281 turns the background opaque and 1280
        // keeps it transparent.
        if (overallYScroll > UnitSociax.getWindowHeight(mActivity) - UnitSociax.getWindowHeight(mActivity) / 3) {
            rl_bg.setBackgroundColor(mActivity.getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
        } else {
            rl_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
        }
    }
}
