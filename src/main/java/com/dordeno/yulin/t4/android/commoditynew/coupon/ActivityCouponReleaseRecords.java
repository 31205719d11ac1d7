/*
 * Shows the coupon release records as a paged pull-to-refresh list and opens a record's detail
 * when a row is tapped. onCreate builds the list and its empty layout, attaches the listeners and
 * shows the loading dialog, then requests the first page. Each page request goes through
 * initListData, which shares the page counter and the datas list with the two pull callbacks:
 * pull-down resets page to 1, and pull-up asks for the current page. The pull mode is reset after
 * every successful page so that pull-up is offered only while full pages keep arriving.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.adapter.AdapterCouponIssuance;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:优惠券发放记录
 */
public class ActivityCouponReleaseRecords extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    private int page = 1;
    private PullToRefreshListView tv_pull_refresh_list;//布局

    private AdapterCouponIssuance adapter;
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ModelCoupon> datas = new ArrayList<>();
    private boolean loading;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, ActivityCouponReleaseRecords.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initListData();
    }

    private void initView() {
        // The dialog cannot be dismissed by touching outside it, so it stays up until a response
        // callback hides it.
        smallDialog.setCanceledOnTouchOutside(false);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();

        mListView.setDivider(null);
        // The adapter must exist before initEvent and the first response, both of which use
        // mListView and adapter.
        adapter = new AdapterCouponIssuance(this, datas, 1);
        mListView.setAdapter(adapter);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);

        //隐藏空布局
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_coupon);
        mEmptyLayout.setNoDataContent("暂无优惠券发放记录~");
    }

    private void initEvent() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        // Shown before the first request; onSuccess and onFailure both hide it.
        showDialog(smallDialog);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityCouponReleaseRecords.this,ActivityCouponReleaseDetail.class);
                // The row id, cast to int, is used as the index into datas, and the record's
                // coupon_id is passed on to the detail screen.
                intent.putExtra("coupon_id",datas.get((int)id).getCoupon_id());
                startActivity(intent);
            }
        });
    }

    private void initListData() {
        try {
            Api.MallApi mallApi = new Api.MallApi();
            // Requests the page held in page. The callbacks advance page only after a non-empty
            // result, so a failed or empty request leaves the same page to be asked for again.
            mallApi.CouponsList(2,page, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    if(tv_pull_refresh_list!=null){
                        // Ends the pull animation whether the response parses or not.
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        boolean success = JsonUtil.getInstance().isSuccess(jsonObject);
                        if (success) {
                            com.dordeno.yulin.model.BaseResponse<List<ModelCoupon>> modelRedPkList = JsonUtil.getInstance().getDataArray(responseString, ModelCoupon.class);
                            List<ModelCoupon> list = modelRedPkList.getData();
                            if (list.size() > 0) {
                                // Page 1 replaces what is already listed. An empty page 1 clears
                                // the list and shows the no-data layout.
                                if (page == 1) {
                                    datas.clear();
                                }
                                // Later pages are appended after the rows already shown.
                                datas.addAll(list);
                                adapter.notifyDataSetChanged();
                                page++;
                                // Fewer than 20 rows is taken as the last page and leaves only
                                // pull-down. For example, a 20-row page sets BOTH and page becomes
                                // 2, while a 7-row page disables pull-up.
                                tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                //隐藏空布局
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                if (page == 1) {
                                    datas.clear();
                                    adapter.notifyDataSetChanged();
                                    //显示无数据
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                // An empty page disables pull-up. On a later page the rows already
                                // listed stay as they are.
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            // The server's message is shown if the response has one; otherwise the
                            // fixed text is used. The list and page stay unchanged.
                            ToastUtils.showToastWithImg(ActivityCouponReleaseRecords.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取商品列表失败"), 30);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                    if(tv_pull_refresh_list!=null){
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    // Only a toast is shown; the rows already listed are kept.
                    ToastUtils.showToastWithImg(ActivityCouponReleaseRecords.this, "网络错误", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page before the request makes the response take the page-1 path, which
        // replaces the listed rows.
        page = 1;
        initListData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initListData();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "优惠券发放记录";
    }
}
