/*
 * Shows a paged list of WeiboBean entries from the Weiba getHistoryInfo endpoint (type 2) in a
 * refreshable, load-more RecyclerView, using maxId as a cursor. initView builds the adapter over
 * weiboData and then calls isCanLoadData. loadData sends the current maxId, and the response
 * handler either clears the adapter (maxId 0) or appends, then advances maxId to the last item's
 * ids. Pull-to-refresh resets maxId and mNoMoreData, while load-more stops once a short page sets
 * mNoMoreData. updateWeibo receives EventBus events between registration in onCreate and
 * unregistration in onDestroy, and replaces or removes matching rows.
 */
package com.dordeno.yulin.t4.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterUserCommentlist;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.tikTok.TikTokActivityByTabs;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentUserCommentList extends HeaderViewPagerFragment implements RefreshLoadMoreRecyclerView.LoadMoreListener, RecyclerViewBaseAdapter.OnRefreshListener {

    /**
     * List handed to the adapter at construction; updateWeibo edits this list directly and then
     * notifies the adapter.
     */
    private List<WeiboBean> weiboData = new ArrayList<WeiboBean>();
    private AdapterUserCommentlist mAdapter;
    private RefreshLoadMoreRecyclerView recyclerView;
    private EmptyLayout empty_layout;
    /**
     * Set when a page comes back with fewer than PAGE_SIZE items; onLoadMore does nothing while it
     * is true, and toRefresh clears it.
     */
    private boolean mNoMoreData;//没有更多数据

    public static FragmentUserCommentList newInstance() {
        Bundle args = new Bundle();
        FragmentUserCommentList fragment = new FragmentUserCommentList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);

        Bundle arguments = getArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so updateWeibo only receives events between
        // these two lifecycle calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initIntentData() {

    }
    @Override
    public void initListener() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initView() {

        empty_layout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        recyclerView = (RefreshLoadMoreRecyclerView) view.findViewById(R.id.rlm_recycler_view);
        // The loading state stays visible until the first successful response switches the layout
        // to HIDE_LAYOUT.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

        //线性布局
        WrapContentLinearLayoutManager mLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new AdapterUserCommentlist(mActivity, recyclerView,weiboData);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLoadMoreListener(this);
        /*
         * 设置可以下拉刷新
         * */
        mAdapter.setCanPullToRefresh();
        /*
        监听下拉刷新
         * */
        mAdapter.setOnRefreshListener(this);

        // The adapter, listeners and views above are set up first, because a load started from
        // isCanLoadData reaches a response handler that uses mAdapter, empty_layout and
        // recyclerView.
        isInit = true;
        isCanLoadData();

        /*列表监听*/
        mAdapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                WeiboBean mWeiboBean = (WeiboBean) object;
                // A null type or "postvideo" opens TikTokActivityByTabs with jumpType 8. Any other
                // type opens ActivityPostDetailVideo with gotoComment true. For example, type
                // "post" goes to the detail screen and a null type goes to TikTok.
                if (mWeiboBean.getType() != null && !mWeiboBean.getType().equals("postvideo")) {
                    Intent intent = new Intent(getContext(), ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", mWeiboBean);
                    intent.putExtra("gotoComment", true);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", mWeiboBean);
                    intent.putExtra("jumpType", 8);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    /**
     * Paging cursor: 0 means the first page or a refresh; after each non-empty page it holds the
     * ids of that page's last item.
     */
    private int maxId = 0;

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        // Sent as a decimal string, so the first request carries max_id "0".
        params.put("max_id", maxId + "");
        OKhttpUtils.getInstance().doGet(mActivity, new String[]{"Weiba", "getHistoryInfo"}, params, mResponseHandler);
    }

    private JsonResponseHandler mResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int code, JSONObject response) {
            LogUtil.print("userWeiboSuccess:onComplete=" + response.toString());


            try {
                // Runs before any parsing, so the refresh spinner and the load-more footer are
                // cleared even when the parsing below throws into the catch.
                loadFinish();
                mHasLoadedOnce = true;
                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);

                List<WeiboBean> newWeiboData = new ArrayList<>();

                BaseResponse weiboData = JsonUtil.getInstance().getDataArray(response, WeiboBean.class);
                // The list is filled before the status check. If getData returns null, addAll
                // throws, and the catch swallows it with the list unchanged.
                newWeiboData.addAll((Collection<? extends WeiboBean>) weiboData.getData());
                if (weiboData.getStatus() == 1) {
                    // maxId 0 means an initial load or a pull-to-refresh, so the old rows are
                    // cleared before the new page is added.
                    if (maxId == 0) {//初始
                        mAdapter.clear();
                    }
                    mAdapter.addData((List<?>) newWeiboData);
                    // For example, if the page's last item has ids 88, the next load-more sends
                    // max_id "88". An empty page leaves maxId where it was.
                    if (!NullUtil.isListEmpty(newWeiboData))
                        maxId = newWeiboData.get(newWeiboData.size() - 1).getIds();
                    // Any short page, including an empty one, adds footer 7 and blocks further
                    // load-more until toRefresh.
                    if (newWeiboData.size() < PAGE_SIZE) {
                        //加载完毕
                        mAdapter.addFooter(7);
                        mNoMoreData = true;
                    }
                } else {
                    //首次请求都失败了
                    if (maxId == 0) {
                        mActivity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);
            // Unlike a bad status, a network failure finishes the host activity whichever page was
            // being requested.
            mActivity.finish();
        }
    };

    /**
     * Ends the pull-to-refresh state, removes footer 5 added by onLoadMore, and reports the
     * load-more as finished to the RecyclerView.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        recyclerView.notifyMoreFinish(true);
    }

    /**
     * 下拉刷新成功会回调这个方法
     */
    @Override
    public void toRefresh() {
        // Footer 7 marks the end of the data, so it is removed before reloading from maxId 0.
        if (mAdapter != null)
            mAdapter.removeFooter(7);
        mNoMoreData = false;
        maxId = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        if (mNoMoreData) {
            return;
        }
        if (mAdapter != null)
            mAdapter.addFooter(5);
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean editWeibo) {
        //更新帖子
        if (editWeibo.getEventBusType() == 46) {
            for (WeiboBean weiboBean : weiboData) {
                if (editWeibo.getPost_id() == 0) {
                    if (editWeibo.getSid() == weiboBean.getSid()) {
                        int index = mAdapter.getItemForPosition(weiboBean);
                        mAdapter.setItem(index, editWeibo);
                    }
                } else {
                    if (editWeibo.getPost_id() == weiboBean.getPost_id()) {
                        int index = mAdapter.getItemForPosition(weiboBean);
                        mAdapter.setItem(index, editWeibo);
                    }
                }
            }
        }
        //更新帖子--删除
        if (editWeibo.getEventBusType() == 20) {
            // Type 20 deletes matching rows through the iterator, which avoids a
            // ConcurrentModificationException while scanning. The matching rule is the same
            // sid/post_id rule as for type 46.
            for (Iterator iterator = weiboData.iterator(); iterator.hasNext(); ) {
                WeiboBean weiboBean = (WeiboBean) iterator.next();
                if (editWeibo.getPost_id() == 0) {
                    if (editWeibo.getSid() == weiboBean.getSid()) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (editWeibo.getPost_id() == weiboBean.getPost_id()) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        //注销eventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
