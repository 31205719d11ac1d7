/*
 * Builds and fills the mall home screen: a two-column staggered goods list whose header holds a
 * banner carousel, full-width ad images, a category grid, an activity grid, a rolling notice
 * banner, and flash-sale and group-buy rows with countdowns. initView inflates that header and
 * sizes its images from the window width, initListener wires refresh, scrolling, load-more and
 * clicks, and initData starts getIndexData. getIndexData fills every header section and the first
 * goods page from one response, and getMoreGoods appends later pages. Both share mPage, the goods
 * adapter and the topic_lists queue, which puts one topic card at the head of each page. Scrolling
 * drives the background colour, whether pull-to-refresh is allowed, and the sliding floating ad.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelHomeGroup;
import com.dordeno.yulin.model.ModelSeckillBean;
import com.dordeno.yulin.model.NeighborBean;
import com.dordeno.yulin.model.SeckillBean;
import com.dordeno.yulin.model.SubjectBean;
import com.dordeno.yulin.model.TourdiyGoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.adapter.AdapterHomeCategory;
import com.dordeno.yulin.t4.adapter.AdapterNeighborCategory;
import com.dordeno.yulin.t4.adapter.TopNewsAdapter;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.interfaces.OnHomeGuideListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.verticalbannerview.VerticalBannerView;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城（同城，附近） 首页
 */
public class FragmentMallHome2022 extends HeaderViewPagerFragment implements View.OnClickListener {
    /**
     * ButterKnife fills this field from R.id.recyclerView when the view binding runs; initView
     * dereferences it at once, so binding has to happen before initView.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Flash-sale header views: a start-time tip and three digit views for hours, minutes and
     * seconds, written by the countdown in inflateSkillAll.
     */
    private TextView tv_activity_tip, tv_left_hour, tv_left_minute, tv_left_second;
    /**
     * Group-buy counterparts of the flash-sale tip and digit views, written by the countdown in
     * inflateGoodsGroupAll.
     */
    private TextView tv_activity_tip_group_goods, tv_left_hour_group_goods, tv_left_minute_group_goods, tv_left_second_group_goods;
    /**
     * Flash-sale section containers: the digit countdown row, the row of goods cards, the whole
     * section, and the more link.
     */
    private LinearLayout ll_count_down_timer, ll_activity_goods, ll_skill, ll_seckll_more;
    private LinearLayout ll_count_down_timer_group_goods, ll_activity_goods_group_goods, ll_group_goods, ll_group_goods_more;
    private AdapterGoodsRecycle adapterGoodsRecycle;
    private LinearLayout ll_gonggao, ll_fenlei, ll_activity1;
    private GridView gv_home_activities1, gv_category;
    private VerticalBannerView banner_vertical;
    private TextView tv_banner_more;
    /**
     * mPage is the next goods page. A refresh sets it to 1, and each non-empty page from
     * getIndexData or getMoreGoods adds one, so after the index load the first load-more asks for
     * page 2. pageSize is sent with both requests.
     */
    private int mPage = 1, pageSize = 10;
    private SparseArray recordSp = new SparseArray<>(0);
    private int mCurrentfirstVisibleItem = 0;
    private ImageView iv_small_ads, iv_super_ads, iv_super_ads2, iv_new_people_place;
    private ModelAds floatAds;
    /**
     * Guards for the floating ad animations. Each is false while its own slide runs, so repeated
     * scroll events do not restart it. The show and hide flags are independent of each other.
     */
    private boolean showAnimIsEnded = true;
    private boolean hideAnimIsEnded = true;
    private int unReadMsg = 0;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Running total of the dy values passed to onScrolled. setBg compares it against three
     * quarters of the window height.
     */
    private int overallYScroll;
    private RelativeLayout rl_bg;
    private RelativeLayout rl_message;
    private HeaderViewPager scrollableLayout;
    /**
     * Slides handed to fc_ads. They are added only while this list is empty, so the carousel is
     * initialised from the first response that carries slides and later refreshes leave it
     * unchanged.
     */
    private ListData<SociaxItem> adData = new ListData<>();
    private FunctionAdvertise fc_ads;
    /**
     * The goods adapter is built over this empty list. Pages then reach the adapter through
     * setNewData and addData.
     */
    private List<CommonBean> commonBeanList;
    /**
     * Latest parsed index response. The ad click listeners and the two countdown sections read
     * this field when they run, so a refresh changes what they see.
     */
    private NeighborBean neighbors;
    private CardView cv_fc_ads;
    private ListView lv_subject;
    private boolean isNeedSub1 = true;
    /**
     * One countdown per section. A non-null timer is kept across refreshes and is only replaced
     * after its cancel method sets the field back to null.
     */
    private CountDownTimer downTimerSeckill, downTimerGroup;
    private long start_time1;
    /**
     * Topic cards still waiting to be shown. The list is refilled from each index response that
     * carries topics, and each non-empty goods page takes its first entry.
     */
    private List<SubjectBean> topic_lists = new ArrayList<>();

    /**
     * Stores the value under the key nav_id in the fragment arguments, which Android keeps when it
     * re-creates the fragment.
     */
    public static FragmentMallHome2022 newInstance(int value) {
        Bundle args = new Bundle();
        args.putInt("nav_id", value);
        FragmentMallHome2022 fragment = new FragmentMallHome2022();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // The layout the base class inflates. It must contain the recyclerView, rl_bg,
        // iv_small_ads and smartRefreshLayout ids, which this class looks up.
        return R.layout.fragment_mall_home2022;
    }

    @Override
    public void initView() {
        // The adapter starts over an empty list. The staggered grid has two vertical columns, so
        // cards of different heights fill whichever column is shorter.
        commonBeanList = new ArrayList<>();
        adapterGoodsRecycle = new AdapterGoodsRecycle(getActivity(), commonBeanList, false);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // With nested scrolling off, the list does not send nested-scroll events to its parent
        // views.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterGoodsRecycle);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        iv_small_ads = (ImageView) findViewById(R.id.iv_small_ads);
        //headView
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mall_home_head, null);
        fc_ads = headView.findViewById(R.id.fc_ads);
        cv_fc_ads = headView.findViewById(R.id.cv_fc_ads);
        iv_super_ads = headView.findViewById(R.id.iv_super_ads);
        iv_new_people_place = headView.findViewById(R.id.iv_new_people_place);
        iv_super_ads2 = headView.findViewById(R.id.iv_super_ads2);
        // Heights are fixed here from the window width alone, before any image loads. Both helpers
        // cast to LinearLayout.LayoutParams, so these image views must sit directly in a
        // LinearLayout in the header layout.
        initSuperAdsHeight1(iv_super_ads);
        initSuperAdsHeight2(iv_new_people_place);
        initSuperAdsHeight2(iv_super_ads2);
        initAdsHeight();
        ll_activity1 = headView.findViewById(R.id.ll_activity1);
        gv_home_activities1 = headView.findViewById(R.id.gv_home_activities1);
        banner_vertical = headView.findViewById(R.id.banner_vertical);
        tv_banner_more = headView.findViewById(R.id.tv_banner_more);
        ll_gonggao = headView.findViewById(R.id.ll_gonggao);
        ll_fenlei = headView.findViewById(R.id.ll_fenlei);
        gv_category = headView.findViewById(R.id.gv_category);
        ll_skill = headView.findViewById(R.id.ll_skill);
        ll_seckll_more = headView.findViewById(R.id.ll_seckll_more);
        ll_count_down_timer = headView.findViewById(R.id.ll_count_down_timer);
        tv_activity_tip = headView.findViewById(R.id.tv_activity_tip);
        tv_left_hour = headView.findViewById(R.id.tv_left_hour);
        tv_left_minute = headView.findViewById(R.id.tv_left_minute);
        tv_left_second = headView.findViewById(R.id.tv_left_second);
        // The countdown digit views get their font from FontUtil. The group-buy digits below
        // receive the same treatment.
        FontUtil.setFont(mActivity, tv_left_hour);
        FontUtil.setFont(mActivity, tv_left_minute);
        FontUtil.setFont(mActivity, tv_left_second);
        ll_activity_goods = headView.findViewById(R.id.ll_activity_goods);
        // 拼团的商品
        ll_group_goods = headView.findViewById(R.id.ll_group_goods);
        ll_group_goods_more = headView.findViewById(R.id.ll_group_goods_more);
        ll_count_down_timer_group_goods = headView.findViewById(R.id.ll_count_down_timer_group_goods);
        tv_activity_tip_group_goods = headView.findViewById(R.id.tv_activity_tip_group_goods);
        tv_left_hour_group_goods = headView.findViewById(R.id.tv_left_hour_group_goods);
        tv_left_minute_group_goods = headView.findViewById(R.id.tv_left_minute_group_goods);
        tv_left_second_group_goods = headView.findViewById(R.id.tv_left_second_group_goods);
        FontUtil.setFont(mActivity, tv_left_hour_group_goods);
        FontUtil.setFont(mActivity, tv_left_minute_group_goods);
        FontUtil.setFont(mActivity, tv_left_second_group_goods);
        ll_activity_goods_group_goods = headView.findViewById(R.id.ll_activity_goods_group_goods);

        lv_subject = headView.findViewById(R.id.lv_subject);
        // From here the adapter holds the header. getIndexData later changes the visibility and
        // content of its sections in place, without re-inflating them.
        adapterGoodsRecycle.addHeaderView(headView);
    }

    /**
     * Sets the banner height to the window width divided by the Arith.div quotient of 375 by 128,
     * which comes to about width × 128 / 375. A 1080 px window gives a quotient near 2.93 and a
     * height near 368 px after the int cast truncates it. The params are cast to
     * FrameLayout.LayoutParams, so the parent of fc_ads must supply that type.
     */
    private void initAdsHeight() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fc_ads.getLayoutParams();
        int width = UnitSociax.getWindowWidth(getContext());
        String div = Arith.div("375", "128");
        double div2 = Double.parseDouble(Arith.div(width + "", div));
        lp.height = (int) div2;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fc_ads.setLayoutParams(lp);
    }

    /**
     * Wires pull-to-refresh, the list scroll listener, load-more and the item clicks.
     * smartRefreshLayout is looked up here, so it is null until this method runs. scrollableLayout
     * must already be set through setHeaderViewPagerView before the refresh header first moves.
     */
    @Override
    public void initListener() {
        iv_small_ads.setOnClickListener(this);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // Loading more is driven by the adapter's own listener set below, not by the refresh
        // layout.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnMultiListener(new OnMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                LogUtil.d("leileide1++++++++", "onHeaderMoving-----" + offset + "======" + headerHeight);
                // The outer HeaderViewPager may scroll its header only while the refresh header is
                // fully collapsed, that is at offset 0. During a pull the offset is positive, so
                // the pager's header is locked.
                scrollableLayout.setIsHeaderCanScroll(offset == 0);
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader footer, boolean success) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }
        });
        // A pull restarts paging. mPage returns to 1, so getIndexData replaces the goods with
        // setNewData instead of appending them.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                getIndexData();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // value is the top edge of the first visible child. A negative value means the
                // content is scrolled, so pull-to-refresh is turned off; it comes back once that
                // child is at 0 or lower. An empty list leaves value at 0, so refresh stays
                // enabled.
                int value = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View c = recyclerView.getChildAt(0);
                    value = c.getTop();
                }
                if (value < 0) {
                    smartRefreshLayout.setEnableRefresh(false);
                } else {
                    smartRefreshLayout.setEnableRefresh(true);
                }

                // overallYScroll sums vertical deltas (dy). It only tracks
                // changes, so a jump to the top must reset it by hand.
                overallYScroll += dy;
                LogUtil.d("ov|erallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                // setBg runs on every scroll step, so the background follows overallYScroll
                // straight away.
                setBg();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the list goes idle, the floating ad slides back in after 200 ms. Dragging
                // hides it and asks the guide listener to show its bottom guide. Settling does
                // nothing, so a fling keeps the ad hidden until the list stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        iv_small_ads.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSmallAds();
                            }
                        }, 200);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (homeGuideListener != null) {
                            homeGuideListener.showBottomGuide();
                        }
                        hideSmallAds();
                        break;
                }
            }
        });
        // The adapter calls getMoreGoods when it asks for more items. getMoreGoods sends the
        // current mPage, which the index load has already advanced.
        adapterGoodsRecycle.setOnLoadMoreListener(() -> getMoreGoods(), recyclerView);
        // Child clicks are routed by view id. A goods card opens the detail screen with its
        // goods_commonid, and a topic image opens that topic's web page. position indexes the
        // adapter's data list directly.
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_all:
                    //商品点击统计
                    SDKUtil.UMengSingleProperty(getContext(), "mall_goods_x", "商城主页");
                    Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                    getContext().startActivity(intent);
                    break;
                case R.id.iv_zhuanti_img:
                    SDKUtil.UMengClick(getContext(), "mall_theme");
                    // The host is the first entry of the site_url string array. The topic id comes
                    // from the topic bean that a page load placed at the head of that page.
                    String[] site_url = getContext().getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                    Intent intent2 = new Intent(getContext(), WebViewActivity.class);
                    intent2.putExtra("url", "http://" + site_url[0] + "/index.php?app=wap&mod=MallTopic&act=index&topic_id=" + adapterGoodsRecycle.getData().get(position).getTopic_bean().getTopic_id());
                    intent2.putExtra("type", "token_url");
                    getContext().startActivity(intent2);

                    break;
            }

        });

        gv_home_activities1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until getIndexData has built adapterActivities1 with data.
                // The data is indexed by the row id rather than the position, and analytics gets
                // the id counted from 1, so id 0 is reported as "1".
                if (adapterActivities1 != null && !NullUtil.isListEmpty(adapterActivities1.getData())) {
                    //活动点击统计
                    SDKUtil.UMengSingleProperty(mActivity, "mall_show_1_n", (id + 1) + "");
                    UnitSociax.adsAndNotificationJump(adapterActivities1.getData().get((int) id), null, mActivity);
                }
            }
        });
    }

    private OnHomeGuideListener homeGuideListener;

    /**
     * Both scroll calls target position 0, and the second also forces a zero offset on the
     * staggered layout. setBg is called directly so the background turns transparent at once.
     * autoRefresh runs the refresh listener, which resets mPage and reloads the index.
     */
    public void toTopAndRefresh() {
        recyclerView.scrollToPosition(0);
        ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        overallYScroll = 0;
        setBg();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * The listener is stored here and used only when a drag starts; a null value simply skips the
     * guide.
     */
    public void setHomeGuideListener(OnHomeGuideListener homeGuideListener) {
        this.homeGuideListener = homeGuideListener;
    }

    /**
     * Same width-based sizing as initAdsHeight, using 375 over 202. A 1080 px window gives 1080 /
     * 1.856, about 581 px.
     */
    private void initSuperAdsHeight1(ImageView iv) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        int width = UnitSociax.getWindowWidth(getContext());
        String div = Arith.div("375", "202");
        double div2 = Double.parseDouble(Arith.div(width + "", div));
        lp.height = (int) div2;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        iv.setLayoutParams(lp);
    }

    /**
     * Same sizing using 375 over 91. A 1080 px window gives 1080 / 4.12, about 262 px. It is
     * applied to both the new-people image and the second super ad.
     */
    private void initSuperAdsHeight2(ImageView iv) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        int width = UnitSociax.getWindowWidth(getContext());
        String div = Arith.div("375", "91");
        double div2 = Double.parseDouble(Arith.div(width + "", div));
        lp.height = (int) div2;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        iv.setLayoutParams(lp);
    }


    /**
     * Gives the view the full window width and a quarter of it as height, for example 1080 × 270
     * px. Unlike the two helpers above, it creates new LinearLayout params instead of editing the
     * existing ones.
     */
    private void initSuperAdsHeight(ImageView iv) {
        int width = UnitSociax.getWindowWidth(getActivity());
        double height = width * 0.25;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) height);
        iv.setLayoutParams(layoutParams);
    }

    /**
     * Moves the ad from its current translationX back to 0 over 800 ms. Starting from
     * getTranslationX lets it reverse a hide that is only partly done without a jump.
     */
    private void showSmallAds() {
        if (showAnimIsEnded) {
            showAnimIsEnded = false;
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

    /**
     * Moves the ad right by its own width plus 14 dp over 800 ms. For a 150 px ad with dip2px
     * giving 42 px, it ends at translationX 192.
     */
    private void hideSmallAds() {
        if (hideAnimIsEnded) {
            hideAnimIsEnded = false;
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

    private AdapterHomeCategory adapterActivities1;

    /**
     * Loads the index for the current province, with pageSize goods, and fills every header
     * section from that one response. Its goods become page 1, or the next page when mPage is
     * above 1. finishRefresh is called first on both success and failure, so the pull indicator
     * closes either way.
     */
    public void getIndexData() {
        String isShowLiveVersionName = PublicMethodUtil.getIsShowLiveVersionName(mActivity);
        new Api.MallApi().getNeighborIndex(PrefUtils.getCurrentProvince(), pageSize, isShowLiveVersionName, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                smartRefreshLayout.finishRefresh();
                try {
                    JSONObject obj = new JSONObject(responseString);
                    if (JsonUtil.getInstance().isSuccess(obj)) {
                        // The data member is parsed into a NeighborBean with Gson. Every header
                        // section below is skipped when it comes back null.
                        neighbors = new Gson().fromJson(obj.getString("data"), NeighborBean.class);
                        if (neighbors != null) {
                            // The floating ad uses only the first entry of slide_lists_5. It is
                            // hidden when that list is empty or the first image is empty, and
                            // floatAds keeps the entry for the click handler.
                            if (NullUtil.isListEmpty(neighbors.getSlide_lists_5()) || NullUtil.isStringEmpty(neighbors.getSlide_lists_5().get(0).getImage())) {
                                iv_small_ads.setVisibility(View.GONE);
                            } else {
                                floatAds = neighbors.getSlide_lists_5().get(0);
                                GlideUtils.getInstance().glideLoad(mActivity, neighbors.getSlide_lists_5().get(0).getImage(), iv_small_ads, R.drawable.default_yulin);
                                iv_small_ads.setVisibility(View.VISIBLE);
                            }

                            if (!NullUtil.isListEmpty(neighbors.getSlide_lists())) {
                                List<ModelAds> slide_lists = neighbors.getSlide_lists();
                                for (ModelAds modelAds : slide_lists) {
                                    // Every banner slide is tagged with setFrom(7) before it can
                                    // reach the carousel.
                                    modelAds.setFrom(7);
                                }
                                if (NullUtil.isListEmpty(adData)) {
                                    adData.addAll(slide_lists);
                                    fc_ads.initAds(adData);
                                }
                                // The card is shown on every response that has slides, even when
                                // the carousel keeps the slides it got earlier.
                                cv_fc_ads.setVisibility(View.VISIBLE);
                            } else {
                                cv_fc_ads.setVisibility(View.GONE);
                            }
                            //---------活动----------
                            if (!NullUtil.isListEmpty(neighbors.getSlide_lists_1())) {
                                iv_super_ads.setVisibility(View.VISIBLE);
                                GlideUtils.getInstance().glideLoad(getContext(), neighbors.getSlide_lists_1().get(0).getImage(), iv_super_ads, R.drawable.default_yulin_h);
                                // The listener reads neighbors when it is tapped, not when it is
                                // set. After a refresh it therefore opens the newest first entry
                                // of slide_lists_1, and the same holds for slide_lists_2 below.
                                iv_super_ads.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SDKUtil.UMengClick(getContext(), "mall_AD");
                                        if (neighbors.getSlide_lists_1().get(0) != null) {
                                            UnitSociax.adsAndNotificationJump(neighbors.getSlide_lists_1().get(0), null, getContext());
                                        }
                                    }
                                });
                            } else {
                                iv_super_ads.setVisibility(View.GONE);
                            }
                            if (!NullUtil.isListEmpty(neighbors.getSlide_lists_2())) {
                                iv_new_people_place.setVisibility(View.VISIBLE);
                                GlideUtils.getInstance().glideLoad(getContext(), neighbors.getSlide_lists_2().get(0).getImage(), iv_new_people_place, R.drawable.default_yulin_h);
                                iv_new_people_place.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SDKUtil.UMengClick(getContext(), "new_welfare");
                                        if (neighbors.getSlide_lists_2().get(0) != null) {
                                            UnitSociax.adsAndNotificationJump(neighbors.getSlide_lists_2().get(0), null, getContext());
                                        }
                                    }
                                });
                            } else {
                                iv_new_people_place.setVisibility(View.GONE);
                            }
                            //超级分栏---------------------------
                            if (!NullUtil.isListEmpty(neighbors.getCat_list())) {
                                final List<ModelAds> list = new ArrayList<>();
                                // At most 10 categories are shown, so a response with 14 keeps
                                // entries 0 to 9. Each gets the server's text colour, or #9D9D9D
                                // when that is empty.
                                if (neighbors.getCat_list().size() > 10) {
                                    list.addAll(neighbors.getCat_list().subList(0, 10));
                                } else {
                                    list.addAll(neighbors.getCat_list());
                                }

                                ll_fenlei.setVisibility(View.VISIBLE);
                                for (ModelAds modelAds : list) {
                                    modelAds.setCat_title_color(!NullUtil.isStringEmpty(neighbors.getIndex_cat_text_color()) ? neighbors.getIndex_cat_text_color() : "#9D9D9D");
                                }
                                AdapterNeighborCategory adapterSuperCateGory = new AdapterNeighborCategory(getContext(), list);
                                gv_category.setAdapter(adapterSuperCateGory);
                                // The lambda captures the list built in this call, so the grid's
                                // clicks match the adapter it was set with. The row id is used as
                                // the index.
                                gv_category.setOnItemClickListener((parent, view, position, id) -> {
                                    if (!NullUtil.isListEmpty(list)) {
                                        ModelAds modelAds = list.get((int) id);
                                        SDKUtil.UMengSingleProperty(getContext(), "mall_navi_1_n", modelAds.getTitle());
                                        UnitSociax.adsAndNotificationJump(modelAds, null, getContext());
                                    }
                                });
                            } else {
                                ll_fenlei.setVisibility(View.GONE);
                            }

                            //Banner下活动------------------
                            if (!NullUtil.isListEmpty(neighbors.getSlide_lists_3())) {
                                // The activity grid takes the whole slide_lists_3 along with the
                                // activity info from index_config. index_config is dereferenced
                                // whenever slide_lists_3 has entries.
                                adapterActivities1 = new AdapterHomeCategory(mActivity, neighbors.getSlide_lists_3(), true, true);
                                adapterActivities1.setActivityData(neighbors.getIndex_config().getIndex_activity_info());
                                gv_home_activities1.setAdapter(adapterActivities1);
                                ll_activity1.setVisibility(View.VISIBLE);
                            } else {
                                ll_activity1.setVisibility(View.GONE);
                            }
                            //公告item---------------
                            if (!NullUtil.isListEmpty(neighbors.getNotice_lists())) {
                                ll_gonggao.setVisibility(View.VISIBLE);
                                tv_banner_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String[] site_url = getContext().getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                                        intent.putExtra("url", "http://" + site_url[0] + "/index.php?app=wap&mod=MallNotice&act=index");
                                        intent.putExtra("type", "token_url");
                                        intent.putExtra("title", "更多");
                                        getContext().startActivity(intent);
                                    }
                                });
                                // The notice adapter is rebuilt on every response. Calling stop
                                // before start restarts the rolling banner with the new entries,
                                // and a tap on a notice opens its own url in the web view.
                                if (!NullUtil.isListEmpty(neighbors.getNotice_lists())) {
                                    TopNewsAdapter<NeighborBean.NoticeBean> adapter = new TopNewsAdapter<>(neighbors.getNotice_lists());
                                    banner_vertical.setAdapter(adapter);
                                    banner_vertical.stop();
                                    banner_vertical.start();

                                    adapter.setListener(new TopNewsAdapter.TopNewsOnClickListener() {
                                        @Override
                                        public void onClickTopNewsListener(View view, Object obj) {
                                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                                            intent.putExtra("type", "token_url");
                                            intent.putExtra("url", ((NeighborBean.NoticeBean) obj).getUrl());
                                            intent.putExtra("title", "浏览器");
                                            getContext().startActivity(intent);
                                        }
                                    });
                                }
                            } else {
                                ll_gonggao.setVisibility(View.GONE);
                            }

                            //秒杀item
                            inflateSkillAll();
                            //拼团模块
                            inflateGoodsGroupAll();
                            //专题
                            if (!NullUtil.isListEmpty(neighbors.getTopic_lists())) {
                                // Topics are replaced only when the response carries some.
                                // Otherwise the cards still queued from an earlier load stay in
                                // the queue.
                                topic_lists.clear();
                                topic_lists.addAll(neighbors.getTopic_lists());
                            }
                        }
                        // This runs even when neighbors is null. An empty first page clears the
                        // list and redraws it, and any empty result tells the adapter there is
                        // nothing more to load.
                        if (neighbors == null || NullUtil.isListEmpty(neighbors.getGoods_lists())) {
                            if (mPage == 1) {
                                adapterGoodsRecycle.getData().clear();
                                adapterGoodsRecycle.notifyDataSetChanged();
                            }
                            adapterGoodsRecycle.loadMoreEnd();
                        } else {
                            adapterGoodsRecycle.loadMoreComplete();
                            // One queued topic card goes to the head of this page. With three
                            // topics queued, pages 1, 2 and 3 each start with one, and later pages
                            // have none.
                            if (!NullUtil.isListEmpty(topic_lists)) {
                                CommonBean commonBean = new CommonBean();
                                commonBean.setTopic_bean(topic_lists.get(0));
                                topic_lists.remove(0);
                                neighbors.getGoods_lists().add(0, commonBean);
                            }
                            if (mPage == 1) {
                                adapterGoodsRecycle.setNewData(neighbors.getGoods_lists());
                            } else {
                                adapterGoodsRecycle.addData(neighbors.getGoods_lists());
                            }
                            // mPage moves on only after a non-empty page. An empty, unsuccessful
                            // or failed load leaves the next request at the same page.
                            mPage++;
                        }
                    } else {
                        // An unsuccessful response marks load-more as failed. A JSONException is
                        // only printed, and the load-more state stays as it was.
                        adapterGoodsRecycle.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a network failure the refresh indicator closes and load-more is marked
                // failed; the header sections keep their previous content.
                smartRefreshLayout.finishRefresh();
                adapterGoodsRecycle.loadMoreFail();
            }
        });
    }

    /**
     * Stops the flash-sale countdown and clears the field. inflateSkillAll builds a timer only
     * while this field is null, so it has to be cleared before a countdown for a new stage can
     * start.
     */
    public void cancelSeckillDownTimer() {
        if (downTimerSeckill != null) {
            downTimerSeckill.cancel();
            downTimerSeckill = null;
        }
    }

    /**
     * Group-buy counterpart of cancelSeckillDownTimer; inflateGoodsGroupAll likewise builds a
     * timer only after this has cleared the field.
     */
    public void cancelGroupDownTimer() {
        if (downTimerGroup != null) {
            downTimerGroup.cancel();
            downTimerGroup = null;
        }
    }

    /**
     * Shows the flash-sale row only when neighbors has a seckill block with goods. Status 1 shows
     * the start-time tip and counts down getSurplus_starttime seconds. Status 2 shows the digit
     * countdown and counts down getSurplus_endtime seconds. Status 3 shows neither and starts no
     * timer. neighbors must be non-null, which getIndexData checks before calling.
     */
    public void inflateSkillAll() {
        if (neighbors.getSec_kills() != null && !NullUtil.isListEmpty(neighbors.getSec_kills().getSeckill_goods_common())) {
            ll_skill.setVisibility(View.VISIBLE);
            SeckillBean seckills = neighbors.getSec_kills();
            start_time1 = System.currentTimeMillis();
            ll_count_down_timer.setVisibility(seckills.getSec_kills_status() == 2 ? View.VISIBLE : View.GONE);
            tv_activity_tip.setVisibility(View.GONE);
            if (seckills.getSec_kills_status() == 1) {
                tv_activity_tip.setVisibility(View.VISIBLE);
                tv_activity_tip.setText(TimeHelper.getCustomerTimeGroupBuy(seckills.getLive_starttime()) + "开始");
            }
            if (seckills.getSec_kills_status() != 3) {
                if (downTimerSeckill == null) {
                    // The extra 1000L turns seconds into milliseconds and keeps the product a
                    // long, so 90 seconds becomes 90000 ms, ticking once per second.
                    long time = seckills.getSec_kills_status() == 1 ? seckills.getSurplus_starttime() * 1000L : seckills.getSurplus_endtime() * 1000L;
                    cancelSeckillDownTimer();
                    downTimerSeckill = new CountDownTimer(time, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // formatSecKillTime returns hour, minute and second strings at indexes
                            // 0, 1 and 2. It is called once for each digit view on every tick.
                            tv_left_hour.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[0]);
                            tv_left_minute.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[1]);
                            tv_left_second.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[2]);
                        }

                        @Override
                        public void onFinish(String isOneDay) {
                            // Finishing at status 1 moves the bean to 2, and finishing at 2 moves
                            // it to 3. The timer is cleared first so the recursive inflateSkillAll
                            // builds a timer for the new stage, or none at 3. The bean is the one
                            // neighbors holds until the next response.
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
                // A timer that survived a refresh and is already running is left alone, so a
                // refresh does not restart the countdown from the new response's times.
                if (!downTimerSeckill.isStarted()) {
                    downTimerSeckill.start();
                }
            }
            ll_seckll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtil.UMengClick(getContext(), "mall_seckill");
                    String[] site_url = getContext().getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "http://" + site_url[0] + "/index.php?app=wap&mod=Seckill");
                    intent.putExtra("type", "token_url");
                    intent.putExtra("title", "秒杀抢购");
                    getContext().startActivity(intent);
                }
            });
            final List<ModelSeckillBean> list = new ArrayList<>();
            // The row shows at most four goods, matching the quarter-width cards built in
            // inflateSecKillGoodsView.
            if (seckills.getSeckill_goods_common().size() > 4) {
                list.addAll(seckills.getSeckill_goods_common().subList(0, 4));
            } else {
                list.addAll(seckills.getSeckill_goods_common());
            }
            inflateSecKillGoodsView(list);
        } else {
            ll_skill.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the flash-sale row from scratch each time. Old cards are removed, then one card is
     * inflated per bean with a square image a quarter of the width left after five 16 dp gaps. For
     * a 1080 px window with dip2px(16) at 48 px, that is (1080 − 240) / 4 = 210 px.
     */
    private void inflateSecKillGoodsView(final List<ModelSeckillBean> goodsBeans) {
        int calculateGoodItemWidth = (UnitSociax.getWindowWidth(getContext()) - UnitSociax.dip2px(getContext(), 16) * 5) / (4);
        ll_activity_goods.removeAllViews();
        if (!NullUtil.isListEmpty(goodsBeans)) {
            for (int i = 0; i < goodsBeans.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_seckill_and_group_goods, null);
                final ModelSeckillBean goodsBean = goodsBeans.get(i);
                SimpleDraweeView ivGoods = (SimpleDraweeView) view.findViewById(R.id.iv_seckill_goods);
                RelativeLayout rlGoodsImg = (RelativeLayout) view.findViewById(R.id.rl_goods_img);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(calculateGoodItemWidth, calculateGoodItemWidth);
                ivGoods.setLayoutParams(params);
                rlGoodsImg.setLayoutParams(new LinearLayout.LayoutParams(calculateGoodItemWidth, calculateGoodItemWidth));
                TextView tvSeckillPrice = (TextView) view.findViewById(R.id.tv_seckill_price);
                TextView tvOriginalPrice = (TextView) view.findViewById(R.id.tv_original_price);
                FontUtil.setFont(mActivity, tvSeckillPrice);
                FontUtil.setFont(mActivity, tvOriginalPrice);
                // The image goes through Fresco into the SimpleDraweeView, with default_yulin as
                // the placeholder resource.
                FrescoUtils.getInstance().setImageUri(ivGoods, goodsBean.getGoods_common().getGoods_image(), R.drawable.default_yulin);
                tvSeckillPrice.setText(PriceUtils.parsePriceSign(goodsBean.getSeckill_price_min_format()));
                tvOriginalPrice.setText(PriceUtils.parsePriceSign(goodsBean.getGoods_price_min_format()));
                tvOriginalPrice.setBackgroundResource(R.drawable.shape_round_gray_f9);
                tvOriginalPrice.getPaint().setAntiAlias(true);//抗锯齿
                // OR-ing the strike-through flag into the existing paint flags keeps anti-aliasing
                // and any other flag already set.
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线

                // Prices above 10000 × 10000, that is 100,000,000, use 12 sp text and all others
                // 14 sp. parseFloat needs a numeric string here.
                if (Float.parseFloat(goodsBean.getSeckill_price_min_format()) > (10000 * 10000)) {
                    tvSeckillPrice.setTextSize(12);
                } else {
                    tvSeckillPrice.setTextSize(14);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(calculateGoodItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each card gets a 16 dp right margin, one of the gaps subtracted in the width
                // formula.
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(getContext(), 16), 0);
                view.setLayoutParams(layoutParams);

                ll_activity_goods.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKUtil.UMengSingleProperty(getContext(), "mall_goods_x", "商城主页");
                        SDKUtil.UMengClick(getContext(), "mall_seckill_goods");
                        Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", goodsBean.getGoods_commonid());
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Works like inflateSkillAll, but for the group-buy block. Statuses 1, 2 and 3 drive the start
     * tip, the digit countdown and downTimerGroup in the same way. A finished countdown advances
     * the status and calls this method again, and at most four goods are shown.
     */
    public void inflateGoodsGroupAll() {
        if (neighbors.getTour_diy() != null && !NullUtil.isListEmpty(neighbors.getTour_diy().getTourdiy_goods_common())) {
            ll_group_goods.setVisibility(View.VISIBLE);
            ModelHomeGroup groups = neighbors.getTour_diy();
            ll_count_down_timer_group_goods.setVisibility(groups.getTour_diy_status() == 2 ? View.VISIBLE : View.GONE);
            tv_activity_tip_group_goods.setVisibility(View.GONE);
            if (groups.getTour_diy_status() == 1) {
                tv_activity_tip_group_goods.setVisibility(View.VISIBLE);
                tv_activity_tip_group_goods.setText(TimeHelper.getCustomerTimeGroupBuy(groups.getLive_starttime()) + "开始");
            }
            if (groups.getTour_diy_status() != 3) {
                if (downTimerGroup == null) {
                    // Seconds become milliseconds as in the flash-sale row, and the long literal
                    // keeps the product from overflowing int.
                    long time = groups.getTour_diy_status() == 1 ? groups.getSurplus_starttime() * 1000L : groups.getSurplus_endtime() * 1000L;
                    cancelGroupDownTimer();
                    downTimerGroup = new CountDownTimer(time, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_left_hour_group_goods.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[0]);
                            tv_left_minute_group_goods.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[1]);
                            tv_left_second_group_goods.setText(TimeHelper.formatSecKillTime(millisUntilFinished)[2]);
                        }

                        @Override
                        public void onFinish(String isOneDay) {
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
                // As in the flash-sale row, a group timer that is already running is not restarted
                // by a refresh.
                if (!downTimerGroup.isStarted()) {
                    downTimerGroup.start();
                }
            }
            ll_group_goods_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtil.UMengClick(getContext(), "mall_groupbuy");
                    String[] site_url = getContext().getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", "http://" + site_url[0] + "/index.php?app=wap&mod=MallTourdiy");
                    intent.putExtra("type", "token_url");
                    intent.putExtra("title", "拼团抢购");
                    getContext().startActivity(intent);
                }
            });

            final List<TourdiyGoodsBean> list = new ArrayList<>();
            if (groups.getTourdiy_goods_common().size() > 4) {
                list.addAll(groups.getTourdiy_goods_common().subList(0, 4));
            } else {
                list.addAll(groups.getTourdiy_goods_common());
            }
            inflateGroupGoodsView(list);
        } else {
            ll_group_goods.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same card layout and width calculation as inflateSecKillGoodsView. The second price
     * label shows the member count with 人团 in red, so 3 becomes "3人团". Every call inflates new
     * views, so no strike-through or grey styling from the flash-sale cards carries over.
     */
    private void inflateGroupGoodsView(final List<TourdiyGoodsBean> goodsBeans) {
        int calculateGoodItemWidth = (UnitSociax.getWindowWidth(getContext()) - UnitSociax.dip2px(getContext(), 16) * 5) / (4);
        ll_activity_goods_group_goods.removeAllViews();
        if (!NullUtil.isListEmpty(goodsBeans)) {
            for (int i = 0; i < goodsBeans.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_seckill_and_group_goods, null);
                final TourdiyGoodsBean goodsBean = goodsBeans.get(i);
                SimpleDraweeView ivGoods = (SimpleDraweeView) view.findViewById(R.id.iv_seckill_goods);
                RelativeLayout rlGoodsImg = (RelativeLayout) view.findViewById(R.id.rl_goods_img);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(calculateGoodItemWidth, calculateGoodItemWidth);
                ivGoods.setLayoutParams(params);
                rlGoodsImg.setLayoutParams(new LinearLayout.LayoutParams(calculateGoodItemWidth, calculateGoodItemWidth));
                TextView tvSeckillPrice = (TextView) view.findViewById(R.id.tv_seckill_price);
                TextView tvOriginalPrice = (TextView) view.findViewById(R.id.tv_original_price);
                FontUtil.setFont(mActivity, tvSeckillPrice);
                FontUtil.setFont(mActivity, tvOriginalPrice);
                FrescoUtils.getInstance().setImageUri(ivGoods, goodsBean.getGoods_common().getGoods_image(), R.drawable.default_yulin);

                tvSeckillPrice.setText(PriceUtils.parsePriceSign(goodsBean.getTourdiy_goods_price_format()));
                tvOriginalPrice.setText(goodsBean.getMember_num() + "人团");
                tvOriginalPrice.setTextColor(getContext().getResources().getColor(R.color.color_FF5151));
                tvOriginalPrice.setBackgroundResource(R.drawable.round_red_ffecec_corner35);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(calculateGoodItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(getContext(), 16), 0);
                view.setLayoutParams(layoutParams);
                ll_activity_goods_group_goods.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKUtil.UMengSingleProperty(getContext(), "mall_goods_x", "商城主页");
                        SDKUtil.UMengClick(getContext(), "mall_groupbuy_goods");
                        Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                        // The id is turned into a string by concatenation before it goes into the
                        // intent.
                        intent.putExtra("goods_commonid", goodsBean.getGoods_commonid() + "");
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Fetches page mPage of goods for the current province and adds it to the list. It follows the
     * same rules as the goods part of getIndexData: an empty first page clears the list, a queued
     * topic is inserted first, and mPage only advances on a non-empty page. Unlike getIndexData, a
     * JSON parse error here also marks load-more as failed.
     */
    private void getMoreGoods() {
        new Api.MallApi().getNeighborMoreGoods(PrefUtils.getCurrentProvince(), mPage, pageSize, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                smartRefreshLayout.finishRefresh();
                try {
                    JSONObject obj = new JSONObject(responseString);
                    if (JsonUtil.getInstance().isSuccess(obj)) {
                        // getDataArray turns the response's data into a list of CommonBean for
                        // this page.
                        com.dordeno.yulin.model.BaseResponse<List<CommonBean>> bean = JsonUtil.getInstance().getDataArray(obj, CommonBean.class);
                        List<CommonBean> goodsList = bean.getData();
                        if (NullUtil.isListEmpty(goodsList)) {
                            if (mPage == 1) {
                                adapterGoodsRecycle.getData().clear();
                                adapterGoodsRecycle.notifyDataSetChanged();
                            }
                            adapterGoodsRecycle.loadMoreEnd();
                        } else {
                            // loadMoreComplete is called before the data is added, and loadMoreEnd
                            // is called only when a page comes back empty.
                            adapterGoodsRecycle.loadMoreComplete();
                            if (!NullUtil.isListEmpty(topic_lists)) {
                                CommonBean commonBean = new CommonBean();
                                commonBean.setTopic_bean(topic_lists.get(0));
                                topic_lists.remove(0);
                                goodsList.add(0, commonBean);
                            }
                            if (mPage == 1) {
                                adapterGoodsRecycle.setNewData(goodsList);
                            } else {
                                adapterGoodsRecycle.addData(goodsList);
                            }
                            mPage++;
                        }
                    } else {
                        adapterGoodsRecycle.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapterGoodsRecycle.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                smartRefreshLayout.finishRefresh();
                adapterGoodsRecycle.loadMoreFail();
            }
        });
    }

    private TextView tv_unread_message;

    @Override
    public void initIntentData() {

    }

    /**
     * iv_small_ads is the only view registered with this listener. A tap before any index
     * response, while floatAds is null, does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_small_ads:
                if (floatAds != null) {
                    SDKUtil.UMengClick(getContext(), "mall_xf");
                    UnitSociax.adsAndNotificationJump(floatAds, null, mActivity);
                }
                break;
        }
    }

    /**
     * The unread count is the sum of both arguments. The badge shows only when the sum is
     * positive, and its text is capped at 99, so 80 + 30 displays "99". The sum is stored even
     * while tv_unread_message is null.
     */
    public void setUnReadMsg(int unReadCount, int unReadAite) {
        unReadMsg = unReadCount + unReadAite;

        if (tv_unread_message != null) {
            tv_unread_message.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            tv_unread_message.setText(unReadMsg > 99 ? "99" : "" + unReadMsg);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
        // The first index load starts here and fills the header sections and goods page 1.
        getIndexData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel restarts on every resume unless it is already cycling, and stops on every
        // pause. Both use fc_ads, so initView must have run first.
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
     * Hands the goods list to HeaderViewPagerFragment as this fragment's scrollable view.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Lets the host turn pull-to-refresh on or off. The next call to onScrolled overrides this
     * setting, based on where the first child sits.
     */
    public void setEnableRefresh(boolean enableRefresh) {
        smartRefreshLayout.setEnableRefresh(enableRefresh);
    }

    /**
     * Must be called before the refresh header moves, because onHeaderMoving dereferences this
     * field.
     */
    public void setHeaderViewPagerView(HeaderViewPager scrollableLayout) {
        this.scrollableLayout = scrollableLayout;
    }

    /**
     * Switches rl_bg from transparent to bg_content_color once the accumulated scroll passes three
     * quarters of the window height. For a 1920 px window the threshold is 1920 − 480 = 1440 px,
     * and at 1440 or less the background is transparent again.
     */
    private void setBg() {
        if (overallYScroll > (UnitSociax.getWindowHeight(mActivity) - UnitSociax.getWindowHeight(mActivity) / 4)) {
            rl_bg.setBackgroundColor(mActivity.getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
        } else {
            rl_bg.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
        }
    }
}
