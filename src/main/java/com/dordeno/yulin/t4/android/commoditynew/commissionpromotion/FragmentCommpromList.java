/*
 * Lists commission orders in a pull-to-refresh ListView. The type_people argument picks either the
 * store order list or the promotioner order list, and the type argument is passed to the call as a
 * filter. The two request methods share the same response handling. max_id is the paging cursor:
 * it is empty for a fresh load and otherwise holds the order_id of the last row held, so a fresh
 * load replaces datas and later loads append to it. Pull-down clears max_id and pull-up keeps it;
 * both go through initData. Responses also switch the list mode and the EmptyLayout state, which
 * is how pull-up gets turned off once a batch comes back empty.
 */
package com.dordeno.yulin.t4.android.commoditynew.commissionpromotion;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelMallCommission;
import com.dordeno.yulin.t4.adapter.AdapterCommpromList;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销订单
 */
public class FragmentCommpromList extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private EmptyLayout mEmptyLayout;
    private AdapterCommpromList adapterCommpromList;
    /**
     * Passed unchanged to both order-list calls.
     */
    private String type;
    /**
     * The adapter holds this list. Responses change its contents in place and then notify the
     * adapter.
     */
    private List<ModelMallCommission> datas = new ArrayList<>();
    /**
     * A value of 1 selects the store list. Any other value selects the promotioner list, including
     * the 0 that getInt returns when the key is missing.
     */
    private int type_people;
    private SmallDialog smallDialog;
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    /**
     * Paging cursor; an empty string means a fresh load. After each non-empty batch it becomes the
     * last row's order_id. For example, with 20 rows held, the next pull-up sends the 20th row's
     * order_id.
     */
    private String max_id = "";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity, "请稍候...");
        smallDialog.setCanceledOnTouchOutside(false);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        // Both pull directions start enabled. Responses narrow this to PULL_FROM_START when a
        // batch is empty or the server reports failure, and set BOTH again after a fresh load that
        // has data.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        // type_people is an int, so the adapter gets only its value at this moment; later changes
        // to the field do not reach it.
        adapterCommpromList = new AdapterCommpromList(mActivity, datas, type_people);
        mListView.setAdapter(adapterCommpromList);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Hidden at start. NODATA is shown only when a fresh load finds no rows or the server
        // reports failure.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_order);
        mEmptyLayout.setNoDataContent("还没有相关订单哦〜");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initIntentData() {
        // getArguments() must return a Bundle here. A missing "type" key leaves type null, and
        // null is then passed to the API calls.
        type_people = getArguments().getInt("type_people");
        type = getArguments().getString("type");
    }

    @Override
    public void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);

    }

    @Override
    public void initData() {
        // Both pull directions come through here, so the same role picks the endpoint on every
        // load.
        if (type_people == 1) {//卖家
            requestSellerData();
        } else {
            requestPromotionerData();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //商家
    private void requestSellerData() {
        try {
            // ApiException thrown while building the request is only printed; in that case no
            // callback runs.
            new Api.MallCommissionApi().getStoreOrderList(type, max_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The pull indicator is completed before anything else. A null body then
                    // leaves the list, cursor and mode as they were.
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    if (responseString != null) {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (JsonUtil.getInstance().isSuccess(json)) {
                                List<ModelMallCommission> dataList = JsonUtil.getInstance().getDataArray(json, ModelMallCommission.class).getData();
                                if (dataList != null && dataList.size() > 0) {
                                    // Fresh load: replaces datas, scrolls to the top, and turns
                                    // pull-up back on in case an earlier empty batch had switched
                                    // it off.
                                    if (NullUtil.isStringEmpty(max_id)) {
                                        datas.clear();
                                        datas.addAll(dataList);
                                        adapterCommpromList.notifyDataSetChanged();
                                        mListView.setSelection(0);
                                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                                    } else {
                                        datas.addAll(dataList);
                                        adapterCommpromList.notifyDataSetChanged();
                                    }
                                    // The cursor is read from the whole list after either branch,
                                    // so it always holds the last row shown.
                                    if (!NullUtil.isListEmpty(datas)) {
                                        max_id = datas.get(datas.size() - 1).getOrder_id();
                                    }
                                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                } else {
                                    // Empty batch: a fresh load shows the NODATA view, while on
                                    // later pages the rows already shown stay. Either way pull-up
                                    // is off until a fresh load with data sets BOTH again.
                                    if (NullUtil.isStringEmpty(max_id)) {
                                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                    }
                                    tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            } else {
                                if (NullUtil.isStringEmpty(max_id)) {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                // On a server-reported failure, only pull-down stays available.
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; the list, cursor and mode stay as
                            // they were.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    // Transport failure: a fresh load hides the empty view instead of showing
                    // NODATA. Rows, cursor and mode are kept, so the same pull can be tried again.
                    if (NullUtil.isStringEmpty(max_id)) {
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }
                    ToastUtils.showToastWithImg(mActivity, "网络错误，请检查网络设置", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    //推客
    private void requestPromotionerData() {
        try {
            // Same handling as requestSellerData, but against the promotioner order list. A change
            // to one copy needs the same change in the other.
            new Api.MallCommissionApi().getPromotionerOrderList(type, max_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    if (responseString != null) {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (JsonUtil.getInstance().isSuccess(json)) {
                                List<ModelMallCommission> dataList = JsonUtil.getInstance().getDataArray(json, ModelMallCommission.class).getData();
                                if (dataList != null && dataList.size() > 0) {
                                    if (NullUtil.isStringEmpty(max_id)) {
                                        datas.clear();
                                        datas.addAll(dataList);
                                        adapterCommpromList.notifyDataSetChanged();
                                        mListView.setSelection(0);
                                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                                    } else {
                                        datas.addAll(dataList);
                                        adapterCommpromList.notifyDataSetChanged();
                                    }
                                    if (!NullUtil.isListEmpty(datas)) {
                                        max_id = datas.get(datas.size() - 1).getOrder_id();
                                    }
                                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                } else {
                                    if (NullUtil.isStringEmpty(max_id)) {
                                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                    }
                                    tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            } else {
                                if (NullUtil.isStringEmpty(max_id)) {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    if (NullUtil.isStringEmpty(max_id)) {
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }
                    ToastUtils.showToastWithImg(mActivity, "网络错误，请检查网络设置", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing the cursor makes the next response a fresh load that replaces the list.
        max_id = "";
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps max_id, so a non-empty response is appended to the rows already held.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
