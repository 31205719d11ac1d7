/*
 * Shows one RecyclerView list of after-sale records for the tab_id in its arguments, paging
 * through Api.MallApi.getAfterSaleLists. The refresh layout handles only pull-down, and further
 * pages are driven by the adapter's load-more listener. Both paths call requestData, which uses
 * page to choose what to fetch. Loading starts in initData for tab_id 1 or 3 and in onTabSelected
 * for the others, guarded by has_request so it runs once, and a broadcast with action
 * update_refund_record_list reruns initData. Each reply tells the adapter whether loading more
 * completed, failed or reached the end.
 */
package com.dordeno.yulin.t4.android.commoditynew.refund;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AfterSaleBean;
import com.dordeno.yulin.t4.adapter.AdapterRefundRecordNew;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRefundRecordNew extends FragmentSociax {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterRefundRecordNew adapterRefundRecordNew;

    /**
     * Read from the arguments in onAttach: 1 if the key is absent, left at 0 if there are no
     * arguments.
     */
    private int tab_id;
    private BroadcastReceiver mReceiver;
    /**
     * Next page to request; it grows after each non-empty reply and is reset to 1 by pull-down,
     * initData and onTabSelected.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_refund_record_new;
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            tab_id = getArguments().getInt("tab_id", 1);
        }
    }

    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity, "请稍后...");
        smallDialog.setCanceledOnTouchOutside(false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // Load-more is left to the adapter's listener set in initListener, so the layout only does
        // pull-down refresh.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), WrapContentLinearLayoutManager.VERTICAL, false));
        // Starts empty; requestData fills the adapter through setNewData and addData.
        adapterRefundRecordNew = new AdapterRefundRecordNew(getContext(), new ArrayList<AfterSaleBean>(), tab_id, smallDialog);
        // Set to 1 before any reply; a successful reply and onFailure both set it to 0.
        adapterRefundRecordNew.setShowEmptyView(1);
        recyclerView.setAdapter(adapterRefundRecordNew);
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = null;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_refund_record_list")) {
                    // initData reloads only for tab_id 1 or 3, so other tabs ignore this broadcast
                    // and keep their page.
                    if (tab_id == 1 || tab_id == 3) page = 1;
                    initData();
                }
            }
        };
        filter = new IntentFilter();
        filter.addAction("update_refund_record_list");
        // Removed again in onDestroy; registration and removal must stay paired, since
        // unregistering a receiver that is not registered throws.
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void initListener() {
        adapterRefundRecordNew.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page already points past the last loaded page, so the next page is requested
                // without changing it here.
                requestData();
            }
        }, recyclerView);
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                requestData();
            }
        });

        adapterRefundRecordNew.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent_refund_detail = new Intent(mActivity, ActivityRefundDetail.class);
                intent_refund_detail.putExtra("return_id",  ((AfterSaleBean) adapter.getData().get(position)).getReturn_id());
                intent_refund_detail.putExtra("tab_id", tab_id);
                startActivity(intent_refund_detail);
            }
        });
    }

    @Override
    public void initData() {
        // Eager load for the first tab of each screen only; the broadcast receiver reruns this
        // method too.
        if (tab_id == 1 || tab_id == 3) {
            page = 1;
            if (smallDialog != null) smallDialog.show();
            has_request = true;
            requestData();
        }
    }

    private void requestData() {
        try {
            Api.MallApi mallApi = new Api.MallApi();
            mallApi.getAfterSaleLists(page, tab_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    if (smallDialog != null && smallDialog.isShowing()) smallDialog.dismiss();
                    smartRefreshLayout.finishRefresh();
                    try {
                        JSONObject json_returns_data = new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(json_returns_data)) {
                            // Moves the flag set in initView to 0 once a successful reply arrives.
                            adapterRefundRecordNew.setShowEmptyView(0);
                            List<AfterSaleBean> list = JsonUtil.getInstance().getDataArray(json_returns_data, AfterSaleBean.class).getData();
                            if (!NullUtil.isListEmpty(list)) {
                                // For a non-empty reply, page 1 replaces the rows, later pages
                                // append, then page moves on; e.g. pull-down gets 10 rows for page
                                // 1, page becomes 2, and the next load-more asks for page 2.
                                adapterRefundRecordNew.loadMoreComplete();
                                if (page == 1) {
                                    adapterRefundRecordNew.setNewData(list);
                                } else {
                                    adapterRefundRecordNew.addData(list);
                                }
                                page++;
                            } else {
                                // An empty first page clears old rows so nothing stale remains;
                                // any empty reply tells the adapter there is nothing more to load.
                                if (page == 1){
                                    adapterRefundRecordNew.getData().clear();
                                    adapterRefundRecordNew.notifyDataSetChanged();
                                }
                                adapterRefundRecordNew.loadMoreEnd();
                            }
                        } else {
                            // A server-side failure or bad JSON marks load-more as failed; page is
                            // unchanged, so a retry asks for the same page.
                            adapterRefundRecordNew.loadMoreFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapterRefundRecordNew.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A network failure also closes the dialog and the pull-down indicator and
                    // marks load-more as failed.
                    if (smallDialog != null && smallDialog.isShowing()) smallDialog.dismiss();
                    adapterRefundRecordNew.setShowEmptyView(0);
                    adapterRefundRecordNew.loadMoreFail();
                    smartRefreshLayout.finishRefresh();
                    ToastUtils.showToastWithImg(getActivity(), "网络出错了~", 30);
                }
            });
        } catch (ApiException e) {
        }
    }

    private boolean has_request = false;

    /**
     * Called by the buyer activity for pages after the first; only the first call loads, and a tab
     * already loaded by initData is skipped because has_request is set there.
     */
    public void onTabSelected() {
        if (!has_request) {
            if (smallDialog != null && !smallDialog.isShowing()) smallDialog.show();
            page = 1;
            requestData();
            has_request = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog so it does not outlive the fragment and removes the receiver from the
        // host activity.
        if (smallDialog != null && smallDialog.isShowing()) smallDialog.dismiss();
        getActivity().unregisterReceiver(mReceiver);
    }
}
