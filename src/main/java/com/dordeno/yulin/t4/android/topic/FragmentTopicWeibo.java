/*
 * Shows one tab of a topic's posts (hot, newest or featured) in a two-column staggered grid with
 * paged loading. For the hot tab, the first page comes from the topic-info request, which also
 * passes the topic header data to a registered TopicDataCallBackListener. Every other page and tab
 * goes through topicTimeline and the shared handler mListener. Both handlers clear the list on
 * page 1, append the results, advance mPage and end load-more on a short page. EventBus events
 * then patch or remove posts already on screen.
 */
package com.dordeno.yulin.t4.android.topic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelTopicDetail;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterCommonWeiBoBaseQuickByGrid;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:话题的微喵页面
 */
public class FragmentTopicWeibo extends HeaderViewPagerFragment {
    /**
     * Tab codes read from the arguments into tab_type; loadData switches on them.
     */
    public static final int TOPIC_HOT = 0;
    public static final int TOPIC_NEWEST = 1;
    public static final int TOPIC_CHOICEST = 2;

    private int tab_type = TOPIC_HOT; //0：最热微喵  1：最新微喵  2：精选微喵
    private int topic_id;
    private String topic_name;

    private RecyclerView recyclerView;
    private EmptyLayout empty_layout;
    private AdapterCommonWeiBoBaseQuickByGrid mAdapter;

    /**
     * Sort values passed to topicTimeline; the featured tab uses SORT_HOT too.
     */
    public static final String SORT_HOT = "hot";
    public static final String SORT_TIME = "time";

    private List<WeiboBean> weiboData = new ArrayList<>();
    /**
     * Next page to request: it starts at 1, refreshTopicWeibo resets it to 1, and each handled
     * success adds one, so load-more asks for the following page.
     */
    private int mPage = 1;
    /**
     * Running sum of vertical scroll deltas in pixels, which drives the back-to-top button;
     * setTotalDy lets a caller reset it.
     */
    private int totalDy = 0;

    private TopicDataCallBackListener topicDataCallBackListener;

    /**
     * 初次加载成功标识
     */
    public boolean isFirstSuccess = false;

    public void setTotalDy(int totalDy) {
        this.totalDy = totalDy;
    }

    /**
     * Only the tab and topic name go into the arguments; topic_id is not saved there and must be
     * supplied through setTopic_id.
     */
    public static FragmentTopicWeibo newInstance(int tab_type, String topic_name) {
        Bundle args = new Bundle();
        args.putInt("tab_type", tab_type);
        args.putString("topic_name", topic_name);
        FragmentTopicWeibo fragment = new FragmentTopicWeibo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            // A missing tab_type falls back to 0, the hot tab.
            tab_type = getArguments().getInt("tab_type", 0);
            topic_name = getArguments().getString("topic_name");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic_weibo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so updateWeibo receives events for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        empty_layout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rlm_recycler_view);
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // This two-column grid replaces the linear manager set just above and is the one the list
        // uses.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        mAdapter = new AdapterCommonWeiBoBaseQuickByGrid(mActivity, weiboData);
        recyclerView.setAdapter(mAdapter);
        // The adapter calls onLoadMore when the list nears its end; that reloads with the current
        // mPage.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, recyclerView);

        // Set only after mAdapter exists, because loadData calls methods on mAdapter.
        isInit = true;
        isCanLoadData();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //小于0表示上滑,totalDy滚动的距离
                totalDy += dy;
                //滚动距离大于一屏时显示回顶部按钮
                ((ToggleTopBtnInterface) mActivity).onToggleTopBtn(totalDy > UnitSociax.getWindowHeight(mActivity));
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Setting mPage to 1 makes the handlers clear the old list before adding. On the hot tab it
     * also makes loadData call topicInfo again, whose guard only passes while isFirstSuccess is
     * false.
     */
    public void refreshTopicWeibo() {
        mPage = 1;
        loadData();
        isFirstSuccess = false;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    protected void loadData() {
        // topic_id stays 0 unless setTopic_id was called, so every branch except the first hot-tab
        // page depends on it.
        switch (tab_type) {
            case TOPIC_HOT: //热门
                // On the first hot page the topic is fetched by name, which returns header data
                // together with the first batch of posts. Later pages go through the timeline by
                // id.
                if (mPage == 1) {
                    topicInfo();
                } else {
                    new Api.TopicApi().topicTimeline(topic_id, SORT_HOT, 0, PAGE_SIZE, mPage, mListener);
                }
                break;
            case TOPIC_NEWEST: //最新
                // Each tab passes the topic id and its own code to the adapter before loading. The
                // hot tab does this in topicInfo, using the id from the response.
                mAdapter.setAppendWeibo("" + topic_id, 3);
                new Api.TopicApi().topicTimeline(topic_id, SORT_TIME, 0, PAGE_SIZE, mPage, mListener);
                break;
            case TOPIC_CHOICEST: //精选
                mAdapter.setAppendWeibo("" + topic_id, 4);
                // Same call as the hot tab except for the third argument, 1 instead of 0.
                new Api.TopicApi().topicTimeline(topic_id, SORT_HOT, 1, PAGE_SIZE, mPage, mListener);
                break;
        }
    }

    //首次加载微喵时的request
    private void topicInfo() {
        new Api.TopicApi().getTopicInfo(topic_name, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final Header[] headers, final String responseString) {
                // Once a first page has been handled, any further success from this request is
                // ignored until refreshTopicWeibo clears the flag.
                if (isFirstSuccess) return;
                isFirstSuccess = true;
                mHasLoadedOnce = true;
                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                BaseResponse response = JsonUtil.getInstance().getDataObject(responseString, ModelTopicDetail.class);
                ModelTopicDetail data = (ModelTopicDetail) response.getData();
                // If the activity is gone or finishing, the parsed data is dropped and the adapter
                // is left untouched.
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (data != null && response.getStatus() == 1) {
                        //头部数据返回啦
                        if (topicDataCallBackListener != null) {
                            topicDataCallBackListener.onTopicCallBack(data);
                            // The adapter is tagged only when a listener is registered.
                            mAdapter.setAppendWeibo("" + data.getTopic_info().getTopic_id(), 2);
                        }
                        mAdapter.loadMoreComplete();
                        if (mPage == 1) {
                            mAdapter.getData().clear();
                        }
                        if (data.getTopic_timeline() != null) {
                            mAdapter.addData(data.getTopic_timeline());
                        }
                        mAdapter.notifyDataSetChanged();
                        // After page 1 is handled, mPage becomes 2, so the next load-more goes to
                        // topicTimeline.
                        mPage++;
                        // A missing or short page (fewer than PAGE_SIZE posts) tells the adapter
                        // there is no more data to load.
                        if (data.getTopic_timeline() == null || (data.getTopic_timeline() != null && data.getTopic_timeline().size() < PAGE_SIZE)) {
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        mAdapter.loadMoreFail();
                        // A bad response for the first page closes the whole screen. On later
                        // pages only the load-more footer shows the failure.
                        if (mPage == 1) {
                            mActivity.finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mAdapter.loadMoreFail();
                ToastUtils.showToastWithImg(mActivity, mActivity.getResources().getString(R.string.net_fail), 30);
                if (topicDataCallBackListener != null) {
                    // The listener gets null so the header side knows the request failed.
                    topicDataCallBackListener.onTopicCallBack(null);
                }
            }
        });
    }

    /**
     * Handles every timeline response, for all tabs and for hot pages after the first, and shares
     * mPage with topicInfo.
     */
    private MyJsonHttpResponseHandler mListener = new MyJsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, final Header[] headers, final String responseString) {
            mHasLoadedOnce = true;
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            if (topicDataCallBackListener != null) {
                // Timeline responses carry no header data, so the listener is always called with
                // null here.
                topicDataCallBackListener.onTopicCallBack(null);
            }
            BaseResponse response = JsonUtil.getInstance().getDataArray(responseString, WeiboBean.class);
            final List<WeiboBean> listData = (List<WeiboBean>) response.getData();
            if (response.getStatus() == 1) {
                mAdapter.loadMoreComplete();
                if (mPage == 1) {
                    mAdapter.getData().clear();
                }
                if (listData != null) {
                    mAdapter.addData(listData);
                }
                mAdapter.notifyDataSetChanged();
                mPage++;
                // Example: if PAGE_SIZE is 20 and 12 posts arrive, load-more ends. With exactly 20
                // it stays open, and the next request may come back empty.
                if (listData == null || (listData != null && listData.size() < PAGE_SIZE)) {
                    mAdapter.loadMoreEnd();
                }
            } else {
                mAdapter.loadMoreFail();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtils.showToastWithImg(mActivity, "获取失败", 30);
            mAdapter.loadMoreFail();
        }

    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean postWeiBoItem) {
        // 46: item updated
        if (postWeiBoItem.getEventBusType() == 46) {
            for (WeiboBean item : weiboData) {
                // A post with post_id 0 is matched by sid; any other post is matched by post_id.
                if (postWeiBoItem.getPost_id() == 0) {
                    if (postWeiBoItem.getSid() == item.getSid()) {
                        // The position is looked up inside weiboData for the matched item, then
                        // the adapter replaces that slot with the event's object.
                        int i = UnitSociax.getItemForPosition(item, weiboData);
                        mAdapter.setData(i, postWeiBoItem);
                    }
                } else {
                    if (postWeiBoItem.getPost_id() == item.getPost_id()) {
                        int i = UnitSociax.getItemForPosition(item, weiboData);
                        mAdapter.setData(i, postWeiBoItem);
                    }
                }
            }
        }
        // 20: item deleted
        if (postWeiBoItem.getEventBusType() == 20) {
            // Removal goes through the iterator so the list can shrink during the loop. Every
            // match is removed, and the adapter is refreshed once per removed post.
            Iterator<WeiboBean> iterator = weiboData.iterator();
            while (iterator.hasNext()) {
                WeiboBean item = iterator.next();
                if (postWeiBoItem.getPost_id() == 0) {
                    if (postWeiBoItem.getSid() == item.getSid()) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (postWeiBoItem.getPost_id() == item.getPost_id()) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host screen. It receives the topic detail on the first hot-page success,
     * and null after failures and after each timeline success.
     */
    public interface TopicDataCallBackListener {
        void onTopicCallBack(ModelTopicDetail modelTopicDetail);
    }

    public void setTopicDataCallBackListener(TopicDataCallBackListener topicDataCallBackListener) {
        this.topicDataCallBackListener = topicDataCallBackListener;
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void initListener() {

    }

    /**
     * Call before any load other than the first hot-tab page, since topicTimeline and
     * setAppendWeibo read this id.
     */
    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Relies on mPage having been advanced by the last successful response, so this fetches the
     * next page rather than repeating one.
     */
    public void onLoadMore() {
        loadData();
    }
}
