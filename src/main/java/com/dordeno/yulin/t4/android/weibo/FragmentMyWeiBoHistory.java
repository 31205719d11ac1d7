/*
 * Shows the user's browse history as a two-column staggered grid, loaded page by page from the
 * Weiba getUserBrowsePost endpoint. initView connects two triggers to initData: pull-to-refresh,
 * which first resets the cursor maxId to 0, and the adapter's load-more callback, which keeps the
 * cursor. initData sends maxId as max_id. On a current successful response, a zero cursor replaces
 * the grid and a nonzero one appends to it, and the cursor then moves to the ids of the last item
 * received. A response is dropped if maxId changed after its request was sent, so a refresh
 * started during a load-more wins.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterCommonWeiBoBaseQuickByGrid;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentMyWeiBoHistory extends FragmentSociax {
    protected EmptyLayout mEmptyLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterCommonWeiBoBaseQuickByGrid adapterCommonWeiBoBaseQuickByGrid;
    private List<WeiboBean> weiboList = new ArrayList<>();
    /**
     * Paging cursor. 0 requests the first page; after each non-empty page it holds getIds() of
     * that page's last item.
     */
    private int maxId = 0;

    /**
     * Attaches an empty argument Bundle; initIntentData reads nothing from it.
     */
    public static FragmentMyWeiBoHistory newInstance() {
        Bundle args = new Bundle();
        FragmentMyWeiBoHistory fragment = new FragmentMyWeiBoHistory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.fragment_my_weibo_history;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Shows the loading state until the first response, success or failure, hides it.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // Paging comes from the adapter's load-more listener below, so the layout's own load-more
        // stays off while pull-to-refresh stays on.
        smartRefreshLayout.setEnableLoadMore(false);//不允许加载
        smartRefreshLayout.setEnableOverScrollDrag(true);

        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgm);
        adapterCommonWeiBoBaseQuickByGrid = new AdapterCommonWeiBoBaseQuickByGrid(getActivity(), weiboList);
        recyclerView.setAdapter(adapterCommonWeiBoBaseQuickByGrid);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the cursor makes the next response replace the grid instead of
                // appending to it.
                maxId = 0;
                initData();
            }
        });
        adapterCommonWeiBoBaseQuickByGrid.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Keeps the current maxId, so the request continues after the last item shown.
                initData();
            }
        }, recyclerView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("type", "1");
        maps.put("max_id", maxId + "");
        // The cursor is captured so the callback can tell whether it moved while this request was
        // in flight. For example, a load-more sent with max_id 40 is ignored if a refresh has
        // since set maxId to 0.
        final int requestMaxId = maxId;
        OKhttpUtils.getInstance().doGet(mActivity, new String[]{"Weiba", "getUserBrowsePost"}, maps,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (requestMaxId != maxId) {
                            return;
                        }
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        smartRefreshLayout.finishRefresh();
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            List<WeiboBean> weiBoList = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                            if (!NullUtil.isListEmpty(weiBoList)) {
                                // Clears the adapter's loading footer before the new items go in.
                                adapterCommonWeiBoBaseQuickByGrid.loadMoreComplete();
                                if (maxId == 0) {
                                    adapterCommonWeiBoBaseQuickByGrid.setNewData(weiBoList);
                                } else {
                                    adapterCommonWeiBoBaseQuickByGrid.addData(weiBoList);
                                }
                                // Advances the cursor. If the last item's getIds() is 57, the next
                                // load-more sends max_id=57.
                                maxId = weiBoList.get(weiBoList.size() - 1).getIds();
                            } else {
                                // An empty first page clears the grid. An empty later page keeps
                                // the items shown and only ends load-more.
                                if (maxId == 0) {
                                    adapterCommonWeiBoBaseQuickByGrid.setNewData(new ArrayList<WeiboBean>());
                                }
                                adapterCommonWeiBoBaseQuickByGrid.loadMoreEnd();
                            }
                            adapterCommonWeiBoBaseQuickByGrid.setAppendWeibo("", 6);
                        } else {
                            // The server reported failure, so its message is shown, or the default
                            // text if there is none, and load-more is marked failed. maxId is
                            // unchanged, so the same page is requested next time.
                            ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
                            adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On a network failure the same cleanup runs as on success: the loading
                        // state is hidden, the refresh is stopped and load-more is marked failed.
                        // The cursor is left as it was.
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置", 30);
                        smartRefreshLayout.finishRefresh();
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                    }
                });
    }
}
