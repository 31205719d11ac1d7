/*
 * Shows a paged, pull-to-refresh list of live streams and keeps it current. Each request posts the
 * page number, either to the api URL passed at creation or, when that is empty, with the category
 * type to the Live/classify_live_list endpoint. Replies go to one response handler that fills
 * liveList, the list shared with the adapter, then advances page and sets the pull mode from the
 * page size. A tapped row opens a player for a result whose counts are written back into the list,
 * and a broadcast on the host activity deletes lives by id. A touch listener sums vertical drag
 * and reports it to an optional scroll listener.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.t4.adapter.AdapterLiveWithReplay;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.OnHomeScrollListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also the pull listener of its own list: pull-down restarts at page 1, pull-up fetches the next
 * page.
 */
public class FragmentLiveListClassify extends HeaderViewPagerFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The adapter gets this same instance in initView, so the list is changed in place (clear,
     * addAll, remove) and the adapter notified, never reassigned.
     */
    private List<LiveBean> liveList = new ArrayList<>();
    private ListView mListView;
    private String type = "";
    /**
     * Number of the next page to request, starting at 1; reset to 1 on refresh and increased only
     * after a successful, non-empty page.
     */
    private int page = 1;

    private PullToRefreshListView tv_pull_refresh_list;
    private AdapterLiveWithReplay adapterLiveListClassify;
    private String apiUrl;
    private EmptyLayout mEmptyLayout;
    private OnHomeScrollListener onScrollListener;
    private SmallDialog smallDialog;

    /**
     * Both values are read back in initIntentData; an empty or null api selects the category
     * endpoint with type.
     */
    public static FragmentLiveListClassify newInstance(String type, String api) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("apiUrl", api);
        FragmentLiveListClassify fragment = new FragmentLiveListClassify();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
            apiUrl = getArguments().getString("apiUrl");
        }
    }

    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity, "请稍后...");
        smallDialog.setCanceledOnTouchOutside(false);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // With a custom api both pull directions are allowed; otherwise only pull-from-end, so the
        // first page comes from the fragment's own load rather than a pull-down.
        tv_pull_refresh_list.setMode(!TextUtils.isEmpty(apiUrl) ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapterLiveListClassify = new AdapterLiveWithReplay(mActivity, liveList);
        mListView.setAdapter(adapterLiveListClassify);

        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // The empty view takes two thirds of the window height, for example 1280 px on a 1920 px
        // screen.
        mEmptyLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitSociax.getWindowHeight(mActivity) * 2 / 3));
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        isCanLoadData();
        isInit = true;
        initReceiver();
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void initData() {

    }

    /**
     * Requests whatever page holds; the caller sets page to 1 for a refresh, and pull-up reuses
     * the value left by the last success.
     */
    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        // Sent as a string, for example page 3 becomes "3".
        params.put("page", "" + page);
        if (!TextUtils.isEmpty(apiUrl)) {
            OKhttpUtils.getInstance().doPost(mActivity, apiUrl, params, jsonResponseHandler);
        } else {
            params.put("type", type);
            OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Live", "classify_live_list"}, params, jsonResponseHandler);
        }
    }

    /**
     * Replaces the rows without touching page or the pull mode.
     */
    public void setData(List<LiveBean> data) {
        liveList.clear();
        liveList.addAll(data);
        if (adapterLiveListClassify != null) {
            adapterLiveListClassify.notifyDataSetChanged();
        }
    }

    JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // A reply that arrives before initView has found the views is dropped.
            if (tv_pull_refresh_list == null) {
                return;
            }
            // Ends the refresh indicator before parsing, so it stops even on an error reply.
            tv_pull_refresh_list.onRefreshComplete();
            JsonUtil jsonUtil = JsonUtil.getInstance();
            if (jsonUtil.isSuccess(response)) {
                mHasLoadedOnce = true;
                List<LiveBean> list = jsonUtil.getDataArray(response, LiveBean.class).getData();
                if (list != null && list.size() > 0) {
                    // Page 1 replaces the rows; later pages append.
                    if (page == 1) {
                        liveList.clear();
                    }
                    liveList.addAll(list);
                    if (adapterLiveListClassify != null) {
                        adapterLiveListClassify.notifyDataSetChanged();
                    }
                    page++;
                    if (!TextUtils.isEmpty(apiUrl)) {
                        // Fewer than 20 rows is taken as the last page: a custom api then keeps
                        // only pull-down refresh, for example 12 rows gives PULL_FROM_START and 20
                        // rows gives BOTH.
                        tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                    } else {
                        // The category endpoint never offers pull-down, so a short page of 12 rows
                        // turns pulling off and a full page of 20 keeps load-more.
                        tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else {
                    // An empty first page shows the no-data view; an empty later page only ends
                    // pulling, which also removes pull-down refresh in custom-api mode.
                    if (page == 1) {
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        mEmptyLayout.setErrorImag(R.drawable.img_no_live);
                        mEmptyLayout.showTvNoData("还没有相关直播哦~");
                    }
                    tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                // Shows the server's message, or the fallback text if it has none; list and page
                // stay as they were.
                ToastUtils.showToastWithImg(mActivity, jsonUtil.getMsgFromResponse(response, "请求失败"), 30);
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            // Only the indicator is reset, so page is unchanged and the next pull asks for the
            // same page again.
            if (tv_pull_refresh_list != null) {
                tv_pull_refresh_list.onRefreshComplete();
            }
        }
    };

    @Override
    public void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // the row id skips list headers, so it indexes liveList directly
                if (l == -1 || l >= liveList.size()) {
                    return;
                }
                LiveBean bean = liveList.get((int) l);
                // A row with id 0 is ignored and opens nothing.
                if (bean.getId() == 0) {
                    return;
                }
                putLiveDetailData(bean);
            }
        });
        // Sums signed vertical movement from down to up (negative for an upward finger) and hands
        // it to onScrollListener on release; returning false leaves scrolling to the list.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            float lastY;
            float distance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        distance = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getY();
                        LogUtil.print("lastY="+lastY);
                        LogUtil.print("currentY="+currentY);
                        // lastY of 0 means no earlier sample, so that first move only records a
                        // position; for example down at 500, then moves to 480 and 450, gives
                        // distance -50 on up.
                        if (lastY != 0) {
                            distance += (currentY - lastY);
                            LogUtil.print("distance="+distance);
                        }
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (onScrollListener != null) {
                            onScrollListener.scrollY((int) distance);
                        }
                        // Both reset so the next gesture starts from zero.
                        lastY = 0;
                        distance = 0;
                        break;

                }
                return false;
            }
        });
    }

    public void setOnScrollListener(OnHomeScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Auction lives open the auction player, other lives open the normal player. Both use request
     * code REQUEST_PLAYER_DATA, which onActivityResult checks. The id is passed as a string.
     */
    private void putLiveDetailData(LiveBean bean) {

        // The analytics event is sent only when the list sits inside the home activity.
        if (mActivity instanceof ActivityHome) {
            SDKUtil.UMengSingleProperty(mActivity, "live_room_x", "主页_直播");
        }
        if (bean.getIs_auction() == 1) {
            Intent intent;
            intent = new Intent(mActivity, TCAuctionLivePlayerActivity.class);
            intent.putExtra("live_id", "" + bean.getId());
            startActivityForResult(intent, TCConstants.REQUEST_PLAYER_DATA);
        } else {
            Intent intent;
            intent = new Intent(mActivity, TCLivePlayerActivity.class);
            intent.putExtra("live_id", "" + bean.getId());
            startActivityForResult(intent, TCConstants.REQUEST_PLAYER_DATA);
        }
    }

    /**
     * The player returns viewer and like counts with the streamer's uid; every row whose user uid
     * equals it gets the new counts, missing extras become 0, and the list is redrawn even when
     * the uid is 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TCConstants.REQUEST_PLAYER_DATA) {
            long member_count = data.getLongExtra("member_count", 0);
            long heart_count = data.getLongExtra("heart_count", 0);
            int pusher_id = data.getIntExtra("pusher_id", 0);
            if (pusher_id != 0) {
                // Walks the adapter's list rather than liveList, matching by user uid, not live
                // id.
                for (int i = 0; i < adapterLiveListClassify.getLiveList().size(); i++) {

                    if (adapterLiveListClassify.getLiveList().get(i).getUser_info().getUid() == pusher_id) {

                        adapterLiveListClassify.getLiveList().get(i).setWatch_count(member_count);
                        adapterLiveListClassify.getLiveList().get(i).setAdmire_count(heart_count);
                    }
                }
            }
            adapterLiveListClassify.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver updateLive;

    /**
     * Listens on the host activity for the live-list update action and is unregistered in
     * onDestroy.
     */
    private void initReceiver() {
        updateLive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An id of 0 means no id was sent, and nothing changes.
                int id = intent.getIntExtra("live_id", 0);
                if (id != 0) {
                    // Removing through the iterator deletes every row with that id during the walk
                    // without a ConcurrentModificationException.
                    Iterator<LiveBean> iterator = adapterLiveListClassify.getLiveList().iterator();
                    while (iterator.hasNext()) {
                        LiveBean bean = iterator.next();
                        if (bean.getId() == id) {
                            iterator.remove();
                        }
                    }
                    adapterLiveListClassify.notifyDataSetChanged();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstant.UPDATE_LIVE_LIST);
        mActivity.registerReceiver(updateLive, intentFilter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    /**
     * Same as a pull-down, but callable from outside without the pull gesture.
     */
    public void refreshList() {
        page = 1;
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page already points past the last page loaded, so no increment is needed here.
        loadData();
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    public void autoRefresh() {
        // Puts the list into its refreshing state, as if the user had pulled.
        tv_pull_refresh_list.setRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if initView never ran, since the receiver is created there.
        if (updateLive != null) {
            mActivity.unregisterReceiver(updateLive);
        }
    }
}
