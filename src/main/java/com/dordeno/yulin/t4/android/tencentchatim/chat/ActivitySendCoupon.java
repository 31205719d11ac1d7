/*
 * Shows the shop's coupons in a paged pull-to-refresh list and returns the first checked one to
 * the caller. onCreate builds the views, shows the loading dialog and fetches page 1; pull-down
 * resets to page 1 and pull-up continues from the stored page, both through initListData, which
 * POSTs type "1" and page and merges the reply into the datas list shared with AdapterSendCoupon.
 * The right title button scans the coupons' check flags, puts the first checked coupon into a
 * result intent, passes it to the static callback if one is set, and finishes; with none checked
 * it only shows a toast.
 */
package com.dordeno.yulin.t4.android.tencentchatim.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.adapter.AdapterSendCoupon;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.tencentchatim.base.IUIKitCallBack;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivitySendCoupon extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView tv_pull_refresh_list;
    /**
     * Next page to fetch; reset to 1 by pull-down and raised only after a non-empty reply.
     */
    private int page = 1;
    /**
     * Handed to the adapter as the same instance, so it is changed in place.
     */
    private List<ModelCoupon> datas = new ArrayList<>();
    private AdapterSendCoupon adapter;
    /**
     * Static and set from outside; receives the same Intent that is set as the activity result.
     */
    public static IUIKitCallBack mCallBack;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "发送");
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "店铺优惠券";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initListData();
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first checked coupon, so any later checked ones are ignored.
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isIs_check()) {
                        ModelCoupon coupon = datas.get(i);
                        Intent intent = new Intent();
                        // Passed as an extra, so ModelCoupon must be Serializable or Parcelable
                        // for this call to compile.
                        intent.putExtra("modelCoupon", coupon);
                        setResult(RESULT_OK, intent);
                        if(mCallBack!=null){
                            mCallBack.onSuccess(intent);
                        }
                        finish();
                        // Returning here skips the toast below once a coupon has been sent.
                        return;
                    }
                }
                ToastUtils.showToastWithImg(ActivitySendCoupon.this, "请选择优惠券", 20);
            }
        };
    }

    private void initListData() {
        Map<String, String> param = new HashMap<>();
        param.put("type", "1");
        param.put("page", page + "");
        OKhttpUtils.getInstance().doPost(ActivitySendCoupon.this, new String[]{"MallCoupon", "coupon_list"}, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                hideDialog(smallDialog);
                // The spinner stops before the reply is checked, so it stops on every outcome.
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(obj)) {
                    // This local list shadows the field, which is reached through
                    // ActivitySendCoupon.this.
                    List<ModelCoupon> datas = JsonUtil.getInstance().getDataArray(obj, ModelCoupon.class).getData();
                    if (null != datas && datas.size() > 0) {
                        if (page == 1) {//第一页为初始化
                            ActivitySendCoupon.this.datas.clear();
                        }
                        ActivitySendCoupon.this.datas.addAll(datas);
                        adapter.notifyDataSetChanged();
                        page++;
                        // Here the page size is 20: a shorter reply ends pull-up. Example: 20
                        // coupons on page 1 move page to 2 with both pulls; 7 on page 2 are
                        // appended, page moves to 3 and only pull-down remains.
                        tv_pull_refresh_list.setMode(datas.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);//设置上下拉模式
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        // An empty first page shows the no-data layout; an empty later page only
                        // turns off pull-up.
                        if(page==1){
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//没有更多数据
                    }
                } else {
                    // A failure reply shows the no-data layout and a toast with the server's
                    // message or the default text.
                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    ToastUtils.showToastWithImg(ActivitySendCoupon.this, JsonUtil.getInstance().getMsgFromResponse(obj, "暂无优惠券"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // page is unchanged, so the next pull asks for the same page again.
                hideDialog(smallDialog);
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                ToastUtils.showToastWithImg(ActivitySendCoupon.this,"网络错误",30);
            }
        });
    }

    private void initEvent() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        // The dialog is shown before initListData runs and is hidden by either callback.
        showDialog(smallDialog);
    }

    private void initView() {
        // Touching outside does not dismiss the loading dialog.
        smallDialog.setCanceledOnTouchOutside(false);
        this.tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapter = new AdapterSendCoupon(this, datas);
        mListView.setAdapter(adapter);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Hidden until a load reports no data or a failure reply.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_coupon);
        mEmptyLayout.setNoDataContent("您还没有设置优惠券哦~");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts paging; the page 1 reply replaces the list.
        page = 1;
        initListData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up fetches the page left by the last non-empty reply.
        initListData();
    }
}
