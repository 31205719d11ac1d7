/*
 * Lists the packages of one order: reads order_id and personStatus from the Intent, builds a
 * non-refreshing list, and requests the package list once in onCreate. A successful non-empty
 * response is handed to AdapterPackageList and hides the empty-state view; otherwise the no-data
 * view set up in initView stays visible.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.os.Bundle;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.t4.adapter.AdapterPackageList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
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

public class ActivityPackageList extends ThinksnsAbscractActivity {

    /**
     * Null when the launching Intent has no "order_id" extra; passed to the request as is.
     */
    private String order_id;
    /**
     * Defaults to 0 and is only forwarded to the adapter, which decides how it is used.
     */
    private int personStatus;
    private PullToRefreshListView pull_refresh_list;
    private EmptyLayout mEmptyLayout;
    private ListView mListView;
    private AdapterPackageList mAdapter;
    private List<LogisticalInfoBean> mDatas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_id = getIntent().getStringExtra("order_id");
        personStatus = getIntent().getIntExtra("personStatus",0);
        // Views and adapter must exist before initData, whose callback writes into them.
        initView();
        initData();
    }

    private void initView() {
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pulling is disabled, so the list loads only once per onCreate and the user cannot
        // refresh it by pulling.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);

        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);

        mListView = pull_refresh_list.getRefreshableView();
        mAdapter = new AdapterPackageList(ActivityPackageList.this,mDatas,personStatus);
        mListView.setAdapter(mAdapter);
        // A null divider removes the separator lines between package rows.
        mListView.setDivider(null);

        // The no-data state is shown up front and stays until a non-empty response hides it, so
        // failures and empty results both end on "no data".
        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        mEmptyLayout.showTvNoData("暂无数据");
    }

    private void initData() {
        showDialog(smallDialog);
        try {
            new Api.MallApi().getPackageList(order_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(json)){
                            BaseResponse<List<LogisticalInfoBean>> baseResponse = JsonUtil.getInstance().getDataArray(json,LogisticalInfoBean.class);
                            // An empty or missing list leaves the adapter and the no-data view as
                            // they were.
                            if (!NullUtil.isListEmpty(baseResponse.getData())) {
                                // setData is given the whole parsed list, so the adapter shows
                                // exactly the server's packages for this order.
                                mAdapter.setData(baseResponse.getData());
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            }
                        }else{
                            // Server-side errors only raise a toast with the response message, or
                            // the default text if it has none.
                            ToastUtils.showToastWithImg(ActivityPackageList.this, JsonUtil.getInstance().getMsgFromResponse(json, "获取失败"), 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    // Failure only dismisses the dialog; the no-data view set in initView remains.
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        // This shared list layout must provide both pull_refresh_list and error_layout.
        return R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "包裹列表";
    }
}
