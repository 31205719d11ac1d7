/*
 * Shows a two-column staggered feed of posts whose source is set by the type argument or a
 * weiba_id, loading pages through loadData and merging them in addAllWeibo into weiboList, the
 * list the adapter is built with. A page comes from a preset list, from the cached page-one JSON
 * of the home recommend tab, or from a POST to apiUrl parsed by mMoreResponseHandler. For
 * recommend_list and the "最新"/"最热" circle tabs, the page first passes through getInsertAds and
 * then getWeiBoAd, which may insert ad entries, before it reaches addAllWeibo. Paging state
 * (maxId, max_hot_index, mPage, mNoMoreData, isPrestrain) advances on each non-empty page and is
 * reset by setData and toRefresh. Scrolling picks one video ad to auto-play and copies its index
 * into static Thinksns positions, so the choice survives pause and hide; EventBus events from
 * other screens update, delete or refresh items.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jzvd.Jzvd;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.BundleYuQuan;
import com.dordeno.yulin.model.EventBean;
import com.dordeno.yulin.model.EventFollow;
import com.dordeno.yulin.model.HomeTabBean;
import com.dordeno.yulin.model.ModelIndex;
import com.dordeno.yulin.model.ModelStartAds;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterCommonWeiBoRecyclerView;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.LastPositionListener;
import com.dordeno.yulin.t4.android.interfaces.OnHomeScrollListener;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListMode;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelDraft;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Both interfaces lead back into loadData: onLoadMore requests the next page with the stored
 * cursors, while toRefresh resets them and reloads page one.
 */
public class FragmentWeiboHomeBeiFen extends HeaderViewPagerFragment
        implements RefreshLoadMoreRecyclerView.LoadMoreListener, RecyclerViewBaseAdapter.OnRefreshListener {

    /**
     * Items in display order, headers excluded; handed to the adapter in initView and changed in
     * place by addAllWeibo, which then switches the adapter mode.
     */
    private List<WeiboBean> weiboList = new ArrayList<>();
    /**
     * Users parsed from user_list in a logged-in friend response; when non-empty they become the
     * adapter's head row and set hasHead.
     */
    private List<UserInfoBean> bigVUsers;
    private RefreshLoadMoreRecyclerView loadMoreRecyclerView;
    private EmptyLayout empty_layout_weibo;
    private String apiUrl;
    private OnHomeScrollListener onScrollListener;
    private String type;
    private String sp_num;
    private int cache_refresh_num;
    private BundleYuQuan bundleYuQuan;
    /**
     * True while the next page should replace the list (or, with isAddHeader, be prepended to it)
     * instead of being appended; set by the refresh paths and cleared by onLoadMore.
     */
    private boolean isRefresh = false;
    private int stamp_id;
    /**
     * Non-zero for a circle feed: it changes the ad request parameters, selects which stored play
     * position is restored, and stops refreshAll from reloading this feed.
     */
    private int weiba_id;
    /**
     * Paging cursor sent as max_id, taken from the last item's feed_id or post_id; 0 marks the
     * first page, which also gates the topic insertion.
     */
    protected int maxId = 0;
    /**
     * One-based page counter, incremented after each non-empty page; it also decides which page
     * receives the live, slide and recommendation cards.
     */
    protected int mPage = 1;
    private int insertPage = 3;   //需要插入广告的索引
    /**
     * Set when a page comes back empty; onLoadMore does nothing until a refresh or setData clears
     * it.
     */
    private boolean mNoMoreData = false;
    private AdapterCommonWeiBoRecyclerView mAdapter;
    /**
     * Load-more gate: set true when a load finishes or fails and cleared by the scroll prefetch,
     * so each threshold crossing sends at most one request.
     */
    private boolean isPrestrain = false;
    /**
     * hot_index of the last item on the previous page, sent with the next request for feeds paged
     * by post_id.
     */
    private int max_hot_index;
    /**
     * True when adapter position 0 is a header row (big-V users or top posts), so the scroll
     * handler shifts adapter positions down by one to get data indexes.
     */
    private boolean hasHead;
    private boolean isAddHeader;
    /**
     * Cursor and page count for the Weibo/getAdPost request; both are reset whenever a page-one
     * load reaches getWeiBoAd.
     */
    private int max_id_ad = 0;
    private int adPage = 1;
    /**
     * Preset first-page lists: loadData uses each once in place of a request and then clears it.
     */
    private List<WeiboBean> weiboBeans = new ArrayList<>();
    private List<WeiboBean> weiboBeansHome = new ArrayList<>();
    /**
     * Supplies the live, slide and recommendation cards; each group is set to null once inserted,
     * so it is shown only once per ModelIndex.
     */
    private ModelIndex modelIndex;
    private String home_json;
    private boolean showHeadPadding;
    /**
     * Running sum of scroll dy, compared with the window height to toggle the back-to-top button.
     */
    private int totalDy;
    /**
     * Data index of the ad currently told to play, or -1 once it was stopped; defaults to 0 before
     * any scroll.
     */
    private int playPosition;
    /**
     * Data index of the last video ad (attach_type 2) found in the visible range; kept between
     * scroll events when no new one is seen.
     */
    private int playPositionReady;
    private OnScrollDYListener onScrollDYListener;

    /**
     * Receives the dy of each scroll event from onScrolled, not the running total.
     */
    public interface OnScrollDYListener {
        void onScrollDY(int totalDy);
    }

    public void setOnScrollDYListener(OnScrollDYListener onScrollDYListener) {
        this.onScrollDYListener = onScrollDYListener;
    }

    /**
     * Factory for a stamp feed; stamp_id is sent as a request parameter only when type is
     * stamp_list.
     */
    public static FragmentWeiboHomeBeiFen newInstance(String type, String apiUrl, int stamp_id) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("apiUrl", apiUrl);
        bundle.putInt("stamp_id", stamp_id);
        FragmentWeiboHomeBeiFen fragmentWeiboHomeBeiFen = new FragmentWeiboHomeBeiFen();
        fragmentWeiboHomeBeiFen.setArguments(bundle);
        return fragmentWeiboHomeBeiFen;
    }

    /**
     * showHeadPadding is read back in initIntentData and passed to the adapter in initView.
     */
    public static FragmentWeiboHomeBeiFen newInstance(String type, String apiUrl, boolean showHeadPadding) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("apiUrl", apiUrl);
        bundle.putBoolean("showHeadPadding", showHeadPadding);
        FragmentWeiboHomeBeiFen fragmentWeiboHomeBeiFen = new FragmentWeiboHomeBeiFen();
        fragmentWeiboHomeBeiFen.setArguments(bundle);
        return fragmentWeiboHomeBeiFen;
    }

    /**
     * Circle feed factory: no type is stored, so type is null, every type comparison fails,
     * responses are parsed from the root and the cursor comes from post_id.
     */
    public static FragmentWeiboHomeBeiFen newInstance(int weiba_id, String apiUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("weiba_id", weiba_id);
        bundle.putString("apiUrl", apiUrl);
        FragmentWeiboHomeBeiFen fragmentWeiboHomeBeiFen = new FragmentWeiboHomeBeiFen();
        fragmentWeiboHomeBeiFen.setArguments(bundle);
        return fragmentWeiboHomeBeiFen;
    }

    /**
     * Must be set before loading, because the "最新"/"最热" ad path, topic insertion and top posts all
     * read it when a page arrives.
     */
    public void setBundleYuQuan(BundleYuQuan bundleYuQuan) {
        this.bundleYuQuan = bundleYuQuan;
    }

    /**
     * The caller's list object is kept, and loadData clears it after copying, so the caller's list
     * ends up empty.
     */
    public void setWeiboBeans(List<WeiboBean> weiboBeans) {
        this.weiboBeans = weiboBeans;
    }

    public void setWeiboBeansHome(List<WeiboBean> weiboBeansHome) {
        this.weiboBeansHome = weiboBeansHome;
    }

    public void setShowHeadPadding(boolean showHeadPadding) {
        this.showHeadPadding = showHeadPadding;
    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
            stamp_id = getArguments().getInt("stamp_id", 0);
            weiba_id = getArguments().getInt("weiba_id");
            apiUrl = getArguments().getString("apiUrl");
            showHeadPadding = getArguments().getBoolean("showHeadPadding");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before initView
        // builds the adapter; the subscribers therefore check mAdapter for null.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initView() {
        empty_layout_weibo = (EmptyLayout) findViewById(R.id.empty_layout);
        // The loading state stays visible until addAllWeibo or an error path hides it.
        empty_layout_weibo.setErrorType(EmptyLayout.NETWORK_LOADING);

        loadMoreRecyclerView = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        loadMoreRecyclerView.setHasFixedSize(true);
        loadMoreRecyclerView.setNestedScrollingEnabled(false);

        // Two columns laid out vertically; items flow into whichever column is shorter.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        loadMoreRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        mAdapter = new AdapterCommonWeiBoRecyclerView(mActivity, loadMoreRecyclerView, weiboList, type, showHeadPadding);
        loadMoreRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRefreshListener(this);
        // When the adapter reports its last-position action, the feed jumps to the top and
        // refreshes instead of appending.
        mAdapter.setLastPositionListener(new LastPositionListener() {
            @Override
            public void loadMoreData() {
                loadMoreRecyclerView.scrollToPosition(0);
                doAutoRefresh();
            }
        });
        // Set only after the recycler and adapter exist, because any load started from
        // isCanLoadData writes through mAdapter and loadMoreRecyclerView.
        isInit = true;
        isCanLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        new Handler().post(() -> {
            if (mAdapter != null) {
                if ("recommend_list".equals(type)) {
                    mAdapter.setPlayPosition(Thinksns.getRecommendPlayPosition());
                } else {
                    if (weiba_id == Thinksns.getWeibaId()) {
                        if (mActivity instanceof ActivityInterestQuanDetail) {
                            mAdapter.setPlayPosition(Thinksns.getQuanDetailPlayPosition());
                        } else {
                            mAdapter.setPlayPosition(Thinksns.getQuanPlayPosition());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            new Handler().post(() -> {
                if (mAdapter != null) {
                    if ("recommend_list".equals(type)) {
                        mAdapter.setPlayPosition(Thinksns.getRecommendPlayPosition());
                    } else {
                        if (weiba_id == Thinksns.getWeibaId()) {
                            if (mActivity instanceof ActivityInterestQuanDetail) {
                                mAdapter.setPlayPosition(Thinksns.getQuanDetailPlayPosition());
                            } else {
                                mAdapter.setPlayPosition(Thinksns.getQuanPlayPosition());
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // -1 means no position is stored; if any of the three stored positions is set, every video
        // player is released when the fragment pauses.
        if (Thinksns.getRecommendPlayPosition() != -1 || Thinksns.getQuanPlayPosition() != -1 || Thinksns.getQuanDetailPlayPosition() != -1) {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        loadMoreRecyclerView.setLoadMoreListener(this);
        loadMoreRecyclerView.setCustomListener(new RefreshLoadMoreRecyclerView.CustomListener() {
            @Override
            public void onMyScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with a window height of 1920, the button turns on once the summed dy
                // passes 1920 and off again after scrolling back under it.
                totalDy += dy;
                if (mActivity instanceof ToggleTopBtnInterface) {
                    ((ToggleTopBtnInterface) mActivity).onToggleTopBtn(totalDy > UnitSociax.getWindowHeight(mActivity));
                }

                if (onScrollListener != null)
                    onScrollListener.scrollY(dy);
                //判断滑动到最后一个item
                if (mAdapter != null) {
                    LogUtil.print("首页帖子滑动dx=" + dx + ",dy=" + dy);
                    if (onScrollDYListener != null) {
                        onScrollDYListener.onScrollDY(dy);
                    }

                    // Adapter positions are turned into data indexes; without a header they are
                    // used as they are, and with a header a first position of 0 (the header
                    // itself) clamps to index 0.
                    int firstCompletelyVisibleItemPosition = 0;
                    if (hasHead) {
                        if (loadMoreRecyclerView.getFirstVisiblePosition() - 1 >= 0) {
                            firstCompletelyVisibleItemPosition = loadMoreRecyclerView.getFirstVisiblePosition() - 1;
                        }
                    } else {
                        if (loadMoreRecyclerView.getFirstVisiblePosition() >= 0) {
                            firstCompletelyVisibleItemPosition = loadMoreRecyclerView.getFirstVisiblePosition();
                        }
                    }
                    int lastVisibleItemPosition = 0;
                    if (hasHead) {
                        if (loadMoreRecyclerView.getLastVisiblePosition() - 1 >= 0) {
                            lastVisibleItemPosition = loadMoreRecyclerView.getLastVisiblePosition() - 1;
                        }
                    } else {
                        lastVisibleItemPosition = loadMoreRecyclerView.getLastVisiblePosition();
                    }
                    // With a header row, adapter positions are one ahead of data indexes, so both
                    // bounds were shifted back by one. The end index of subList is exclusive, so
                    // it is one past the last visible item (at most the data size). The first
                    // visible ad whose insert_ads attach_type is 2 becomes the candidate; if none
                    // is found, playPositionReady keeps its earlier value.
                    List<WeiboBean> weiboBeans = (List<WeiboBean>) mAdapter.getData().subList(firstCompletelyVisibleItemPosition, Math.min(lastVisibleItemPosition + 1, mAdapter.getData().size()));
                    // Scans only the visible slice and stops at the first video ad found.
                    for (WeiboBean weiboBean : weiboBeans) {
                        if (weiboBean != null && weiboBean.getInsert_ads() != null && weiboBean.getInsert_ads().getAttach_type() == 2) {
                            playPositionReady = mAdapter.getData().indexOf(weiboBean);
                            LogUtil.d("playPositionReady", "playPositionReady-----" + playPositionReady);
                            break;
                        }
                    }

                    //对于第一个或最后一个播放完全不可见的情况，也要停止播放
                    if (playPositionReady >= firstCompletelyVisibleItemPosition && playPositionReady <= lastVisibleItemPosition) {
                        LogUtil.d("项在屏幕中可见不？", "项在屏幕中可见=========");
                        // Inside the visible range, playback restarts only when the candidate
                        // changed. Example: playPosition -1 and candidate 5 on screen, so item 5
                        // plays and 5 is stored for recommend_list or the "最新"/"最热" tabs.
                        if (playPosition != playPositionReady) {//playPosition等于playPositionReady不用做操作
                        LogUtil.d("播放的状态？", "开始播放");
                        mAdapter.setPlayPosition(playPositionReady);
                        playPosition = playPositionReady;
                        // The stored index is what onResume and onHiddenChanged restore; the
                        // circle detail screen and the circle list keep separate slots keyed by
                        // weiba_id.
                        if ("recommend_list".equals(type)) {
                            Thinksns.setRecommendPlayPosition(playPosition);
                        } else if (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title()))) {
                            if (mActivity instanceof ActivityInterestQuanDetail) {
                                Thinksns.setQuanDetailPlayPosition(weiba_id, playPosition);
                            } else {
                                Thinksns.setQuanPlayPosition(weiba_id, playPosition);
                            }
                        }
                        }
                    } else {
                        LogUtil.d("项在屏幕中可见不？", "不可见++++++++++");
                        // Stops only if the candidate that left the screen is the one playing.
                        // Example: item 5 playing, the user scrolls until the first visible index
                        // is 7 and no new ad is seen, so the candidate stays 5, falls outside
                        // 7..N, all players are released and -1 is stored.
                        if (playPosition == playPositionReady) {
                            LogUtil.d("播放的状态？", "停止播放");
                            Jzvd.releaseAllVideos();
                            playPosition = -1;
                            if ("recommend_list".equals(type)) {
                                Thinksns.setRecommendPlayPosition(playPosition);
                            } else if (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title()))) {
                                if (mActivity instanceof ActivityInterestQuanDetail) {
                                    Thinksns.setQuanDetailPlayPosition(weiba_id, playPosition);
                                } else {
                                    Thinksns.setQuanPlayPosition(weiba_id, playPosition);
                                }
                            }
                            LogUtil.print("最后一个可见广告release了");
                        }
                    }

                    // Prefetch fires only when the last visible position equals itemCount - 5
                    // while scrolling down. Example: 40 items trigger at position 35.
                    if (loadMoreRecyclerView.getLastVisiblePosition() == mAdapter.getItemCount() - 5 && dy > 0) {
                        if (isPrestrain) {
                            onLoadMore();
                            // Cleared so scrolling over the same threshold again sends no second
                            // request; addAllWeibo or a failure sets it back.
                            isPrestrain = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses a network page by feed type, then routes it to the ad path or straight to
     * addAllWeibo, as loadData does for preset lists.
     */
    private JsonResponseHandler mMoreResponseHandler = new JsonResponseHandler() {

        @Override
        public void onSuccess(int code, JSONObject response) {
            List<WeiboBean> list;
            try {
                // The friend feed reads both feed_list and user_list from data, the latter
                // becoming the head row; when not logged in it falls to the root-level parse.
                if ("friend".equals(type) && Thinksns.isLogin()) {
                    bigVUsers = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "user_list", UserInfoBean.class);
                    list = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "feed_list", WeiboBean.class);
                    mAdapter.setTabTitle("关注");
                } else if ("news".equals(type) || "news_tuijanchi".equals(type) || "news_zuixin".equals(type)) {
                    list = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "feed_list", WeiboBean.class);
                    if ("news_tuijanchi".equals(type)) {
                        mAdapter.setTabTitle("最新有加入推荐池");
                    } else if ("news_zuixin".equals(type)) {
                        mAdapter.setTabTitle("最新的列表");
                    }
                } else if ("stamp_list".equals(type) || "help_list".equals(type)) {
                    if ("stamp_list".equals(type)) {
                        // The stamp feed also posts the whole data object on EventBus for other
                        // subscribers before its post_list is parsed.
                        EventBus.getDefault().post(response.getJSONObject("data"));
                    }
                    list = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "post_list", WeiboBean.class);
                } else {
                    // Any other type, including a null one, is parsed as a data array at the
                    // response root.
                    list = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                }
                // Recommend and "最新"/"最热" pages go through getInsertAds, which ends in addAllWeibo
                // after its ad requests finish.
                if ("recommend_list".equals(type) || (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title())))) {
                    getInsertAds(list);
                } else {
                    addAllWeibo(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error is handled like a failed request without the toast: load-more is
                // re-armed and the spinner and loading layout are cleared, so the user can retry
                // by scrolling.
                isPrestrain = true;
                loadFinish();
                empty_layout_weibo.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            // Re-arms load-more so the same page can be requested again; the cursors were not
            // advanced.
            isPrestrain = true;
            loadFinish();
            empty_layout_weibo.setErrorType(EmptyLayout.HIDE_LAYOUT);

            ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);

            if ("friend".equals(type) || "news_tuijanchi".equals(type) ||
                    "news_zuixin".equals(type) && mActivity instanceof ActivityHome) {
                EventBus.getDefault().post(new EventBean());
            }
        }
    };


    @Override
    protected void loadData() {
        // Sources are tried in order: preset weiboBeans, the cached home JSON, preset
        // weiboBeansHome for page one, then the network. Each preset list is copied first so that
        // clearing it afterwards does not empty the page being shown.
        if (!NullUtil.isListEmpty(weiboBeans)) {
            List<WeiboBean> list = new ArrayList<>();
            list.addAll(weiboBeans);
            if ("recommend_list".equals(type) || (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title())))) {
                getInsertAds(list);
            } else {
                addAllWeibo(list);
            }
            weiboBeans.clear();
        } else {
            home_json = PreferenceUtils.getString("home_json", "");
            String home_refresh_time = PreferenceUtils.getString("home_refresh_time", "");
            String sub = "0";
            if (!NullUtil.isStringEmpty(home_refresh_time)) {
                // Seconds since the stored home refresh time; with no stored time sub stays "0",
                // which passes the under-900 test.
                String current_time = System.currentTimeMillis() / 1000 + "";
                sub = Arith.sub(current_time, home_refresh_time);
            }
            // The cache is used only on the first entry to the home recommend tab, for page one,
            // when cached JSON exists and the Arith.sub difference parses to under 900 seconds;
            // for example, a result of 600 uses the cache and 1200 goes to the network.
            if (Thinksns.isFirstInHome && "recommend_list".equals(type) && mPage == 1 && !NullUtil.isStringEmpty(home_json) &&
                    Integer.parseInt(sub) < 900) {
                LogUtil.print("上次打开距离这次不超过15分钟");
                Type type11 = new TypeToken<LinkedList<WeiboBean>>() {
                }.getType();
                List<WeiboBean> home_json_list = new Gson().fromJson(home_json, type11);
                getInsertAds(home_json_list);
                // Cleared so later refreshes of the recommend tab go to the network.
                Thinksns.isFirstInHome = false;
            } else {
                if (!NullUtil.isListEmpty(weiboBeansHome) && mPage == 1) {
                    List<WeiboBean> list = new ArrayList<>();
                    list.addAll(weiboBeansHome);
                    if ("recommend_list".equals(type) || (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title())))) {
                        getInsertAds(list);
                    } else {
                        addAllWeibo(list);
                    }
                    weiboBeansHome.clear();
                } else {
                    // Network request for the page described by the cursors; max_id 0 and page 1
                    // ask for the first page.
                    Map<String, String> params = new HashMap<>();
                    if ("stamp_list".equals(type)) {
                        params.put("stamp_id", String.valueOf(stamp_id));
                    }
                    params.put("type", "loadmore");
                    params.put("max_id", String.valueOf(maxId));
                    params.put("max_hot_index", String.valueOf(max_hot_index));
                    params.put("page", String.valueOf(mPage));
                    params.put("count", String.valueOf(PAGE_SIZE));
                    params.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
                    LogUtil.e("apiUrl=", apiUrl);
                    // The endpoint rewrite is stored back into apiUrl, so every later page and the
                    // adapter's setYuQuanTab call use the rewritten URL.
                    if ("recommend_list".equals(type) && apiUrl.indexOf("recommendTimeline_new") != -1) {
                        apiUrl = apiUrl.replace("recommendTimeline_new", "recommendNew");
                    }
                    OKhttpUtils.getInstance().doPost(mActivity, apiUrl, params, mMoreResponseHandler);
                }
            }
        }
    }

    private void addAllWeibo(List<WeiboBean> list) {
        // Loading state is cleared first, so even an empty page stops the spinner, removes the
        // loading footer and re-arms isPrestrain.
        loadFinish();
        isPrestrain = true;
        mHasLoadedOnce = true;
        empty_layout_weibo.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (!NullUtil.isListEmpty(list)) {
            // On a circle's first page (maxId 0) with at least three posts, the circle's topic
            // card is inserted at index 3.
            if (bundleYuQuan != null && !NullUtil.isListEmpty(bundleYuQuan.getInsert_topic()) && ("最新".equals(bundleYuQuan.getTab_title())
                    || "最热".equals(bundleYuQuan.getTab_title())) && list.size() >= 3 && maxId == 0) {
                list.add(3, new WeiboBean(bundleYuQuan.getInsert_topic(), weiba_id));
            }
            // A live card is inserted at index 1 on page N when live_info has an entry at N - 1.
            // Example: on page 3 with five live entries, live_info[2] goes to index 1 and the loop
            // stops.
            if ("recommend_list".equals(type) && modelIndex != null && modelIndex.getLive_info() != null
                    && !NullUtil.isListEmpty(modelIndex.getLive_info())) {
                List<SociaxItem> live_info = new ArrayList<>();
                if (!NullUtil.isListEmpty(modelIndex.getLive_info())) {
                    live_info.addAll(modelIndex.getLive_info());
                }
                if (!NullUtil.isListEmpty(list) && list.size() >= 1) {
                    for (int i = 0; i < live_info.size(); i++) {
                        if (mPage - i == 1 && !NullUtil.isListEmpty(list) && list.size() >= 1) {
                            List<SociaxItem> lives = new ArrayList<>();
                            lives.add(live_info.get(i));
                            list.add(1, new WeiboBean(lives, true));
                            break;
                        }
                    }
                }
            }
            // Slides are inserted only on page one with at least seven items and then cleared; if
            // the page is too short they stay available, but the mPage == 1 test blocks them on
            // later pages.
            if ("recommend_list".equals(type) && mPage == 1 && modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_slide_info())) {
                List<SociaxItem> recommend_slide_info = new ArrayList<>();
                recommend_slide_info.addAll(modelIndex.getRecommend_slide_info());
                WeiboBean slide_weiboBean = new WeiboBean(recommend_slide_info, true);
                if (!NullUtil.isListEmpty(list) && list.size() >= 7) {
                    list.add(7, slide_weiboBean);
                    modelIndex.setRecommend_slide_info(null);
                }
            }

            // Each card group's page number comes from index_recommen; a group missing there keeps
            // 0, which never matches mPage because this class only sets mPage to 1 and increments
            // it.
            int archives_sort = 0;
            int interest_sort = 0;
            int topic_sort = 0;
            int goods_sort = 0;
            int auction_sort = 0;
            int second_sort = 0;
            if (modelIndex != null && modelIndex.getIndex_recommen() != null) {
                for (int i = 0; i < modelIndex.getIndex_recommen().size(); i++) {
                    switch (modelIndex.getIndex_recommen().get(i).getType()) {
                        case "archives":
                            archives_sort = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "interest":
                            interest_sort = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "brand":
                            int brand_sort = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "topic":
                            topic_sort = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "goods":
                            goods_sort = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "auction":
                            auction_sort = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "second":
                            second_sort = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                    }
                }
            }
            // Archives go on the page equal to their sort: index 8 when that page is 1, else index
            // 5, and only if the list already has that many items. Example: sort 2 puts the card
            // at index 5 of page two.
            if ("recommend_list".equals(type) && mPage == archives_sort && modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_archives())) {
                List<SociaxItem> recommend_archives = new ArrayList<>();
                recommend_archives.addAll(modelIndex.getRecommend_archives());
                WeiboBean archive_weiboBean = new WeiboBean(recommend_archives, true);
                int archive_position = archives_sort == 1 ? 8 : 5;
                if (!NullUtil.isListEmpty(list) && list.size() >= archive_position) {
                    list.add(archive_position, archive_weiboBean);
                    modelIndex.setRecommend_archives(null);
                }
            }
            // Same page and index rule as archives, for the recommended circles.
            if ("recommend_list".equals(type) && mPage == interest_sort && modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_weiba())) {
                WeiboBean recommend_weiba_bean = new WeiboBean(modelIndex.getRecommend_weiba());
                int archive_position = interest_sort == 1 ? 8 : 5;
                if (!NullUtil.isListEmpty(list) && list.size() >= archive_position) {
                    list.add(archive_position, recommend_weiba_bean);
                    modelIndex.setRecommend_weiba(null);
                }
            }
            // Cards inserted later at the same index push earlier ones right. Example: archives
            // and topic both with sort 1 give topic at index 8 and archives at 9.
            if ("recommend_list".equals(type) && mPage == topic_sort && modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_topic())) {
                List<SociaxItem> recommend_topic = new ArrayList<>();
                recommend_topic.addAll(modelIndex.getRecommend_topic());
                WeiboBean topic_weiboBean = new WeiboBean(recommend_topic, true);
                int topic_position = topic_sort == 1 ? 8 : 5;
                if (!NullUtil.isListEmpty(list) && list.size() >= topic_position) {
                    list.add(topic_position, topic_weiboBean);
                    modelIndex.setRecommend_topic(null);
                }
            }
            // Same rule for mall goods; the group is cleared only when the list was long enough to
            // take it.
            if ("recommend_list".equals(type) && mPage == goods_sort && modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_mall_goods())) {
                List<SociaxItem> recommend_mall_goods = new ArrayList<>();
                recommend_mall_goods.addAll(modelIndex.getRecommend_mall_goods());
                WeiboBean mall_weiboBean = new WeiboBean(recommend_mall_goods, true);
                int mall_position = goods_sort == 1 ? 8 : 5;
                if (!NullUtil.isListEmpty(list) && list.size() >= mall_position) {
                    list.add(mall_position, mall_weiboBean);
                    modelIndex.setRecommend_mall_goods(null);
                }
            }
            // Same rule for auction goods.
            if ("recommend_list".equals(type) && mPage == auction_sort && modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_auction_goods())) {
                List<SociaxItem> recommend_auction_goods = new ArrayList<>();
                recommend_auction_goods.addAll(modelIndex.getRecommend_auction_goods());
                WeiboBean auction_weiboBean = new WeiboBean(recommend_auction_goods, true);
                int auction_position = auction_sort == 1 ? 8 : 5;
                if (!NullUtil.isListEmpty(list) && list.size() >= auction_position) {
                    list.add(auction_position, auction_weiboBean);
                    modelIndex.setRecommend_auction_goods(null);
                }
            }
            // Same rule for shop goods, the last card group inserted.
            if ("recommend_list".equals(type) && mPage == second_sort && modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_shop_goods())) {
                List<SociaxItem> recommend_shop_goods = new ArrayList<>();
                recommend_shop_goods.addAll(modelIndex.getRecommend_shop_goods());
                WeiboBean shop_weiboBean = new WeiboBean(recommend_shop_goods, true);
                int auction_position = second_sort == 1 ? 8 : 5;
                if (!NullUtil.isListEmpty(list) && list.size() >= auction_position) {
                    list.add(auction_position, shop_weiboBean);
                    modelIndex.setRecommend_shop_goods(null);
                }
            }

            // Friend and news feeds page by feed_id; other feeds by post_id plus hot_index. If the
            // last item's id is 0 and the list has more than two items, the second-to-last id is
            // used; otherwise maxId stays 0 and the next request is sent as a first page.
            if ("friend".equals(type) || "news".equals(type) || "news_tuijanchi".equals(type) || "news_zuixin".equals(type)) {
                maxId = list.get(list.size() - 1).getFeed_id();
                if (maxId == 0 && list.size() > 2) {
                    maxId = list.get(list.size() - 2).getFeed_id();
                }
            } else {
                maxId = list.get(list.size() - 1).getPost_id();
                if (maxId == 0 && list.size() > 2) {
                    maxId = list.get(list.size() - 2).getPost_id();
                }
                max_hot_index = list.get(list.size() - 1).getHot_index();
            }
            // Prepend mode: the new page goes on top and the first old item is flagged as a
            // section start. Example: ten new items over thirty old ones flag index 10.
            if (isAddHeader && isRefresh) {
                weiboList.addAll(0, list);
                if (weiboList.size() > 0) {
                    for (WeiboBean weiboBean : weiboList) {
                        weiboBean.setFirstInPart(false);
                    }
                    if (weiboList.size() > list.size()) {
                        weiboList.get(list.size()).setFirstInPart(true);
                    }
                }
            } else {
                // A refresh replaces the list; load-more appends to it.
                if (isRefresh) {
                    weiboList.clear();
                }
                weiboList.addAll(list);
            }
            if ("news".equals(type) || "news_tuijanchi".equals(type) || "news_zuixin".equals(type)) {
                EventBus.getDefault().post(new EventBean());
            }
            if ("friend".equals(type)) {
                EventBus.getDefault().post(new EventBean());
                // For the friend feed, the newest feed_id is saved both in FragmentYuQuan's static
                // fields and in preferences under its key, as the reference point for new-follow
                // checks.
                FragmentYuQuan.useCacheMaxId = false;
                FragmentYuQuan.realTimeMaxId = weiboList.get(0).getFeed_id();
                PreferenceUtils.putInt(FragmentYuQuan.home_friend_key, weiboList.get(0).getFeed_id());//关注key
                if (FragmentYuQuan.needStartTimer) {
                    EventBus.getDefault().post(new EventFollow());
                }
            }
            // Advanced only after the cursors are taken, so the next request asks for the
            // following page and the card rules see the new page number.
            mPage++;
            mAdapter.changeMode(YfListMode.MODE_DATA);
            // Once a head row has been set, hasHead stays true, and the scroll handler keeps
            // shifting positions by one.
            if (!NullUtil.isListEmpty(bigVUsers)) {
                mAdapter.setHeadData(bigVUsers);
                hasHead = true;
            }

            // Top posts and tab info are pushed to the adapter on every non-empty page, not just
            // the first.
            if (bundleYuQuan != null) {
                setTopWeibo(bundleYuQuan);  //设置置顶微博
                mAdapter.setYuQuanTab(bundleYuQuan.getWeiba_name(), bundleYuQuan.getTab_title(), apiUrl);
            }
            if (!NullUtil.isStringEmpty(type) && "recommend_list".equals(type)) {//首页推荐
                mAdapter.setAppendWeibo("", 5);
            }
        } else {
            if ("friend".equals(type) || "news_tuijanchi".equals(type) || "news_zuixin".equals(type) && mActivity instanceof ActivityHome) {
                EventBus.getDefault().post(new EventBean());
            }
            // An empty response ends paging: the "no more" footer (MODE_FOOTER_VIEW1) is shown and onLoadMore
            // stops. The empty-state mode (MODE_EMPTY) is used only when nothing has loaded yet.
            if (maxId == 0 || mPage == 1) {
                mAdapter.changeMode(YfListMode.MODE_EMPTY);
            }
            mAdapter.addFooter(YfListMode.MODE_FOOTER_VIEW1);
            mNoMoreData = true;
        }
    }

    /**
     * Must be set before the target page loads; cards already inserted are removed from it, so a
     * new ModelIndex is needed to show them again.
     */
    public void setModelIndex(ModelIndex modelIndex) {
        this.modelIndex = modelIndex;
    }

    public void setData(List<WeiboBean> list) {
        // Treats the given list as a fresh page one: all cursors and the no-more flag are reset,
        // the no-more footer is removed, and the list goes through the same ad routing as a
        // network page.
        isRefresh = true;
        maxId = 0;
        mPage = 1;
        insertPage = 3;
        max_hot_index = 0;
        mNoMoreData = false;
        if (mAdapter != null) {
            mAdapter.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
        }
        if ("recommend_list".equals(type) || (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title())))) {
            getInsertAds(list);
        } else {
            addAllWeibo(list);
        }
    }

    /**
     * Top posts are shown only on the "最新" tab with a non-empty weiba_top; setting hasHead makes
     * the scroll handler treat adapter position 0 as a header.
     */
    public void setTopWeibo(BundleYuQuan bundleYuQuan) {
        if (bundleYuQuan != null && !NullUtil.isListEmpty(bundleYuQuan.getWeiba_top()) && "最新".equals(bundleYuQuan.getTab_title())) {
            hasHead = true;
            mAdapter.setTopWeiboList(bundleYuQuan.getWeiba_top());
        }
    }

    @Override
    public void toRefresh() {
        if (mAdapter != null) {
            mAdapter.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
        }
        mNoMoreData = false;
        isRefresh = true;
        if (isAddHeader) {
        } else {
            maxId = 0;
            mPage = 1;
            insertPage = 3;
            max_hot_index = 0;
        }
        loadData();
    }

    @Override
    public void onLoadMore() {
        if (!mNoMoreData) {
            if (isPrestrain) {
                isRefresh = false;
                if (mAdapter != null) {
                    mAdapter.addFooter(YfListMode.MODE_FOOTER_VIEW);
                }
                loadData();
            }
        }
    }

    public void setOnScrollListener(OnHomeScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean weiboBean) {
        if (mAdapter != null) {
            if (weiboBean.getEventBusType() == 46) {
                for (WeiboBean weiboBean1 : weiboList) {
                    if (weiboBean.getPost_id() == 0) {
                        if (weiboBean.getSid() == weiboBean1.getSid()) {
                            int itemForPosition = mAdapter.getItemForPosition(weiboBean1);
                            mAdapter.setItem(itemForPosition, weiboBean);
                        }
                    } else {
                        if (weiboBean.getPost_id() == weiboBean1.getPost_id()) {
                            int itemForPosition = mAdapter.getItemForPosition(weiboBean1);
                            mAdapter.setItem(itemForPosition, weiboBean);
                        }
                    }
                }
            }
            if (weiboBean.getEventBusType() == 20) {
                deleteFromView(weiboBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTabData(HomeTabBean tabBean) {
        //动态设置类别标题
        if (mAdapter != null && !NullUtil.isStringEmpty(type)) {
            mAdapter.setTabTitle(tabBean.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeibo(ModelDraft modelDraft) {
        doAutoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAll(ModelUser modelUser) {
        if (weiba_id == 0) {
            doAutoRefresh();
        }
    }

    public void doAutoRefresh() {
        // isRefresh is set before the adapter starts its refresh, so the page that comes back
        // replaces the list instead of being appended.
        isRefresh = true;
        if (mAdapter != null) {
            mAdapter.doAutoRefresh();
        }
    }


    private void loadFinish() {
        // Ends both the pull-to-refresh and load-more indicators; called at the start of
        // addAllWeibo and from every error path.
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(YfListMode.MODE_FOOTER_VIEW);
        }
        loadMoreRecyclerView.notifyMoreFinish(true);
    }

    private void deleteFromView(WeiboBean weiboBean) {
        // Removes through the iterator, because removing from the list inside a for-each would
        // throw ConcurrentModificationException. All matches are removed, with a full redraw after
        // each one.
        Iterator<WeiboBean> it = mAdapter.getData().iterator();
        while (it.hasNext()) {
            WeiboBean weiboBean1 = it.next();
            if (weiboBean.getPost_id() == 0) {
                if (weiboBean.getSid() == weiboBean1.getSid()) {
                    it.remove();
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (weiboBean.getPost_id() == weiboBean1.getPost_id()) {
                    it.remove();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered once teardown starts.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setTotalDy(int totalDy) {
        // Lets the host set the running scroll sum that the back-to-top toggle compares with the
        // window height.
        this.totalDy = totalDy;
    }

    public void getWeiBoAd(final List<WeiboBean> weibos) {
        // Only recommend_list requests an in-feed ad; other feeds go straight to addAllWeibo. On
        // page one the ad cursor restarts, and a returned ad is placed at index 6, counting any
        // entry getInsertAds already put at index 1, provided the list has at least six items.
        if ("recommend_list".equals(type)) {
            if (mPage == 1) {
                max_id_ad = 0;
                adPage = 1;
            }
            Map<String, String> params = new HashMap<>();
            if (weiba_id != 0) {
                params.put("weiba_id", weiba_id + "");
            }
            params.put("max_id", max_id_ad + "");
            params.put("page", adPage + "");
            OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weibo", "getAdPost"}, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject response) {
                    // The ad cursor advances only on a non-null ad; addAllWeibo runs whether the
                    // ad call succeeds, fails or returns nothing, so the page is never dropped.
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        BaseResponse<WeiboBean> baseResponse = JsonUtil.getInstance().getDataObject(response, WeiboBean.class);
                        if (baseResponse.getData() != null) {
                            WeiboBean weiboBean = baseResponse.getData();
                            if (weiboBean != null) {
                                max_id_ad = weiboBean.getFeed_id();
                                adPage = adPage + 1;
                                if (!NullUtil.isListEmpty(weibos) && weibos.size() >= 6) {
                                    weibos.add(6, weiboBean);
                                }
                            }
                        }
                    }
                    addAllWeibo(weibos);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    addAllWeibo(weibos);
                }

            });
        } else {
            addAllWeibo(weibos);
        }
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    private void getInsertAds(final List<WeiboBean> weibos) {
        // Page one of the recommend feed is cached as JSON before any ad is inserted, for
        // loadData's 900-second reuse, along with any cards added by earlier passes.
        if ("recommend_list".equals(type) && mPage == 1) {
            PreferenceUtils.put("home_json", UnitSociax.parseBeanOrListToJson(weibos));
        }
        // With mPage at 0 or below and no circle bundle, the other-advert request is skipped and
        // only getWeiBoAd runs.
        if (mPage <= 0 && bundleYuQuan == null) {
            getWeiBoAd(weibos);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("position", weiba_id > 0 ? "3" : "2");
            // The chosen city is sent, or "全国" when none is stored.
            String current_city = !NullUtil.isStringEmpty(PrefUtils.getCurrentCity()) ? PrefUtils.getCurrentCity() : "全国";//当前选择的城市加上传
            params.put("city_name", current_city);
            params.put("app_startup_num", String.valueOf(System.currentTimeMillis()));
            if (weiba_id > 0) {
                params.put("weiba_id", weiba_id + "");
            }
            if ("recommend_list".equals(type)) {
                // refresh_num is the page number for the first three pages and "0" after that.
                // Example: page 2 sends "2", page 5 sends "0".
                String refresh_num = mPage > 3 ? "0" : mPage + "";
                params.put("refresh_num", refresh_num);
            }
            OKhttpUtils.getInstance().doPost(mActivity, InterfaceUrl.getOtherAdvert, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject response) {
                    BaseResponse<ModelStartAds> baseResponse = JsonUtil.getInstance().getDataObject(response, ModelStartAds.class);
                    // An ad is built only when plan_ideas is non-empty and inserted at index 1 of
                    // a non-empty list; success or failure, the chain goes on to getWeiBoAd.
                    if (baseResponse.getData() != null && !NullUtil.isListEmpty(baseResponse.getData().getPlan_ideas())) {
                        ModelStartAds modelStartAds = baseResponse.getData();
                        WeiboBean weiboBean = new WeiboBean(modelStartAds);
                        if (!NullUtil.isListEmpty(weibos) && weibos.size() >= 1) {
                            weibos.add(1, weiboBean);
                        }
                    }
                    getWeiBoAd(weibos);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    getWeiBoAd(weibos);
                }
            });
        }
    }

    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public AdapterCommonWeiBoRecyclerView getMAdapter() {
        return mAdapter;
    }

    @Override
    public View getScrollableView() {
        return loadMoreRecyclerView;
    }

    public RecyclerView getRecyclerView() {
        return loadMoreRecyclerView;
    }
}
