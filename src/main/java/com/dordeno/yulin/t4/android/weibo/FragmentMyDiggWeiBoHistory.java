/*
 * Shows the user's liked weibo history as a two-column staggered grid, paged by an integer maxId
 * cursor where 0 means the first page. Pull-to-refresh resets maxId and reloads, and the adapter's
 * load-more listener requests later pages because the refresh layout's own load-more is switched
 * off. initData sends a GET to Weiba/getHistoryInfo with type 1 and the cursor, and ignores
 * replies whose cursor is stale. Otherwise it replaces or appends the grid data and moves maxId to
 * the last item's getIds() value.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.model.BaseResponse;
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

public class FragmentMyDiggWeiBoHistory extends FragmentSociax {
    protected EmptyLayout mEmptyLayout;
    private RecyclerView recyclerView;
    /**
     * 0 means the first page; after each non-empty page it holds the getIds() value of the last
     * loaded item.
     */
    private int maxId = 0;
    private List<WeiboBean> weiboList = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterCommonWeiBoBaseQuickByGrid adapterCommonWeiBoBaseQuickByGrid;

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read.
     */
    static public FragmentMyDiggWeiBoHistory newInstance() {
        Bundle bundle = new Bundle();
        FragmentMyDiggWeiBoHistory fragment = new FragmentMyDiggWeiBoHistory();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.fragment_my_weibo_digg_history;
    }

    @Override
    public void initView() {
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The loading state stays until an initData callback sets HIDE_LAYOUT.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        // Two columns stacked vertically, with item heights allowed to differ.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapterCommonWeiBoBaseQuickByGrid = new AdapterCommonWeiBoBaseQuickByGrid(getActivity(), weiboList);
        recyclerView.setAdapter(adapterCommonWeiBoBaseQuickByGrid);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Goes back to the first page; the cursor check in initData then drops any older
                // pending reply.
                maxId = 0;
                initData();
            }

        });

        adapterCommonWeiBoBaseQuickByGrid.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initData();
            }
        }, recyclerView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("max_id", maxId+"");
        // Cursor this request was sent with, compared in the callback with the live maxId.
        final int requestMaxId = maxId;
        OKhttpUtils.getInstance().doGet(mActivity, new String[]{"Weiba", "getHistoryInfo"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                // If a refresh or another page changed maxId since the request was sent, the reply
                // is discarded. For example, a request sent with 12 is dropped once maxId is 0.
                if (requestMaxId != maxId) {
                    return;
                }
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    BaseResponse<List<WeiboBean>> mList = JsonUtil.getInstance().getDataArray(jsonObject, WeiboBean.class);
                    List<WeiboBean> list = mList.getData();
                    if (!NullUtil.isListEmpty(list)){
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreComplete();
                        if (maxId == 0) {
                            adapterCommonWeiBoBaseQuickByGrid.setNewData(list);
                        } else {
                            adapterCommonWeiBoBaseQuickByGrid.addData(list);
                        }
                        // Advances the cursor from the last item. For example, a getIds() value of
                        // 87 makes the next request send max_id 87.
                        maxId = list.get(list.size() - 1).getIds();
                    }else {
                        //加载完毕
                        if (maxId == 0){
                            adapterCommonWeiBoBaseQuickByGrid.setNewData(list);
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        // An empty page ends load-more. On the first page, the grid is cleared and
                        // the empty view is shown.
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreEnd();
                    }
                    // Runs after every successful response, whether or not the page had items.
                    adapterCommonWeiBoBaseQuickByGrid.setAppendWeibo("", 6);
                } else {
                    //加载失败
                    if (maxId == 0){

                    }
                    // An API error keeps the grid and cursor unchanged, so the next load-more asks
                    // for the same page again.
                    ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取数据失败"), 30);
                    adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A network failure hides the loading view, stops the refresh spinner and marks
                // load-more as failed; the rows and cursor stay as they were.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置", 30);
                smartRefreshLayout.finishRefresh();
                adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
            }
        });
    }

}
