/*
 * Shows the signed-in user's membership purchase records as a paged list with pull-to-refresh and
 * load-more. onCreate builds the list and adapter, then asks for page one. toRefresh and
 * onLoadMore both call initData, which posts the page size and mPage to the order endpoint. Its
 * callback appends the rows, advances mPage and marks the end of the data when a page comes back
 * short. mPage and mNoMoreData are the state shared by these steps. loadFinish runs on every
 * outcome so that no refresh or loading indicator is left showing.
 */
package com.dordeno.yulin.t4.android.vip;

import android.os.Bundle;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.VipOrder;
import com.dordeno.yulin.t4.adapter.AdapterVipBuyList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员开通记录
 */

public class ActivityBuyList extends ThinksnsAbscractActivity implements RefreshLoadMoreRecyclerView.LoadMoreListener, RecyclerViewBaseAdapter.OnRefreshListener {

    private AdapterVipBuyList mAdapter;
    private RefreshLoadMoreRecyclerView loadMoreRecyclerView;
    /**
     * Next page to request, starting at 1. It only advances after a successful page, so after a
     * failure the next load asks for the same page again.
     */
    protected int mPage = 1;
    /**
     * Set once a short or missing page shows the server has no more rows. It stops onLoadMore
     * until toRefresh clears it.
     */
    private boolean mNoMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        loadMoreRecyclerView = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        loadMoreRecyclerView.setHasFixedSize(true);

        loadMoreRecyclerView.setNestedScrollingEnabled(false);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        loadMoreRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list and is filled only from initData's responses.
        mAdapter = new AdapterVipBuyList(this, new ArrayList(), loadMoreRecyclerView);
        mAdapter.setCanPullToRefresh();
        mAdapter.setOnRefreshListener(this);
        loadMoreRecyclerView.setAdapter(mAdapter);
        loadMoreRecyclerView.setLoadMoreListener(this);
    }

    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(PAGE_SIZE));
        map.put("page", String.valueOf(mPage));
        // Posts limit and page as strings; with mPage 3 the request asks for the third block of
        // PAGE_SIZE rows.
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.GET_MY_ORDER, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                if (JsonUtil.getInstance().isSuccess(json)) {
                    loadFinish();
                    UnitSociax.hideDialog(smallDialog);
                    List<VipOrder> data = JsonUtil.getInstance().getDataArrayByName(json, "data", VipOrder.class);

                    // A response for page 1 replaces what is shown, so a refresh does not stack
                    // duplicates on the old rows.
                    if (mPage == 1) {
                        mAdapter.clear();
                    }
                    mPage++;
                    mAdapter.addData(data);
                    // A short page ends paging. If PAGE_SIZE is 20 and 7 rows arrive, footer 7 is
                    // added and mNoMoreData is set; a full 20 leaves paging open.
                    if (data == null || (data != null && data.size() < PAGE_SIZE)) {
                        mAdapter.addFooter(7);
                        mNoMoreData = true;
                    }

                } else {
                    loadFinish();
                    UnitSociax.hideDialog(smallDialog);
                    // A response the server marks unsuccessful shows its message, or nothing if it
                    // has none, and leaves mPage unchanged.
                    ToastUtils.showToastWithImg(ActivityBuyList.this, JsonUtil.getInstance().getMsgFromResponse(json, ""), 30);

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                loadFinish();
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    @Override
    public void toRefresh() {
        if (mAdapter != null) {
            // The end-of-data footer from a previous round must go before the reload, or it would
            // stay under the new rows.
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        mPage = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Once the end is reached, scrolling to the bottom sends no more requests.
        if (mNoMoreData) {
            return;
        }
        if (mAdapter != null) {
            // Footer 5 shows while the request runs, and loadFinish removes it again.
            mAdapter.addFooter(5);
        }
        initData();
    }

    /**
     * Called on success, server error and network failure. It ends the pull-to-refresh state,
     * drops the loading footer and tells the list the load round is done.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        loadMoreRecyclerView.notifyMoreFinish(true);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public String getTitleCenter() {
        return "会员开通记录";
    }
}
