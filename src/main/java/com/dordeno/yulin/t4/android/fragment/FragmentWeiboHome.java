/*
 * Shows a two-column staggered feed of posts, fills it page by page from one endpoint, and merges
 * adverts and recommendation blocks into each page before display. loadData picks the page source:
 * a list handed in through a setter, the cached recommend JSON, a preset home list, or a POST
 * carrying maxId, mPage and max_hot_index. Each page then flows through getInsertAds (advert at
 * index 1), getWeiBoAd (ad post at index 6, recommend tab only) and addAllWeibo, though some tabs
 * skip straight to addAllWeibo. addAllWeibo inserts the remaining blocks, advances the paging
 * cursors, appends to weiboList and refreshes the adapter. While scrolling, the fragment starts
 * and stops the visible video advert and keeps its position in the Thinksns globals. EventBus is
 * registered in onCreate and unregistered in onDestroy; its subscribers update, delete or reload
 * posts.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.dordeno.yulin.t4.adapter.AdapterHomeWeiBoBaseQuickByGrid;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.LastPositionListener;
import com.dordeno.yulin.t4.android.interfaces.OnHomeScrollListener;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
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
 * 圈子帖子 （根据type自动获取数据）
 */
public class FragmentWeiboHome extends HeaderViewPagerFragment {

    /**
     * Backing list given to the adapter in initView. addAllWeibo appends each page to it and
     * clears it first when isRefresh is set; updateWeibo searches it for edited posts.
     */
    private List<WeiboBean> weiboList = new ArrayList<>();
    private EmptyLayout empty_layout_weibo;
    private RecyclerView recyclerView;
    private AdapterHomeWeiBoBaseQuickByGrid mAdapter;
    /**
     * Set to true by doAutoRefresh and setData, and to false by onLoadMore. addAllWeibo clears
     * weiboList only when it is true, so old rows stay on screen until the fresh page arrives.
     */
    private boolean isRefresh = false;

    /**
     * addAllWeibo sets it from the last nonzero id of each appended page. It also inserts the
     * circle topic item only while this is still 0, which means only on the first page after a
     * reset.
     */
    protected int maxId = 0;//获取最新的数据时该参数给0，获取历史数据给weibo的id
    /**
     * Starts at 1 and goes up by one after each non-empty page in addAllWeibo. It decides cache
     * use, the advert refresh_num, the ad-post cursor reset, and which page each recommendation
     * block lands on.
     */
    protected int mPage = 1;//当前Page值
    /**
     * Gate for onLoadMore. addAllWeibo and every failure path open it. The scroll preload closes
     * it after firing, so that path requests at most one page per opening; the adapter's load-more
     * callback leaves it as it is.
     */
    private boolean isPrestrain = false;
    private String type;
    private int weiba_id; //该圈子的id
    private String sp_num;
    /**
     * Holds the recommend-tab JSON read back in loadData; getInsertAds writes page 1 of that tab
     * under the same preference key.
     */
    private String home_json;
    private OnScrollDYListener onScrollDYListener;
    /**
     * addAllWeibo takes it from hot_index of the last item of each non-follow page, and it is sent
     * back as max_hot_index. It is reset to 0 together with maxId.
     */
    private int max_hot_index; //用于热点列表分页加载

    public void setOnScrollDYListener(OnScrollDYListener onScrollDYListener) {
        this.onScrollDYListener = onScrollDYListener;
    }

    /**
     * Circle-stamp variant: loadData sends stamp_id only when type is "stamp_list", so the value
     * is ignored for any other type.
     */
    public static FragmentWeiboHome newInstance(String type, String api_url, int stamp_id) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putString("apiUrl", api_url);
        arguments.putInt("stamp_id", stamp_id);

        FragmentWeiboHome fragment = new FragmentWeiboHome();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * showHeadPadding is handed to the adapter constructor in initView, so it only takes effect if
     * it is set before the view is built.
     */
    public static FragmentWeiboHome newInstance(String type, String api_url, boolean isShowRadius) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putString("apiUrl", api_url);
        arguments.putBoolean("showHeadPadding", isShowRadius);

        FragmentWeiboHome fragment = new FragmentWeiboHome();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Circle variant with no type argument: type stays null, so the response is parsed by the
     * generic branch. weiba_id also switches the advert position to "3" and is sent as the circle
     * id.
     */
    public static FragmentWeiboHome newInstance(int id, String api_url) {
        Bundle arguments = new Bundle();
        arguments.putInt("weiba_id", id);
        arguments.putString("apiUrl", api_url);

        FragmentWeiboHome fragment = new FragmentWeiboHome();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View getScrollableView() {
        // Null until initView has run.
        return recyclerView;
    }

    private int stamp_id;
    private String apiUrl;
    private ModelIndex modelIndex;
    private BundleYuQuan bundleYuQuan;

    /**
     * When the tab title is "最新" or "最热", pages go through the advert request. The same bundle
     * also supplies the inserted topic, the pinned posts and the tab info given to the adapter.
     */
    public void setBundleYuQuan(BundleYuQuan bundleYuQuan) {
        this.bundleYuQuan = bundleYuQuan;
    }

    /**
     * Preset first page. loadData copies it, shows the copy and then clears this list. Because the
     * setter stores the caller's list itself, the caller's list is emptied too and later loads go
     * to the network.
     */
    private List<WeiboBean> weiboBeans = new ArrayList<>();
    /**
     * Like weiboBeans, but loadData uses it only on page 1 and only after the cached-JSON path has
     * been ruled out. It is then cleared in the same way.
     */
    private List<WeiboBean> weiboBeansHome = new ArrayList<>();

    public void setWeiboBeans(List<WeiboBean> weiboBeans) {
        this.weiboBeans = weiboBeans;
    }

    public void setWeiboBeansHome(List<WeiboBean> weiboBeansHome) {
        this.weiboBeansHome = weiboBeansHome;
    }

    private boolean showHeadPadding;

    public void setShowHeadPadding(boolean showHeadPadding) {
        this.showHeadPadding = showHeadPadding;
    }

    /**
     * Missing keys fall back to Bundle defaults: stamp_id and weiba_id 0, showHeadPadding false,
     * and null for type and apiUrl. A null type makes every type comparison below fail.
     */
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
        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weibo_home;
    }

    /**
     * Builds the list view and raises isInit only after the adapter and its listeners exist.
     * addAllWeibo and the response handlers use mAdapter and empty_layout_weibo without null
     * checks, so this must run before any load completes.
     */
    @Override
    public void initView() {
        empty_layout_weibo = (EmptyLayout) findViewById(R.id.empty_layout);
        empty_layout_weibo.setErrorType(EmptyLayout.NETWORK_LOADING);

        recyclerView = (RecyclerView) findViewById(R.id.rlm_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        //瀑布流布局
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // adapter 展示
        mAdapter = new AdapterHomeWeiBoBaseQuickByGrid(mActivity, weiboList, type, showHeadPadding);
        recyclerView.setAdapter(mAdapter);

        // When the adapter reports the last position, the list jumps back to the top and reloads
        // from page 1 through doAutoRefresh.
        mAdapter.setLastPositionListener(new LastPositionListener() {
            @Override
            public void loadMoreData() {
                recyclerView.scrollToPosition(0);
                doAutoRefresh();
            }
        });
        //加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, recyclerView);
        //initView完毕
        isInit = true;
        //去加载数据
        isCanLoadData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The restore is posted rather than run inline. It puts back the adapter's play position
        // from the Thinksns globals for the recommend tab, or for the circle whose id matches
        // Thinksns.getWeibaId(). The hosting activity chooses between the detail slot and the
        // home-tab slot.
        new Handler().post(() -> {
            if (mAdapter != null) {
                if ("recommend_list".equals(type)) {//主页推荐tab
                    mAdapter.setPlayPosition(Thinksns.getRecommendPlayPosition());
                } else if (weiba_id == Thinksns.getWeibaId()) {//圈子
                    if (mActivity instanceof ActivityInterestQuanDetail) { //圈子详情
                        mAdapter.setPlayPosition(Thinksns.getQuanDetailPlayPosition());
                    } else { //主页圈子tab
                        mAdapter.setPlayPosition(Thinksns.getQuanPlayPosition());
                    }
                }
            }
        });
    }

    /**
     * Same restore as onResume, but run when the fragment becomes visible again after being
     * hidden; hiding it changes nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            new Handler().post(() -> {
                if (mAdapter != null) {
                    if ("recommend_list".equals(type)) {//主页推荐tab
                        mAdapter.setPlayPosition(Thinksns.getRecommendPlayPosition());
                    } else if (weiba_id == Thinksns.getWeibaId()) {//圈子
                        if (mActivity instanceof ActivityInterestQuanDetail) { //圈子详情
                            mAdapter.setPlayPosition(Thinksns.getQuanDetailPlayPosition());
                        } else { //主页圈子tab
                            mAdapter.setPlayPosition(Thinksns.getQuanPlayPosition());
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every video if any of the three global play slots holds a position other than
        // -1, the value stored when nothing is playing.
        if (Thinksns.getRecommendPlayPosition() != -1 || Thinksns.getQuanPlayPosition() != -1 || Thinksns.getQuanDetailPlayPosition() != -1) {
            Jzvd.releaseAllVideos();
        }

    }

    /**
     * 得到最小的位置
     *
     * @param positions
     * @return
     */
    private int getMinPositions(int[] positions) {
        int size = positions.length;
        int minPosition = Integer.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            minPosition = Math.min(minPosition, positions[i]);
        }
        return minPosition;
    }

    /**
     * Counterpart of getMinPositions: {5, 6} gives 6. It returns -1 when the spans report no
     * visible row.
     */
    private int getMaxPosition(int[] positions) {
        int size = positions.length;
        int maxPosition = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            maxPosition = Math.max(maxPosition, positions[i]);
        }
        return maxPosition;
    }

    /**
     * One scroll listener handles four jobs: the back-to-top button, forwarding dy to both scroll
     * listeners, starting or stopping the visible video advert, and preloading the next page.
     */
    @Override
    public void initListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // totalDy adds up every dy since the last setTotalDy, so the top button shows once
                // the list has moved more than one window height from that point.
                totalDy += dy;
                if (mActivity instanceof ToggleTopBtnInterface) {
                    ((ToggleTopBtnInterface) mActivity).onToggleTopBtn(totalDy > UnitSociax.getWindowHeight(mActivity));
                }

                if (onScrollListener != null) {
                    onScrollListener.scrollY(dy);
                }
                if (mAdapter != null) {
                    LogUtil.print("首页帖子滑动" + "dx=" + dx + ",dy=" + dy);

                    // Only a clear downward move of more than 20 px calls cancelZheZhao; small
                    // jitters and upward scrolls leave it alone.
                    if (dy > 20) {
                        mAdapter.cancelZheZhao();
                    }
                    if (onScrollDYListener != null) {
                        onScrollDYListener.onScrollDY(dy);
                    }
                    //用于判断列表滑动到最下方预加载数据
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] first = new int[layoutManager.getSpanCount()];
                    int firstPosition = getMinPositions(
                            layoutManager.findFirstVisibleItemPositions(first));


                    StaggeredGridLayoutManager layoutManager2 = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] last = new int[layoutManager2.getSpanCount()];
                    int lastPosition = getMaxPosition(
                            layoutManager2.findLastVisibleItemPositions(last));
                    // NO_POSITION (-1) from an empty screen is clamped so it can serve as the
                    // subList start.
                    if (firstPosition < 0) {
                        firstPosition = 0;
                    }
                    int endPosition;
                    // Keeps the subList end within the data size, because subList throws when its
                    // end is greater than size(), and not below the start (lastPosition is -1 when
                    // nothing is visible). The end is exclusive, so the scan covers firstPosition
                    // through endPosition - 1.
                    if (lastPosition >= mAdapter.getData().size()) {
                        // Adapter positions can run past getData().size(), for example onto a
                        // load-more row. With first 4, last 9 and 8 data items, end becomes 8 and
                        // the scan covers 4 to 7.
                        endPosition = mAdapter.getData().size();
                    } else {
                        // lastPosition is -1 when nothing is visible (an empty list): no range then.
                        endPosition = Math.max(lastPosition + 1, firstPosition);
                    }
                    // No row on screen gives -1.
                    endPosition = Math.max(endPosition, firstPosition);
                    //在可见范围内查找视频广告
                    for (WeiboBean weiboBean : mAdapter.getData().subList(firstPosition, endPosition)) {
                        if (weiboBean == null) continue;
                        ModelStartAds model = weiboBean.getInsert_ads();
                        if (model != null) {
                            if (model.getAttach_type() == 2) {
                                playPositionReady = mAdapter.getData().indexOf(weiboBean);
                                LogUtil.d("playPositionReady", "playPositionReady-----" + playPositionReady);
                                break;
                            }
                        }

                    }
                    // The recorded advert is on screen, so it becomes the play position. That
                    // position is stored in the recommend slot, or in a circle slot for the 最新 and
                    // 最热 tabs only, which is the same slot onResume reads back.
                    if (playPositionReady < endPosition && playPositionReady >= firstPosition) {
                            LogUtil.d("项在屏幕中可见不？", "项在屏幕中可见=========");
                            // Already playing this item: nothing to start. The preload check
                            // further down still runs for this scroll event.
                            if (playPosition != playPositionReady) {
                            LogUtil.d("播放的状态？", "开始播放");
                            mAdapter.setPlayPosition(playPositionReady);
                            playPosition = playPositionReady;
                            if ("recommend_list".equals(type)) {
                                Thinksns.setRecommendPlayPosition(playPosition);
                            } else {
                                //圈子最新/最热tab播放
                                if (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title()))) {
                                    if (mActivity instanceof ActivityInterestQuanDetail) {
                                        Thinksns.setQuanDetailPlayPosition(weiba_id, playPosition);
                                    } else {
                                        Thinksns.setQuanPlayPosition(weiba_id, playPosition);
                                    }
                                }
                            }
                            }
                        } else {
                            LogUtil.d("项在屏幕中可见不？", "不可见++++++++++");
                            // The advert that was playing has left the screen, so every video is
                            // released and -1 is stored as "none" in the matching slot. If the
                            // playing advert is not the one last recorded, nothing happens.
                            if (playPosition == playPositionReady) {
                                    LogUtil.d("播放的状态？", "停止播放");
                                    Jzvd.releaseAllVideos();
                                    //设置播放位置为无
                                    playPosition = -1;
                                    if ("recommend_list".equals(type)) {
                                        Thinksns.setRecommendPlayPosition(playPosition);
                                    } else {
                                        //圈子最新/最热tab播放
                                        if (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title()))) {
                                            if (mActivity instanceof ActivityInterestQuanDetail) {
                                                Thinksns.setQuanDetailPlayPosition(weiba_id, playPosition);
                                            } else {
                                                Thinksns.setQuanPlayPosition(weiba_id, playPosition);
                                            }
                                        }
                                    }
                                LogUtil.print("最后一个可见广告release了");
                            }
                        }

                    // Preload fires only when the last visible row is exactly itemCount - 5 during
                    // a downward scroll. With 30 rows, that is when row 25 is the last one
                    // visible; a fling that skips that row does not trigger it.
                    if (lastPosition == mAdapter.getItemCount() - 5 && dy > 0) {
                        if (isPrestrain) {
                            onLoadMore();
                            isPrestrain = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    private JsonResponseHandler mMoreResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // The response shape depends on type. Follow (when logged in) reads user_list and
            // feed_list under data; the news types read feed_list; the stamp and help lists read
            // post_list; any other type reads the top-level data array.
            try {
                List listData;
                if ("friend".equals(type) && Thinksns.isLogin()) {
                    //关注列表，带推荐用户
                    bigVUsers = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "user_list", UserInfoBean.class);
                    listData = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "feed_list", WeiboBean.class);
                    mAdapter.setTabTitle("关注");
                } else if ("news".equals(type) || "news_tuijanchi".equals(type) || "news_zuixin".equals(type)) {
                    listData = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "feed_list", WeiboBean.class);
                    if ("news_tuijanchi".equals(type)) {
                        mAdapter.setTabTitle("最新有加入推荐池");
                    } else if ("news_zuixin".equals(type)) {
                        mAdapter.setTabTitle("最新的列表");
                    }
                } else if ("stamp_list".equals(type) || "help_list".equals(type)) {
                    if ("stamp_list".equals(type)) {
                        // The raw data object of the stamp list is posted on EventBus before the
                        // posts are parsed.
                        EventBus.getDefault().post(response.getJSONObject("data"));
                    }
                    listData = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "post_list", WeiboBean.class);
                } else {
                    listData = (List) JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                }
                // Same routing as in loadData and setData: the recommend tab always goes through
                // the advert request, and other tabs only for the circle 最新 and 最热 tabs.
                if (!"recommend_list".equals(type)) {
                    if (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title()))) {
                        getInsertAds(listData);
                    } else {
                        addAllWeibo(listData);
                    }
                } else {
                    getInsertAds(listData);
                }
            } catch (Exception e) {
                // A parse error is handled like a failed request: the gate reopens, the adapter
                // shows a load-more failure, and the loading layout is hidden.
                e.printStackTrace();
                isPrestrain = true;
                mAdapter.loadMoreFail();
                empty_layout_weibo.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            isPrestrain = true;
            mAdapter.loadMoreFail();
            empty_layout_weibo.setErrorType(EmptyLayout.HIDE_LAYOUT);
            ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);
            // Because && binds tighter than ||, the ActivityHome check applies only to
            // "news_zuixin"; "friend" and "news_tuijanchi" post the event in any host.
            if ("friend".equals(type) || "news_tuijanchi".equals(type) || "news_zuixin".equals(type) && mActivity instanceof ActivityHome) {
                EventBus.getDefault().post(new EventBean());
            }
        }
    };

    @Override
    protected void loadData() {
        //已有外部传入的数据时直接展示
        if (!NullUtil.isListEmpty(weiboBeans)) {
            List<WeiboBean> list = new ArrayList<>();
            list.addAll(weiboBeans);
            if (!"recommend_list".equals(type)) {
                if (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title()))) {
                    getInsertAds(list);
                } else {
                    addAllWeibo(list);
                }
            } else {
                getInsertAds(list);
            }
            weiboBeans.clear();
            return;
        }
        home_json = PreferenceUtils.getString("home_json", "");
        String refreshTime = PreferenceUtils.getString("home_refresh_time", "");
        //距上次刷新的秒数
        String interval = !NullUtil.isStringEmpty(refreshTime) ? Arith.sub("" + System.currentTimeMillis() / 1000L, refreshTime) : "0";
        // The cache is used only on the first entry to the home recommend tab, on page 1, when the
        // JSON is non-empty and less than 900 seconds (15 minutes) old. Clearing isFirstInHome
        // makes this a one-time path until that flag is set again.
        if (Thinksns.isFirstInHome && "recommend_list".equals(type) && mPage == 1 && !NullUtil.isStringEmpty(home_json) && Integer.parseInt(interval) < 900) {
            //15分钟内使用缓存的首页数据
            LogUtil.print("上次打开距离这次不超过15分钟");
            Type listType = new TypeToken<LinkedList<WeiboBean>>() {
            }.getType();
            getInsertAds(new Gson().fromJson(home_json, listType));
            Thinksns.isFirstInHome = false;
        } else {
            if (!NullUtil.isListEmpty(weiboBeansHome) && mPage == 1) {
                List<WeiboBean> list = new ArrayList<>();
                list.addAll(weiboBeansHome);
                if (!"recommend_list".equals(type)) {
                    if (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title()))) {
                        getInsertAds(list);
                    } else {
                        addAllWeibo(list);
                    }
                } else {
                    getInsertAds(list);
                }
                weiboBeansHome.clear();
                return;
            }
            // A new request sends max_id 0 and page 1 after a reset, and afterwards the cursors
            // that addAllWeibo took from the last page. The type parameter is always "loadmore".
            Map<String, String> maps = new HashMap<>();
            if ("stamp_list".equals(type)) {
                maps.put("stamp_id", String.valueOf(stamp_id));
            }
            maps.put("type", "loadmore");
            maps.put("max_id", String.valueOf(maxId));
            maps.put("max_hot_index", String.valueOf(max_hot_index));
            maps.put("page", String.valueOf(mPage));
            maps.put("count", String.valueOf(PAGE_SIZE));
            maps.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
            LogUtil.e("apiUrl=", apiUrl);
            // The rewritten URL is stored back into apiUrl, so the replacement is kept for every
            // later request.
            if ("recommend_list".equals(type) && apiUrl.indexOf("recommendTimeline_new") != -1) {
                apiUrl = apiUrl.replace("recommendTimeline_new", "recommendNew");
            }
            OKhttpUtils.getInstance().doPost(mActivity, apiUrl, maps, mMoreResponseHandler);
        }
    }

    /**
     * Index of the advert the adapter plays, or -1 after a release. It starts at 0.
     */
    private int playPosition;
    /**
     * -10 matches neither playPosition's initial 0 nor the -1 "none" value, so until a video
     * advert is found the scroll listener neither starts nor releases anything.
     */
    private int playPositionReady = -10;

    /**
     * 处理拿到的广告
     */
    private void getInsertAds(List<WeiboBean> list) {
        //缓存推荐列表第一页数据
        if ("recommend_list".equals(type) && mPage == 1) {
            PreferenceUtils.put("home_json", UnitSociax.parseBeanOrListToJson(list));
        }
        // The advert request is skipped only when mPage is at most 0 and no circle bundle is set.
        if (mPage <= 0 && bundleYuQuan == null) {
            getWeiBoAd(list);
        } else {
            HashMap<String, String> maps = new HashMap<>();
            //有圈子id时位置为3，否则为2
            maps.put("position", weiba_id > 0 ? "3" : "2");
            //传给广告的城市
            maps.put("city_name", !NullUtil.isStringEmpty(PrefUtils.getCurrentCity()) ? PrefUtils.getCurrentCity() : "全国");
            //毫秒数
            maps.put("app_startup_num", String.valueOf(System.currentTimeMillis()));
            if (weiba_id > 0) {
                //圈子id
                maps.put("weiba_id", "" + weiba_id);
            }
            if ("recommend_list".equals(type)) {//主页推荐tab
                // Pages 1 to 3 send their own number and any later page sends "0"; for example,
                // mPage 2 gives "2" and mPage 5 gives "0".
                maps.put("refresh_num", mPage > 3 ? "0" : ("" + mPage));
            }
            OKhttpUtils.getInstance().doPost(mActivity, InterfaceUrl.getOtherAdvert, maps, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, ModelStartAds.class);
                    if (baseResponse.getData() != null && !NullUtil.isListEmpty(((ModelStartAds) baseResponse.getData()).getPlan_ideas())) {
                        ModelStartAds modelStartAds = (ModelStartAds) baseResponse.getData();
                        WeiboBean weiboBean = new WeiboBean(modelStartAds);
                        //广告插到第二项
                        if (!NullUtil.isListEmpty(list) && list.size() >= 1) {
                            list.add(1, weiboBean);
                        }
                    }
                    getWeiBoAd(list);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    getWeiBoAd(list);
                }
            });

        }
    }

    /**
     * Cursor for the recommend-tab ad post: the feed_id of the last ad post received, with adPage
     * counting requests. getWeiBoAd resets both on page 1.
     */
    private int max_id_ad;
    private int adPage = 1;


    /**
     * On the recommend tab, requests one ad post and inserts it at index 6 when the page has at
     * least 6 items; that index also counts an advert already placed at index 1. Other types go
     * straight to addAllWeibo. Either callback continues to addAllWeibo.
     */
    public void getWeiBoAd(List<WeiboBean> list) {

        //判断当前页是第几页，如果是第一页，就重置广告分页
        if ("recommend_list".equals(type)) {
            if (mPage == 1) {
                max_id_ad = 0;
                adPage = 1;
            }
            Map<String, String> maps = new HashMap<>();
            if (weiba_id != 0) {
                maps.put("weiba_id", "" + weiba_id);
            }
            //获取广告帖子 第一个默认 0
            maps.put("max_id", "" + max_id_ad);
            maps.put("page", "" + adPage);
            OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weibo", "getAdPost"}, maps, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject obj) {
                    if (JsonUtil.getInstance().isSuccess(obj)) {
                        BaseResponse response = JsonUtil.getInstance().getDataObject(obj, WeiboBean.class);
                        if (response.getData() != null) {

                            WeiboBean model = (WeiboBean) response.getData();
                            if (model != null) {
                                max_id_ad = model.getFeed_id();
                                adPage++;
                                //获取到广告，插到第七项
                                if (!NullUtil.isListEmpty(list) && list.size() >= 6) {
                                    list.add(6, model);
                                }
                            }
                        }
                    }
                    addAllWeibo(list);
                }

                @Override
                public void onFailure(int i, String s) {
                    addAllWeibo(list);
                }
            });
        } else {
            addAllWeibo(list);
        }
    }

    private void addAllWeibo(List<WeiboBean> list) {
        // These run even for an empty page, so the gate reopens and the loading layout hides
        // whatever came back.
        isPrestrain = true;
        mHasLoadedOnce = true;
        empty_layout_weibo.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (!NullUtil.isListEmpty(list)) {
            //插帖话题
            if (bundleYuQuan != null && !NullUtil.isListEmpty(bundleYuQuan.getInsert_topic()) && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title())) && list.size() >= 3 && maxId == 0) {
                //第三条插入话题
                WeiboBean weiboBean = new WeiboBean(bundleYuQuan.getInsert_topic(), weiba_id);
                list.add(3, weiboBean);
            }
            //推荐列表
            if ("recommend_list".equals(type) && modelIndex != null && modelIndex.getLive_info() != null && (!NullUtil.isListEmpty(modelIndex.getLive_info()) || !NullUtil.isListEmpty(modelIndex.getTrailer_info()))) {
                //直播和预告片
                List<SociaxItem> listSociax = new ArrayList<>();
                if (!NullUtil.isListEmpty(modelIndex.getLive_info())) {
                    listSociax.addAll(modelIndex.getLive_info());
                }

                if (!NullUtil.isListEmpty(modelIndex.getTrailer_info())) {
                    listSociax.addAll(modelIndex.getTrailer_info());
                }
                //查找
                if (!NullUtil.isListEmpty(list) && list.size() >= 1) {
                    // Entry i is used on the page where mPage - i == 1, that is i = mPage - 1.
                    // Page 1 gets entry 0 and page 3 gets entry 2; pages past the list size get
                    // none. The chosen entry goes in at index 1, which moves an advert placed
                    // there to index 2.
                    for (int i = 0; i < listSociax.size(); i++) {
                        int p = mPage - i;

                        if (p == 1 && !NullUtil.isListEmpty(list) && list.size() >= 1) {
                            List<SociaxItem> list_s = new ArrayList<>();
                            list_s.add(listSociax.get(i));
                            list.add(1, new WeiboBean(list_s, true));
                            break;
                        }
                    }

                }
            }
            //推荐列表插轮播广告
            if ("recommend_list".equals(type) && mPage == 1 && modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_slide_info())) {
                List<SociaxItem> list_banner = new ArrayList<>();
                list_banner.addAll(modelIndex.getRecommend_slide_info());
                WeiboBean weiboBean = new WeiboBean(list_banner, true);
                if (!NullUtil.isListEmpty(list) && list.size() >= 7) {
                    list.add(7, weiboBean);
                    modelIndex.setRecommend_slide_info(null);
                }
            }
            //根据返回的带权重的列表填充数据
            //推荐文章，推荐兴趣圈，推荐问答，推荐品牌，推荐商城商品，推荐拍卖商品，推荐2手交易商品
            int archives = 0, weiba = 0, topic = 0, mallGoods = 0, auctionGoods = 0, shop = 0;
            if (modelIndex != null && modelIndex.getIndex_recommen() != null) {
                for (int i = 0; i < modelIndex.getIndex_recommen().size(); i++) {
                    switch (modelIndex.getIndex_recommen().get(i).getType()) {
                        case "archives":
                            archives = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "interest":
                            weiba = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "topic":
                            topic = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "brand":
                            int brand = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "goods":
                            mallGoods = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "auction":
                            auctionGoods = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                        case "second":
                            shop = modelIndex.getIndex_recommen().get(i).getPosition();
                            break;
                    }
                }
            }
            //推荐列表插推荐文章（第一次）
            if ("recommend_list".equals(type) && mPage == archives) {
                if (modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_archives())) {
                    List<SociaxItem> list_live = new ArrayList<>();
                    list_live.addAll(modelIndex.getRecommend_archives());
                    WeiboBean weiboBean = new WeiboBean(list_live, true);
                    int index;
                    if (archives == 1) {
                        index = 8;
                    } else {
                        index = 5;
                    }
                    if (!NullUtil.isListEmpty(list) && list.size() >= index) {
                        list.add(index, weiboBean);
                        modelIndex.setRecommend_archives(null);
                    }

                }
            }
            //推荐列表插推荐兴趣圈（第一次）
            if ("recommend_list".equals(type) && mPage == weiba) {
                if (modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_weiba())) {
                    WeiboBean weiboBean = new WeiboBean(modelIndex.getRecommend_weiba());
                    int index;
                    if (weiba == 1) {
                        index = 8;
                    } else {
                        index = 5;
                    }
                    if (!NullUtil.isListEmpty(list) && list.size() >= index) {
                        list.add(index, weiboBean);
                        modelIndex.setRecommend_weiba(null);
                    }

                }
            }
            //推荐列表插推荐问答（第一次）
            if ("recommend_list".equals(type) && mPage == topic) {
                if (modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_topic())) {
                    List<SociaxItem> list_topic = new ArrayList<>();
                    list_topic.addAll(modelIndex.getRecommend_topic());
                    WeiboBean weiboBean = new WeiboBean(list_topic, true);
                    int index;
                    if (topic == 1) {
                        index = 8;
                    } else {
                        index = 5;
                    }
                    if (!NullUtil.isListEmpty(list) && list.size() >= index) {
                        list.add(index, weiboBean);
                        modelIndex.setRecommend_topic(null);
                    }

                }
            }
            //推荐列表插推荐商城商品（第一次）
            if ("recommend_list".equals(type) && mPage == mallGoods) {
                if (modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_mall_goods())) {
                    List<SociaxItem> list_goods = new ArrayList<>();
                    list_goods.addAll(modelIndex.getRecommend_mall_goods());
                    WeiboBean weiboBean = new WeiboBean(list_goods, true);
                    int index;
                    if (mallGoods == 1) {
                        index = 8;
                    } else {
                        index = 5;
                    }
                    if (!NullUtil.isListEmpty(list) && list.size() >= index) {
                        list.add(index, weiboBean);
                        modelIndex.setRecommend_mall_goods(null);
                    }

                }
            }
            //推荐列表插推荐拍卖商品（第一次）
            if ("recommend_list".equals(type) && mPage == auctionGoods) {
                if (modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_auction_goods())) {
                    List<SociaxItem> list_auction = new ArrayList<>();
                    list_auction.addAll(modelIndex.getRecommend_auction_goods());
                    WeiboBean weiboBean = new WeiboBean(list_auction, true);
                    int index;
                    if (auctionGoods == 1) {
                        index = 8;
                    } else {
                        index = 5;
                    }
                    if (!NullUtil.isListEmpty(list) && list.size() >= index) {
                        list.add(index, weiboBean);
                        modelIndex.setRecommend_auction_goods(null);
                    }

                }
            }
            //推荐列表插推荐2手商品（第一次）
            if ("recommend_list".equals(type) && mPage == shop) {
                if (modelIndex != null && !NullUtil.isListEmpty(modelIndex.getRecommend_shop_goods())) {
                    List<SociaxItem> list_shop = new ArrayList<>();
                    list_shop.addAll(modelIndex.getRecommend_shop_goods());
                    WeiboBean weiboBean = new WeiboBean(list_shop, true);
                    int index;
                    if (shop == 1) {
                        index = 8;
                    } else {
                        index = 5;
                    }
                    if (!NullUtil.isListEmpty(list) && list.size() >= index) {
                        list.add(index, weiboBean);
                        modelIndex.setRecommend_shop_goods(null);
                    }

                }
            }


            // The next max_id comes from the last item. If that item is an inserted block with id
            // 0, the scan walks back to the nearest nonzero id; for example, ids [..., 812, 0]
            // give 812. Follow and latest lists use feed_id, and the other lists use post_id.
            if ("friend".equals(type) || "news".equals(type) || "news_tuijanchi".equals(type) || "news_zuixin".equals(type)) {  //关注和最新列表
                maxId = list.get(list.size() - 1).getFeed_id();
                if (maxId == 0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getFeed_id() != 0) {
                            maxId = list.get(i).getFeed_id();
                            break;
                        }
                    }
                }
            } else {//其他列表页面
                maxId = list.get(list.size() - 1).getPost_id();

                if (maxId == 0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getPost_id() != 0) {
                            maxId = list.get(i).getPost_id();
                            break;
                        }
                    }
                }
                // hot_index is read from the last item even when that item is an inserted block.
                max_hot_index = list.get(list.size() - 1).getHot_index();
            }

            // Clearing happens only here, after data has arrived, so the previous rows stay
            // visible while a refresh is loading.
            if (isRefresh) {
                weiboList.clear();
            }
            weiboList.addAll(list);
            if ("news".equals(type) || "news_tuijanchi".equals(type) || "news_zuixin".equals(type)) {
                EventBus.getDefault().post(new EventBean());
            }
            //关注列表
            if ("friend".equals(type)) {
                EventBus.getDefault().post(new EventBean());
                FragmentYuQuan.useCacheMaxId = false;
                FragmentYuQuan.realTimeMaxId = weiboList.get(0).getFeed_id();  //从网络获取的最新一条的feed_id
                //存入首页cache的maxId
                PreferenceUtils.putInt(FragmentYuQuan.home_friend_key, weiboList.get(0).getFeed_id());
                if (FragmentYuQuan.needStartTimer) {
                    EventBus.getDefault().post(new EventFollow());
                }
            }
            // Only a non-empty page advances the page number; an empty page ends loading through
            // loadMoreEnd below.
            mPage++;
            mAdapter.loadMoreComplete();

            //关注列表添加推荐用户头部
            if (!NullUtil.isListEmpty(bigVUsers)) {
                mAdapter.setGuanZhuHeadData(bigVUsers);
            }
            if (bundleYuQuan != null) {
                setTopWeibo(bundleYuQuan);
                mAdapter.setYuQuanTab(bundleYuQuan.getWeiba_name(), bundleYuQuan.getTab_title(), apiUrl);
            }
            if (!NullUtil.isStringEmpty(type) && "recommend_list".equals(type)) {
                mAdapter.setAppendWeibo("", 5);
            }

            mAdapter.notifyDataSetChanged();
        } else {
            // Same precedence as in onFailure: the ActivityHome condition applies only to
            // "news_zuixin".
            if ("friend".equals(type) || "news_tuijanchi".equals(type) || "news_zuixin".equals(type) && mActivity instanceof ActivityHome) {
                EventBus.getDefault().post(new EventBean());
            }
            mAdapter.loadMoreEnd();
            mAdapter.notifyDataSetChanged();
        }


    }

    /**
     * addAllWeibo nulls each block it inserts, so the object passed in is changed as pages load.
     */
    public void setModelIndex(ModelIndex modelIndex) {
        this.modelIndex = modelIndex;
    }

    /**
     * Resets the cursors like doAutoRefresh, but shows the given list instead of requesting one.
     * The routing matches loadData, and the list may be mutated by the insertions.
     */
    public void setData(List<WeiboBean> list) {
        isRefresh = true;
        maxId = 0;
        mPage = 1;
        max_hot_index = 0;
        //取消遮罩
        if (mAdapter != null) {
            mAdapter.cancelZheZhao();
        }
        if (!"recommend_list".equals(type)) {
            if (bundleYuQuan != null && ("最新".equals(bundleYuQuan.getTab_title()) || "最热".equals(bundleYuQuan.getTab_title()))) {
                getInsertAds(list);
            } else {
                addAllWeibo(list);
            }
        } else {
            //推荐列表插入广告
            getInsertAds(list);
        }

    }

    /**
     * 置顶帖子
     *
     * @param bundleYuQuan
     */
    public void setTopWeibo(BundleYuQuan bundleYuQuan) {
        if (bundleYuQuan != null && !NullUtil.isListEmpty(bundleYuQuan.getWeiba_top()) && "最新".equals(bundleYuQuan.getTab_title())) {
            mAdapter.setTopWeiboList(bundleYuQuan.getWeiba_top(), mActivity);
        }
    }

    /**
     * Ignored until isPrestrain is set, which happens after a page or a failure. A next-page load
     * keeps weiboList and appends to it.
     */
    public void onLoadMore() {
        if (!isPrestrain)
            return;
        isRefresh = false;
        loadData();

    }

    private int totalDy;

    private OnHomeScrollListener onScrollListener;

    public void setOnScrollListener(OnHomeScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Type 46 replaces every matching item; the match uses sid when the incoming post_id is 0 and
     * post_id otherwise. Type 20 removes the matches instead, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean weibo) {
        if (mAdapter == null) {
            return;
        }
        //更新帖子
        if (weibo.getEventBusType() == 46) {
            for (WeiboBean w : weiboList) {

                if (weibo.getPost_id() == 0) {
                    if (weibo.getSid() == w.getSid()) {
                        int idx = UnitSociax.getItemForPosition(w, weiboList);
                        mAdapter.setData(idx, weibo);
                    }
                } else {
                    if (weibo.getPost_id() == w.getPost_id()) {
                        int idx = UnitSociax.getItemForPosition(w, weiboList);
                        mAdapter.setData(idx, weibo);
                    }
                }
            }
        }

        if (weibo.getEventBusType() == 20) {
            //从圈子帖子列表中删除
            deleteFromView(weibo);
        }

    }

    /**
     * Instances created without a type, such as the circle variant, ignore tab-title events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTabData(HomeTabBean homeTabBean) {
        if (mAdapter == null) return;
        if (NullUtil.isStringEmpty(type)) return;
        mAdapter.setTabTitle(homeTabBean.getTitle());
    }

    private List<UserInfoBean> bigVUsers;
    private int cache_refresh_num;

    /**
     * Any draft event reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeibo(ModelDraft modelDraft) {
        doAutoRefresh();
    }


    /**
     * Only instances without a circle id reload on a user event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAll(ModelUser modelUser) {
        if (weiba_id == 0) {
            doAutoRefresh();
        }

    }

    /**
     * 从列表中删除帖子
     */
    private void deleteFromView(WeiboBean weibo) {

        // Goes through the adapter's data with an iterator so that several matching items can be
        // removed in one pass, using the same sid or post_id rule as updateWeibo.
        Iterator<WeiboBean> iterator = mAdapter.getData().iterator();

        while (iterator.hasNext()) {
            WeiboBean w = iterator.next();

            if (weibo.getPost_id() == 0) {
                if (weibo.getSid() == w.getSid()) {
                    iterator.remove();
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (weibo.getPost_id() == w.getPost_id()) {
                    iterator.remove();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the raw dy of each scroll event, after the top-button update and only once the
     * adapter exists.
     */
    public interface OnScrollDYListener {
        void onScrollDY(int dy);
    }

    /**
     * Returns to page 1 and requests it. The ad-post cursor is reset later, in getWeiBoAd, when it
     * sees mPage 1.
     */
    public void doAutoRefresh() {
        isRefresh = true;
        maxId = 0;
        mPage = 1;
        max_hot_index = 0;
        loadData();
        if (mAdapter != null) {
            mAdapter.cancelZheZhao();
        }
    }

    /**
     * Lets a caller reset the distance the top button is measured from, for example to 0 after
     * jumping back to the top.
     */
    public void setTotalDy(int totalDy) {
        this.totalDy = totalDy;
    }

    /**
     * Overrides the next max_id sent by loadData until addAllWeibo sets it again from the next
     * page.
     */
    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public AdapterHomeWeiBoBaseQuickByGrid getMAdapter() {
        return mAdapter;
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }
}
