/*
 * Shows one pull-to-refresh list of after-sale records for the tab_id in its arguments, paging
 * through Api.MallApi.getAfterSaleLists. tab_id is read in onAttach and then passed both to the
 * adapter and to each request. Loading starts in initData for tab_id 1 or 3, or in onTabSelected
 * for other tabs. Both set has_request, so the first load happens once. Pull-down restarts from
 * page 1 and pull-up asks for the next page. requestData fills the datas list given to the
 * adapter, advances page after each non-empty reply and turns pull-up on or off by the reply's
 * size, while a broadcast with action update_refund_record_list asks the list to refresh.
 */
package com.dordeno.yulin.t4.android.commoditynew.refund;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AfterSaleBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterRefundRecord;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRefundRecord extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView tv_pull_refresh_list;
    /**
     * Set from the arguments in onAttach: 1 when the key is missing, and left at 0 when there are
     * no arguments at all.
     */
    private int tab_id;
    private ListView mListView;
    /**
     * Passed to the adapter at construction; requestData changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<AfterSaleBean> datas = new ArrayList<>();
    AdapterRefundRecord<AfterSaleBean> mAdapter;
    private BroadcastReceiver mReceiver;
    private SmallDialog smallDialog;

    private EmptyLayout mEmptyLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // onAttach runs before the fragment's view is created, so tab_id is already set when
            // initView passes it to the adapter.
            tab_id = getArguments().getInt("tab_id", 1);
        }
    }

    @Override
    public void initView() {
        // One progress dialog, also handed to the adapter; touching outside does not close it, so
        // it stays until requestData's callbacks or onDestroy dismiss it.
        smallDialog = new SmallDialog(mActivity, "请稍后...");
        smallDialog.setCanceledOnTouchOutside(false);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new AdapterRefundRecord<>(mActivity, datas, tab_id, smallDialog);
        mListView.setAdapter(mAdapter);

        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Hidden until a reply arrives; requestData shows the NODATA state only when page 1 comes
        // back empty.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_refund);
        mEmptyLayout.showTvNoData(getResources().getString(R.string.empty_refund));

        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = null;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every registered instance reacts, whichever tab it belongs to, by asking its
                // list to refresh as if pulled down.
                if (intent.getAction().equals("update_refund_record_list")) {
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.setRefreshing(true);
                    }
                }
            }
        };
        filter = new IntentFilter();
        filter.addAction("update_refund_record_list");
        // Registered on the host activity and removed in onDestroy; the two calls must stay
        // paired, as unregistering a receiver that was never registered throws.
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void initListener() {
        //下拉刷新上拉加载
        tv_pull_refresh_list.setOnRefreshListener(this);
        //点击详情
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_refund_detail = new Intent(mActivity, ActivityRefundDetail.class);
                intent_refund_detail.putExtra("return_id", ((AfterSaleBean) mAdapter.getItem((int) id)).getReturn_id());
                intent_refund_detail.putExtra("tab_id", tab_id);
                startActivity(intent_refund_detail);
            }
        });
    }

    @Override
    public void initData() {
        // Only the first tab of each screen (1 for buyer, 3 for seller) loads here; other ids wait
        // for onTabSelected, and has_request stops that later call from loading again.
        if (tab_id == 1 || tab_id == 3) {
            page = 1;
            if (smallDialog != null) smallDialog.show();
            has_request = true;
            requestData();
        }
    }

    /**
     * Next page to request, starting at 1; it grows by one after each non-empty reply and is reset
     * to 1 by initData, onTabSelected and pull-down.
     */
    private int page = 1;

    private void requestData() {
        try {
            Api.MallApi mallApi = new Api.MallApi();
            mallApi.getAfterSaleLists(page, tab_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // The dialog and refresh indicator close before parsing, so a reply that fails
                    // to parse still ends the loading state.
                    if (smallDialog != null && smallDialog.isShowing()) smallDialog.dismiss();
                    if (tv_pull_refresh_list != null)
                        tv_pull_refresh_list.onRefreshComplete();
                    try {
                        JSONObject json_returns_data = new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(json_returns_data)) {
                            BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(json_returns_data, AfterSaleBean.class);
                            if (baseResponse != null) {
                                List<AfterSaleBean> afterSaleBeanList = (List<AfterSaleBean>) baseResponse.getData();
                                if (afterSaleBeanList != null && afterSaleBeanList.size() > 0) {
                                    // A first-page reply replaces the rows instead of appending,
                                    // which is how pull-down drops stale records.
                                    if (page == 1) {
                                        datas.clear();
                                    }
                                    datas.addAll(afterSaleBeanList);
                                    mAdapter.notifyDataSetChanged();
                                    page++;

                                    // Pull-up stays on only when a full page of 10 came back: a
                                    // first reply of 10 rows sets page to 2 and mode BOTH, and a
                                    // later reply of 4 rows sets page to 3 and leaves only
                                    // pull-down.
                                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                    //上拉加载
                                    tv_pull_refresh_list.setMode(afterSaleBeanList.size() < 10 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                } else {
                                    // An empty first page clears old rows and shows the empty
                                    // state; an empty later page keeps the rows already shown and
                                    // just ends paging.
                                    if (page == 1) {
                                        datas.clear();
                                        mAdapter.notifyDataSetChanged();
                                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                    } else {
                                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                    }
                                    tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        } else {
                            // Shows the server's message, with 数据异常 as the fallback text.
                            Toast.makeText(mActivity, (JsonUtil.getInstance().getMsgFromResponse(json_returns_data, "数据异常")) + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // page is unchanged on failure, so the next pull-up asks for the same page
                    // again.
                    if (smallDialog != null && smallDialog.isShowing()) smallDialog.dismiss();
                    if (tv_pull_refresh_list != null)
                        tv_pull_refresh_list.onRefreshComplete();
                    ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private boolean has_request = false;

    /**
     * Called by the seller activity when this page is selected; loads page 1 only on the first
     * call, and not at all if initData already loaded.
     */
    public void onTabSelected() {
        if (!has_request) {
            page = 1;
            if (smallDialog != null && !smallDialog.isShowing()) smallDialog.show();
            requestData();
            has_request = true;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from page 1, so the reply replaces datas.
        page = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the current page, which the last non-empty reply already advanced.
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog so it does not outlive the fragment, and removes the receiver added in
        // initReceiver.
        if (smallDialog != null && smallDialog.isShowing()) smallDialog.dismiss();
        getActivity().unregisterReceiver(mReceiver);
    }
}
