/*
 * Shows a paged list of BalanceModel records fetched 20 at a time from getMyCommissLists, with the
 * type from the fragment arguments. initView wires the adapter and the load-more listener, and
 * initData requests the current page. Each accepted response appends rows, advances page and
 * decides through mNoMoreData whether more pages exist. toRefresh and scrollToTopAndRefresh reset
 * the state to page 1. loadFinish ends the loading indicators and signals the optional
 * OnCallBackDataOkLisener, and getScrollableView exposes the list to the HeaderViewPagerFragment
 * base.
 */
package com.dordeno.yulin.t4.android.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.BalanceModel;
import com.dordeno.yulin.t4.adapter.AdapterVipWithDraw;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现记录列表
 */

public class FragmentVipWithdraw extends HeaderViewPagerFragment implements RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    private RefreshLoadMoreRecyclerView rlm_recycler_view;

    /**
     * Set once a page returns fewer than 20 rows; onLoadMore then does nothing until a refresh
     * clears it.
     */
    private boolean mNoMoreData = false;

    private AdapterVipWithDraw adapterVipWithDraw;

    private List<BalanceModel> list = new ArrayList<>();
    /**
     * Next page to request: starts at 1, grows by one per accepted response, and either refresh
     * method resets it to 1.
     */
    private int page = 1;
    private int type;
    private TextView tv_people_num;

    /**
     * Stores type under "type", the key initIntentData reads before initView passes it to the
     * adapter.
     */
    public static FragmentVipWithdraw newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentVipWithdraw fragment = new FragmentVipWithdraw();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {

        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        // The page size of 20 matches the "limit" sent in initData and the under-20 end check in
        // its response.
        rlm_recycler_view.setAutoLoadMorePageCount(20);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        rlm_recycler_view.setLayoutManager(linearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        adapterVipWithDraw = new AdapterVipWithDraw(getContext(), rlm_recycler_view, list, type);
        rlm_recycler_view.setAdapter(adapterVipWithDraw);


        //刷新监听
        adapterVipWithDraw.setOnRefreshListener(this);
        adapterVipWithDraw.setOnItemClickListener(this);

        //分页加载监听
        rlm_recycler_view.setLoadMoreListener(this);

    }

    @Override
    public void initIntentData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
        }
    }

    @Override
    public void initListener() {
        adapterVipWithDraw.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {


            }
        });


    }

    @Override
    public void initData() {

        Map<String, String> params = new HashMap<>();
        params.put("page", (page) + "");
        // Captures the page this request asked for, so its response can be checked against the
        // page counter when it arrives.
        final int requestPage = page;
        params.put("limit", 20 + "");
        params.put("type", type + "");


        OKhttpUtils.getInstance().doPost(getContext(), InterfaceUrl.getMyCommissLists, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // Drops replies that no longer match. If a refresh resets page to 1 while a page-3
                // request is running, that reply has requestPage 3 and is ignored, so old rows do
                // not land in the new list.
                if (requestPage != page) {
                    return;
                }
                loadFinish();

                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<BalanceModel> beans = JsonUtil.getInstance().getDataArray(response, BalanceModel.class).getData();
                    // Page 1 clears the old rows first, so a refresh replaces the list instead of
                    // appending to it.
                    if (page == 1) {
                        adapterVipWithDraw.clear();
                    }
                    page++;

                    //数据
                    adapterVipWithDraw.addData(beans);

                    // A short or missing page marks the end. With 13 rows, 13 < 20, so footer 7 is
                    // shown and load-more is blocked; a full 20 leaves paging open for the next
                    // page.
                    if (beans == null || (beans != null && beans.size() < 20)) {
                        adapterVipWithDraw.addFooter(7);
                        mNoMoreData = true;
                    }

                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToastWithImg(getContext(), "网络异常，请检查网络设置", 30);
                loadFinish();
            }
        });

    }

    @Override
    public void toRefresh() {
        if (adapterVipWithDraw != null) {
            // Removes the end footer so the reloaded list can show it again only if page 1 is
            // short.
            adapterVipWithDraw.removeFooter(7);
        }
        mNoMoreData = false;
        page = 1;
        initData();
    }

    /**
     * 重新加载第一页并滚动到顶部
     */
    public void scrollToTopAndRefresh() {
        if (adapterVipWithDraw != null) {
            adapterVipWithDraw.removeFooter(7);
        }
        mNoMoreData = false;
        page = 1;
        initData();
        rlm_recycler_view.scrollToPosition(0);
    }

    @Override
    public void onLoadMore() {
        // Once the end is reached this returns; otherwise footer 5 shows during the request and
        // loadFinish removes it.
        if (mNoMoreData) {
            return;
        }
        if (adapterVipWithDraw != null) {
            adapterVipWithDraw.addFooter(5);
        }
        initData();
    }

    @Override
    public void onItemClick(View view, Object object) {

    }

    /**
     * Runs on accepted successes and on failures: stops the refresh, removes footer 5, ends the
     * load-more state, then notifies the data listener if one is registered.
     */
    private void loadFinish() {
        if (adapterVipWithDraw != null) {
            adapterVipWithDraw.onRefreshFinished();
            adapterVipWithDraw.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);


        if (onCallBackDataLisener != null) {
            onCallBackDataLisener.dataCallBackOk();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip_withdraw;
    }

    @Override
    public View getScrollableView() {
        // Gives the header pager base the list that actually scrolls.
        return rlm_recycler_view;
    }


    /*===============数据回调接口=======================*/
    OnCallBackDataOkLisener onCallBackDataLisener;

    /**
     * Registers the callback that loadFinish calls after each finished load; it may stay null.
     */
    public void setOnCallBackDataLisener(OnCallBackDataOkLisener onCallBackDataLisener) {
        this.onCallBackDataLisener = onCallBackDataLisener;
    }

    public interface OnCallBackDataOkLisener {
        void dataCallBackOk();
    }
}
