/*
 * Shows the seller's coupon issuance plans in a pull-to-refresh list, loaded one page at a time
 * from Api.MallApi.CouponsList. onCreate binds the views, wires the listeners and starts the first
 * load. Pull-down resets page to 1 and pull-up asks for the next page; both go through
 * initListData, which fills the shared datas list behind the adapter. Tapping a row opens
 * ActivityCouponReleaseDetail and the title's right button opens ActivityCouponReleaseRecords.
 * tv_add opens ActivityCouponSetUp and sets loading, so onResume reloads from page 1 when the user
 * comes back.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
 *  优惠卷发放计划
 *
 */

public class ActivityCouponIssuance extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    private TextView tv_add;
    private PullToRefreshListView tv_pull_refresh_list;
    /**
     * Next page to request. It starts at 1, pull-down resets it to 1, and it moves forward only
     * after a response that returned rows.
     */
    private int page = 1;

    private AdapterCouponIssuance adapter;
    /**
     * Backing list shared with the adapter. It is cleared and appended in place, so every change
     * must be followed by notifyDataSetChanged.
     */
    private List<ModelCoupon> datas = new ArrayList<ModelCoupon>();

    /**
     * Set when tv_add opens the setup screen; onResume sees it on return, reloads from page 1 and
     * clears it.
     */
    private boolean loading;

    /**
     * 顶部栏
     */
    @Override
    protected CustomTitle setCustomTitle() {
        // The right-side title text means "records"; getRightListener handles its click.
        return new LeftAndRightTitle(this, R.drawable.img_back, "记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        // Order matters: initView creates the list, adapter and empty layout that initEvent and
        // the response handlers rely on.
        initListData();
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityCouponIssuance.this,ActivityCouponReleaseRecords.class));
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_coupon_issuance;
    }

    private void initListData() {
        try {
            // The current page value is sent with the request, but page itself changes only later,
            // in onSuccess.
            new Api.MallApi().CouponsList(1,page,new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // Both outcomes close the spinner and end any refresh gesture in progress.
                    hideDialog(smallDialog);
                    if(tv_pull_refresh_list != null)
                        tv_pull_refresh_list.onRefreshComplete();
                    try {
                        JSONObject object = new JSONObject(s);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            List<ModelCoupon> data = JsonUtil.getInstance().getDataArray(s, ModelCoupon.class).getData();
                            if (data != null && data.size() > 0) {
                                // Page 1 replaces the list instead of appending to it, so a
                                // pull-down refresh does not duplicate rows.
                                if (page == 1) {
                                    datas.clear();
                                }
                                datas.addAll(data);
                                adapter.notifyDataSetChanged();
                                page++;
                                // A page of fewer than 20 rows is taken as the last one, so
                                // pull-up is turned off. For example, 20 rows move page to 2 and
                                // keep both directions, while 7 rows leave only pull-down.
                                tv_pull_refresh_list.setMode(data.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // An empty page 1 clears the list and shows the no-data view. An
                                // empty later page keeps the rows already loaded and only stops
                                // further pull-up.
                                if (page == 1) {
                                    datas.clear();
                                    adapter.notifyDataSetChanged();
                                    //没有数据的状态
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                        } else {
                            // When the server reports a failure, its message is shown, with a
                            // fixed text as fallback; the list and page stay as they were.
                            ToastUtils.showToastWithImg(ActivityCouponIssuance.this,JsonUtil.getInstance().getMsgFromResponse(object,"获取商品列表失败"),30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideDialog(smallDialog);
                    if(tv_pull_refresh_list != null)
                        tv_pull_refresh_list.onRefreshComplete();
                    // A network failure leaves page unchanged, so the next pull asks for the same
                    // page again.
                    ToastUtils.showToastWithImg(ActivityCouponIssuance.this,"网络错误",30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        // The spinner opened here is closed by whichever handler answers the first initListData
        // request.
        showDialog(smallDialog);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading = true;
                startActivity(new Intent(ActivityCouponIssuance.this,ActivityCouponSetUp.class));
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ActivityCouponIssuance.this,ActivityCouponReleaseDetail.class);
                // Passes the coupon id and type; ActivityCouponReleaseDetail reads them with
                // defaults of 0 and 2.
                intent.putExtra("coupon_id",datas.get((int)l).getCoupon_id());
                intent.putExtra("type",datas.get((int)l).getType());
                startActivity(intent);
            }

        });
    }

    private void initView() {
        tv_add = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_add);
        smallDialog.setCanceledOnTouchOutside(false);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapter = new AdapterCouponIssuance(ActivityCouponIssuance.this,datas);
        mListView.setAdapter(adapter);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Starts hidden; after each successful response, initListData either hides it again or
        // switches it to the no-data state.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_coupon);
        mEmptyLayout.setNoDataContent("暂无优惠券发放计划 ~");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        initListData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initListData();
    }

    @Override
    public String getTitleCenter() {
        return "优惠券发放计划";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(loading){
            // Reloads from page 1 so that a coupon created in the setup screen shows up.
            onPullDownToRefresh(tv_pull_refresh_list);
            loading = false;
        }
    }
}
