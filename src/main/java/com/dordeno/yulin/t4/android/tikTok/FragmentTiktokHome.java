/*
 * Shows a two-column staggered feed of WeiboBean items that pages from the server by max_id,
 * refreshes from the start and opens a video activity on tap. loadData sends a GET to a fixed
 * endpoint with count, max_id, subscription ids and device code when apiUrl is empty, and
 * otherwise a POST of max_id to apiUrl. Both requests answer to mResponseHandler, which replaces
 * or appends adapter data, advances maxId and marks the end of data. toRefresh and
 * scrollToTopAndRefresh reset maxId and mNoMoreData before loading, and onLoadMore does nothing
 * once mNoMoreData is set. WeiboBean events from EventBus update or remove matching items while
 * the fragment is registered, from onCreate to onDestroy.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterWeiBoTikTokRecycleView;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * RecyclerView单个列表
 */
public class FragmentTiktokHome extends HeaderViewPagerFragment
        implements RefreshLoadMoreRecyclerView.LoadMoreListener, RecyclerViewBaseAdapter.OnRefreshListener, YfListInterface.OnItemClickListener {
    /**
     * Minimum gap in milliseconds between accepted item clicks; a tap within 2000 ms of the last
     * accepted one is ignored in onItemClick.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private EmptyLayout empty_layout;
    private RefreshLoadMoreRecyclerView recyclerView;//RecyclerView控件
    private AdapterWeiBoTikTokRecycleView mAdapter;//微博适配器
    private boolean mNoMoreData;//是否加载完成所有数据

    /**
     * List handed to the adapter in initView; updateWeibo searches it and removes from it
     * directly.
     */
    private List<WeiboBean> weiboData = new ArrayList<>();
    /**
     * Paging cursor sent as max_id: 0 asks for the first page, and after each successful non-empty
     * page it becomes the post_id of the last item received.
     */
    private int maxId = 0;
    /**
     * Endpoint read from the fragment arguments; when it is empty, loadData uses the fixed GET
     * endpoint instead.
     */
    private String apiUrl = "";

    /**
     * Running sum of vertical scroll deltas, used to decide whether the host shows its back-to-top
     * control; setTotalDy lets the caller reset it.
     */
    private int totalDy;

    public void setTotalDy(int totalDy) {
        this.totalDy = totalDy;
    }

    private long lastClickTime = 0;//按钮短时间连续点击控制

    public static FragmentTiktokHome newInstance() {
        return new FragmentTiktokHome();
    }

    /**
     * Puts apiUrl in the arguments Bundle, so onCreate can read it back even after the fragment is
     * recreated.
     */
    public static FragmentTiktokHome newInstance(String apiUrl) {
        FragmentTiktokHome fragment = new FragmentTiktokHome();
        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);// 注册 EventBus

        if (getArguments() != null) {
            apiUrl = getArguments().getString("apiUrl");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragmenttiktok_home_recyclerview;
    }

    @Override
    public void initView() {
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
        recyclerView = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        // Shows the loading state until the first successful response hides it.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);


        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);//设置交错网格管理器不预留空隙
        recyclerView.setLayoutManager(manager);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAnimation(null);
        mAdapter = new AdapterWeiBoTikTokRecycleView(mActivity, recyclerView, weiboData);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLoadMoreListener(this);
        mAdapter.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        // After each scroll state change the span assignments are recomputed, so items can move
        // between the two columns instead of leaving gaps.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                manager.invalidateSpanAssignments();
            }
        });

        // Marks the view as built before the base-class check, which may in turn call loadData.
        isInit = true;
        /**初始化的时候去请求数据**/
        isCanLoadData();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initIntentData() {

    }

    @Override
    protected void loadData() {
        if (NullUtil.isStringEmpty(apiUrl)) {
            Map<String, String> map = new HashMap<>();
            // PAGE_SIZE also decides the end of data in the response handler: a page shorter than
            // it stops further paging.
            map.put("count", PAGE_SIZE + "");
            map.put("max_id", maxId + "");
            map.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
            map.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
            OKhttpUtils.getInstance().doGet(mActivity, new String[]{"WeibaIndex", "videoTimeLine"}, map, mResponseHandler);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("max_id", maxId + "");
            OKhttpUtils.getInstance().doPost(mActivity, apiUrl, map, mResponseHandler);
        }
    }

    /**
     * Ends both the pull-to-refresh and the load-more states and removes footer 5 added by
     * onLoadMore; it runs on success and on failure.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        recyclerView.notifyMoreFinish(true);
    }
    @Override
    public void toRefresh() {
        if (mAdapter != null) {
            // Removes the end-of-data footer so the refreshed list can page again.
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        // maxId 0 makes the response handler clear the adapter before adding the first page.
        maxId = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // After a short page has set mNoMoreData, scroll-to-bottom calls do nothing until a
        // refresh clears the flag.
        if (mNoMoreData)
            return;

        // Footer 5 stays visible while the next page loads and is removed in loadFinish.
        if (mAdapter != null)
            mAdapter.addFooter(5);
        loadData();
    }

    @Override
    public void initListener() {
        recyclerView.setCustomListener(new RefreshLoadMoreRecyclerView.CustomListener() {

            @Override
            public void onMyScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Accumulates the scroll offset and tells the host activity, if it implements
                // ToggleTopBtnInterface, whether the list is scrolled more than one window height.
                totalDy += dy;
                if (mActivity instanceof ToggleTopBtnInterface) {
                    ((ToggleTopBtnInterface) mActivity).onToggleTopBtn(totalDy > UnitSociax.getWindowHeight(mActivity));
                }
            }
        });
    }

    /**
     * Shared by both request paths; it works on the maxId value current when the response arrives.
     */
    private JsonResponseHandler mResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            LogUtil.print("userWeiboSuccess:onComplete=" + response.toString());
            try {
                // Loading indicators are stopped and the EventBean is posted before parsing, so
                // they still happen if parsing throws below.
                loadFinish();
                EventBus.getDefault().post(new EventBean());// 发送 EventBus
                mHasLoadedOnce = true;
                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                List<WeiboBean> list = new ArrayList<>();
                BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, WeiboBean.class);
                list.addAll((List<WeiboBean>) baseResponse.getData());

                if (baseResponse.getStatus() == 1) {// 返回成功
                    // A first-page response (maxId 0) replaces the list; any later page is
                    // appended.
                    if (maxId == 0) mAdapter.clear();
                    mAdapter.addData(list);

                    // The last item's post_id becomes the next max_id; an empty page leaves maxId
                    // unchanged.
                    if (!NullUtil.isListEmpty(list))
                        maxId = list.get(list.size() - 1).getPost_id();

                    // A page with fewer than PAGE_SIZE items is the last one: footer 7 is added
                    // and onLoadMore stops requesting.
                    if (list.size() < PAGE_SIZE) {// 到底了
                        mAdapter.addFooter(7);
                        mNoMoreData = true;
                    }
                } else {
                    if (maxId == 0) mActivity.finish();// 首页返回失败时退出页面
                }
            } catch (Exception e) {
                // Any exception here is only printed; loadFinish has already run above.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            // maxId and mNoMoreData are left as they are, so the next load asks for the same page
            // again.
            ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);
            loadFinish();
            EventBus.getDefault().post(new EventBean());// 发送 EventBus
            EventBus.getDefault().post(new BaseResponse(-1));// 发送 EventBus
        }
    };

    /**
     * 更新 feed
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean weiboBean) {
        Iterator<WeiboBean> iterator = null;
        // Event type 46 replaces each loaded item that matches the event bean with that bean.
        // Items are matched by sid when the event's post_id is 0, otherwise by post_id.
        if (weiboBean.getEventBusType() == 46) {
            for (WeiboBean bean1 : weiboData) {
                if (weiboBean.getPost_id() == 0) {
                    if (weiboBean.getSid() == bean1.getSid()) {
                        int itemForPosition = mAdapter.getItemForPosition(bean1);
                        mAdapter.setItem(itemForPosition, weiboBean);
                    }
                } else {
                    if (weiboBean.getPost_id() == bean1.getPost_id()) {
                        int itemForPosition = mAdapter.getItemForPosition(bean1);
                        mAdapter.setItem(itemForPosition, weiboBean);
                    }
                }
            }
        }

        // Event type 20 removes matching items by the same sid or post_id rule. The explicit
        // iterator lets items be removed during the loop without a
        // ConcurrentModificationException.
        if (weiboBean.getEventBusType() == 20) {
            iterator = weiboData.iterator();
            while (iterator.hasNext()) {
                WeiboBean next = iterator.next();
                if (weiboBean.getPost_id() == 0) {
                    if (weiboBean.getSid() == next.getSid()) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (weiboBean.getPost_id() == next.getPost_id()) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);// 反注册 EventBus
        super.onDestroy();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onItemClick(View view, Object item) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // Only a tap more than MIN_CLICK_DELAY_TIME after the last accepted one opens the player
        // and moves lastClickTime forward.
        if ((currentClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime;
            WeiboBean weiboBean = (WeiboBean) item;
            if (weiboBean != null) {
                int positionS = mAdapter.getData().indexOf(weiboBean);
                List<WeiboBean> listBeans = mAdapter.getData();
                List<WeiboBean> shortTenListBeans = null;
                Intent intent = new Intent(getContext(), TikTokActivityByTabs.class);
                // A list over 20 items passes a window of up to ten items on each side of the
                // tapped one instead of the whole list. For size 50: position 25 gives subList(15,
                // 35) with index 10, position 3 gives subList(0, 13) with index 3, and position 45
                // gives subList(35, 50).
                if (listBeans.size() > 20) {
                    if (positionS >= 10 && listBeans.size() > (positionS + 10)) {
                        shortTenListBeans = new ArrayList<>((listBeans.subList(positionS - 10, positionS + 10)));
                    } else if (positionS > 10 && listBeans.size() <= (positionS + 10)) {
                        shortTenListBeans = new ArrayList<>((listBeans.subList(positionS - 10, listBeans.size())));
                    } else if (positionS < 10 && listBeans.size() > (positionS + 10)) {
                        shortTenListBeans = new ArrayList<>((listBeans.subList(0, positionS + 10)));
                    } else if (positionS < 10 && listBeans.size() <= (positionS + 10)) {
                        shortTenListBeans = new ArrayList<>((listBeans.subList(0, listBeans.size())));
                    } else {
                        intent.putExtra("weiboBean", weiboBean);
                    }
                    // weiBoListPosition is the tapped item's index inside the window, or 0 when no
                    // window was built.
                    intent.putExtra("weiBoList", (Serializable) shortTenListBeans);
                    if (!NullUtil.isListEmpty(shortTenListBeans))
                        intent.putExtra("weiBoListPosition", shortTenListBeans.indexOf(weiboBean));
                    else intent.putExtra("weiBoListPosition", 0);
                } else {
                    // A list of 20 or fewer items is passed whole, with the tapped item's index in
                    // the full list.
                    intent.putExtra("weiBoList", (Serializable) listBeans);
                    intent.putExtra("weiBoListPosition", mAdapter.getData().indexOf(weiboBean));
                }
                startActivity(intent);
            }
        }
    }

    public View getMyView() {
        return recyclerView;
    }

    /**
     * 滚动置顶刷新
     */
    public void scrollToTopAndRefresh() {
        // Jumps to the first item, then does the same reset as toRefresh.
        recyclerView.scrollToPosition(0);
        if (mAdapter != null) {
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        maxId = 0;
        loadData();
    }
}
