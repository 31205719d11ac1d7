/*
 * Shows the posts the user has favourited in a two-column staggered grid, paged through a POST to
 * Weiba/getUserFavorite. Pull-to-refresh and the adapter's load-more both call initData, and they
 * share the maxId cursor. When it is 0, the next non-empty response replaces the list; any other
 * value makes it append. The next cursor is read from the response's top-level max_id rather than
 * from the items. initData's callbacks use the views that initView looks up, so initView has to
 * have run first.
 */
package com.dordeno.yulin.t4.android.weibo;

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

/**
 * ====== 我收藏的分享列表
 */

public class FragmentCollectedWeibo extends FragmentSociax {

    /**
     * Shows the loading state until the first response arrives; both callbacks hide it.
     */
    protected EmptyLayout mEmptyLayout;
    // 列表
    private RecyclerView recyclerView;

    private AdapterCommonWeiBoBaseQuickByGrid adapterCommonWeiBoBaseQuickByGrid;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Paging cursor sent as max_id. A value of 0 means first page and replace mode for the next
     * non-empty response.
     */
    private int maxId = 0;
    private List<WeiboBean> weiboList = new ArrayList<>();

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // The refresh layout's own load-more is off; paging comes only from the adapter's
        // load-more listener.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)); //设置为两列

        adapterCommonWeiBoBaseQuickByGrid = new AdapterCommonWeiBoBaseQuickByGrid(getActivity(), weiboList);
        recyclerView.setAdapter(adapterCommonWeiBoBaseQuickByGrid);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting first switches to replace mode and makes any pending load-more
                // response fail the requestMaxId check.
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
    public void initData() {
        Map<String, String> params = new HashMap<>();
        // No user id is sent; the request carries only the cursor and the page size.
        params.put("max_id", maxId + "");
        params.put("count", PAGE_SIZE + "");
        // Snapshot of the cursor used to ignore stale responses. For example, a request sent with
        // 40 that arrives after a refresh has set maxId to 0 is dropped.
        final int requestMaxId = maxId;
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Weiba", "getUserFavorite"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int code, JSONObject response) {
                if (requestMaxId != maxId) {
                    return;
                }
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                smartRefreshLayout.finishRefresh();

                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<WeiboBean> weiboBeanList = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                    if (!NullUtil.isListEmpty(weiboBeanList)) {
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreComplete();
                        if (maxId == 0) {
                            adapterCommonWeiBoBaseQuickByGrid.setNewData(weiboBeanList);
                        } else {
                            adapterCommonWeiBoBaseQuickByGrid.addData(weiboBeanList);
                        }
                        // Takes the next cursor from the response, so max_id 300 makes the next
                        // load-more send max_id=300. If the key is missing, or getInt throws,
                        // maxId keeps its old value and the exception is dropped.
                        try {
                            if (response.has("max_id")) {
                                maxId = response.getInt("max_id");
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // An empty page stops further load-more. After a refresh the shown list is
                        // cleared; otherwise it is left as it is.
                        if (maxId == 0) {
                            adapterCommonWeiBoBaseQuickByGrid.setNewData(new ArrayList<WeiboBean>());
                        }
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreEnd();
                    }
                    // Called after every successful response, empty or not, with an empty string
                    // and 6.
                    adapterCommonWeiBoBaseQuickByGrid.setAppendWeibo("", 6);
                } else {
                    // For a server-reported failure, its message or the default text is shown and
                    // load-more is marked failed; the list is kept.
                    ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
                    adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Not filtered by requestMaxId, so any failed request stops the refresh and marks
                // load-more as failed.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置", 30);
                smartRefreshLayout.finishRefresh();
                adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutId() {
        // This layout must contain error_layout, recyclerView and smartRefreshLayout, which
        // initView looks up and casts.
        return com.dordeno.yulin.android.R.layout.fragment_my_weibo_history;
    }


}
