/*
 * Shows a pull-to-refresh list of evaluations fetched page by page from the MallEvaluate
 * screeningEvaluate1List endpoint, with the query shape chosen by the "type" argument: store-side
 * by reply state ("wait_reply" or "replied"), "relate" by store and category, or "only" for one
 * goods item. The max_id cursor is shared by the request builder, the response handler, both pull
 * listeners and the broadcast receiver. Zero means "load from the start and replace the list", and
 * after each non-empty response it holds the evaluate id of the last loaded row. An
 * "update_evaluate_list" broadcast resets the cursor and reloads. The receiver is registered in
 * initListener and unregistered in onDestroy.
 */
package com.dordeno.yulin.t4.android.evaluate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterGoodEvaluateList;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.model.ModelGoodEvaluateList;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentGoodEvaluateList extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ListView listview;
    private PullToRefreshListView pull_refresh_list;
    private List<ModelGoodEvaluateList> list = new ArrayList<>();
    /**
     * Paging cursor sent as "max_id"; 0 requests the first page, otherwise it is the evaluate id
     * of the last row already shown.
     */
    private int max_id = 0;
    /**
     * Selects the query branch in initInternet; a value other than the four handled strings sends
     * no request.
     */
    private String mType;
    /**
     * Sent as the "type" filter only when nonzero, and only in the "relate" and "only" branches;
     * zero also allows the empty-list broadcast in onSuccess.
     */
    private int second_type;
    /**
     * Recomputed from the type on every request rather than read from the arguments.
     */
    private int is_seller_to;// 0-未回复 1-已回复
    private int goods_commonid;
    private EmptyLayout error_layout;
    private AdapterGoodEvaluateList adapter;
    private BroadcastReceiver mBroadcastReceiver;
    private int store_id;
    private int cat_id_1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initIntentData() {
        // Without arguments every field keeps its default; mType stays null, so initInternet
        // issues no request.
        Bundle bundle = getArguments();
        if (bundle != null){
            mType = bundle.getString("type");
            second_type = bundle.getInt("second_type");
            // Missing keys fall back to 0, which is then sent as "0" in the matching request.
            goods_commonid = bundle.getInt("goods_commonid",0);
            store_id = bundle.getInt("store_id",0);
            cat_id_1 = bundle.getInt("cat_id_1",0);
        }
    }

    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity, "请稍候");
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listview = pull_refresh_list.getRefreshableView();
        listview.setDivider(null);

        error_layout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        error_layout.setErrorImag(R.drawable.img_no_evaluate);
        error_layout.showTvNoData("还没有评价~");

    }

    @Override
    public void initListener() {
        pull_refresh_list.setOnRefreshListener(this);

        initReceiver();
    }

    @Override
    public void initData() {
        // Only this first load shows the blocking dialog; pull and broadcast reloads pass false.
        initInternet(mType, true);
    }

    private void initInternet(String type, boolean isShowDialog) {
        if (isShowDialog){
            UnitSociax.showDialog(smallDialog);
        }
        // Both reply states share one request shape and differ only in is_seller_to: "wait_reply"
        // gives 0, "replied" gives 1.
        if ("wait_reply".equals(type) || "replied".equals(type)) {
            if ("wait_reply".equals(type)) {
                is_seller_to = 0;
            } else if ("replied".equals(type)) {
                is_seller_to = 1;
            }
            Map<String, String> param = new HashMap<>();
            param.put("is_store", "1");
            param.put("is_seller_to",is_seller_to+"");
            // Concatenated as text, e.g. a cursor of 0 is sent as "0".
            param.put("max_id", max_id + "");
            OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallEvaluate", "screeningEvaluate1List"}, param, responseHandler);
        } else if ("relate".equals(type)) {
            Map<String, String> param = new HashMap<>();
            param.put("store_id", "" + store_id);
            param.put("cat_id_1", "" + cat_id_1);
            param.put("max_id", max_id + "");
            // A second_type of 0 means no sub-filter, so the key is left out entirely.
            if (second_type != 0) {
                param.put("type", second_type+"");
            }
            OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallEvaluate", "screeningEvaluate1List"}, param, responseHandler);
        } else if ("only".equals(type)) {
            Map<String, String> param = new HashMap<>();
            param.put("goods_commonid", goods_commonid + "");
            param.put("max_id", max_id + "");
            if (second_type != 0) {
                param.put("type", second_type+"");
            }
            OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallEvaluate", "screeningEvaluate1List"}, param, responseHandler);
        }
    }

    private JsonResponseHandler responseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // Stops the pull indicator and dialog before checking the business result, so they
            // also close when isSuccess is false.
            pull_refresh_list.onRefreshComplete();
            UnitSociax.hideDialog(smallDialog);
            if (JsonUtil.getInstance().isSuccess(response)) {
                List<ModelGoodEvaluateList> listData = JsonUtil.getInstance().getDataArray(response, ModelGoodEvaluateList.class).getData();
                // Checked before the cursor is updated below, so a zero here marks this response
                // as a first page and drops the old rows.
                if (max_id == 0) {
                    list.clear();
                }
                list.addAll(listData);
                if (!NullUtil.isListEmpty(list)) {
                    // 隐藏空布局
                    error_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    // Advances the cursor to the last row: if it has evaluate id 57, the next
                    // pull-up sends max_id=57.
                    ModelGoodEvaluateList bean = list.get(list.size() - 1);
                    max_id = bean.getMain_info().getEvaluate_id();
                } else {
                    // Reached only when nothing is loaded at all; the no-data view is shown for a
                    // first-page result.
                    if (max_id == 0) {
                        // 显示无数据
                        error_layout.setErrorType(EmptyLayout.NODATA);
                    }
                    if ("relate".equals(mType) || "only".equals(mType)) {
                        if (second_type == 0) {
                            // When an unfiltered "relate" or "only" list is empty, broadcasts an
                            // intent whose action is the type string itself.
                            mActivity.sendBroadcast(new Intent(mType));
                        }
                    }
                }
                // A page of fewer than 10 rows is taken as the last, so pull-up is disabled: 7
                // rows gives PULL_FROM_START, 10 rows gives BOTH.
                pull_refresh_list.setMode(listData.size() < 10 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

                // The adapter is built lazily on the first successful response around the same
                // list object, so later loads only need notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new AdapterGoodEvaluateList(mActivity, list);
                    if ("relate".equals(mType) || "only".equals(mType)) {
                        adapter.setShowLine(false);
                    }
                    listview.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            UnitSociax.hideDialog(smallDialog);
            pull_refresh_list.onRefreshComplete();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor first makes onSuccess clear the list and show the no-data view if
        // the reload comes back empty.
        max_id = 0;
        initInternet(mType, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the cursor left by the last successful page, so rows are appended after it.
        initInternet(mType, false);
    }

    // 更新数据
    private void initReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_evaluate_list")) {
                    max_id = 0;
                    initInternet(mType,false);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_evaluate_list");
        // Registered on the host activity, so it must be unregistered in onDestroy to pair with
        // this call.
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
