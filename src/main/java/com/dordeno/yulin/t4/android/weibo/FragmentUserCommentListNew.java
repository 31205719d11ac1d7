/*
 * Lists the user's comment history in a single vertical column, paged from the Weiba
 * getHistoryInfo endpoint with a maxId cursor. Refresh resets the cursor to 0, load-more keeps it,
 * and a response is dropped if maxId changed after its request was sent. Tapping an item opens one
 * of two detail screens, chosen by the item's type. Between onCreate and onDestroy the fragment is
 * subscribed to EventBus, and it edits weiboList in place when a WeiboBean event arrives. For that
 * reason initData points weiboList at each first page it hands to setNewData.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterUserCommentlistNew;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.tikTok.TikTokActivityByTabs;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentUserCommentListNew extends FragmentSociax {
    protected EmptyLayout mEmptyLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private AdapterUserCommentlistNew mAdapter;
    private List<WeiboBean> weiboList = new ArrayList<>();
    /**
     * Paging cursor. 0 requests the first page; otherwise it holds getIds() of the last item
     * loaded.
     */
    private int maxId = 0;

    public static FragmentUserCommentListNew newInstance() {
        Bundle args = new Bundle();
        FragmentUserCommentListNew fragment = new FragmentUserCommentListNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.fragment_user_comment_list;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so updateWeibo receives events for as long as
        // the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Shown until the first response, success or failure, hides it.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // Paging comes from the adapter's load-more listener, so the layout's own load-more stays
        // off.
        smartRefreshLayout.setEnableLoadMore(false);//不允许加载
        smartRefreshLayout.setEnableOverScrollDrag(true);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new AdapterUserCommentlistNew(getActivity(), weiboList);
        recyclerView.setAdapter(mAdapter);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the cursor makes the next response replace the list instead of
                // appending to it.
                maxId = 0;
                initData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Keeps maxId, so the request continues after the last item shown.
                initData();
            }
        }, recyclerView);
    }

    /**
     * Returns null until initView has run.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void initListener() {
        // Uses mAdapter, so it depends on initView having run first.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WeiboBean weiboBean = (WeiboBean) adapter.getData().get(position);
                // The null test comes first, so equals is never called on a null type. Items with
                // a null type or the type "postvideo" open TikTokActivityByTabs. Every other type
                // opens ActivityPostDetailVideo with gotoComment set. Both screens receive the
                // tapped bean under "weiboBean".
                if (weiboBean.getType() == null
                        || weiboBean.getType().equals("postvideo")) {
                    Intent intent = new Intent(getContext(), TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", weiboBean);
                    intent.putExtra("jumpType", 8);//跳转来源
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", weiboBean);
                    intent.putExtra("gotoComment",true);
                    getContext().startActivity(intent);
                }

            }
        });
    }

    /**
     * Runs on the main thread for each posted WeiboBean. An event whose post_id is 0 matches
     * listed items by sid; otherwise it matches by post_id. For example, an event with post_id 0
     * and sid 12 matches every item with sid 12. Type 46 overwrites each match in the adapter,
     * type 20 removes each match, and other types change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean weiboBean) {
        if (weiboBean.getEventBusType() == 46) {
            for (WeiboBean weibo : weiboList) {
                if (weiboBean.getPost_id() == 0) {
                    if (weiboBean.getSid() == weibo.getSid()) {
                        //更新了这个对象
                        int position = mAdapter.getParentPosition(weibo);
                        mAdapter.setData(position, weiboBean);
                    }
                } else {
                    if (weiboBean.getPost_id() == weibo.getPost_id()) {
                        //更新了这个对象
                        int position = mAdapter.getParentPosition(weibo);
                        mAdapter.setData(position, weiboBean);
                    }
                }
            }
        }
        if (weiboBean.getEventBusType() == 20) {
            // An explicit Iterator lets matches be removed while walking the list without a
            // ConcurrentModificationException.
            Iterator<WeiboBean> iterator = weiboList.iterator();
            while (iterator.hasNext()) {
                WeiboBean weibo = iterator.next();
                if (weiboBean.getPost_id() == 0) {
                    if (weiboBean.getSid() == weibo.getSid()) {
                        iterator.remove();
                        // The whole list is redrawn after each removal rather than notifying a
                        // single position.
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (weiboBean.getPost_id() == weibo.getPost_id()) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("type", "2");
        maps.put("max_id", maxId + "");
        // The cursor is captured so the callback can tell whether it moved during the request. For
        // example, a load-more sent with max_id 40 is ignored once a refresh has reset maxId to 0.
        final int requestMaxId = maxId;
        OKhttpUtils.getInstance().doGet(mActivity, new String[]{"Weiba", "getHistoryInfo"}, maps,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (requestMaxId != maxId) {
                            return;
                        }
                        // Leave state 2 and stop the refresh animation on every current successful
                        // response, before the body is checked.
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        smartRefreshLayout.finishRefresh();
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            List<WeiboBean> weiBoList = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                            if (!NullUtil.isListEmpty(weiBoList)) {
                                // Clears the loading footer before the items are added.
                                mAdapter.loadMoreComplete();
                                if (maxId == 0) {
                                    mAdapter.setNewData(weiBoList);
                                    // weiboList now refers to the first page just given to the
                                    // adapter, so updateWeibo searches the items that were loaded.
                                    weiboList = weiBoList;
                                } else {
                                    mAdapter.addData(weiBoList);
                                }
                                // Advances the cursor. If the last item's getIds() is 57, the next
                                // load-more sends max_id=57.
                                maxId = weiBoList.get(weiBoList.size() - 1).getIds();
                            } else {
                                // An empty page ends load-more. An empty first page clears the
                                // items shown.
                                if (maxId == 0) {
                                    // The same new list goes to both weiboList and the adapter, so
                                    // the two stay one object.
                                    weiboList = new ArrayList<>();
                                    mAdapter.setNewData(weiboList);
                                }
                                mAdapter.loadMoreEnd();
                            }
                        } else {
                            // The server reported failure, so its message or the default text is
                            // shown and load-more is marked failed. maxId is unchanged, so the
                            // same page is requested again.
                            ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On a network failure the loading state is hidden, the refresh is stopped
                        // and load-more is marked failed. The cursor is not touched.
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置", 30);
                        smartRefreshLayout.finishRefresh();
                        mAdapter.loadMoreFail();
                    }
                });
    }
}
