/*
 * Waits briefly after a payment and then sends the user on. Depending on the intent, it returns
 * result code 716 for an "h5" type or opens the payment success page when there is no out_sn.
 * Otherwise it asks the MallPayment getPayStatus endpoint about out_sn and opens the success page
 * on success or the order list if not. A funnel-chart event is also saved when the screen is
 * created. Back presses are swallowed, so the countdown decides when the screen closes.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.t4.android.Listener.ListenerCountDownTimerFinish;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 等待支付结果页
 */
public class ActivityPayWaitResult extends ThinksnsAbscractActivity {
    private TextView tv_time;
    private String showCountDownTime = "";
    private int tourdiy_group_id;
    private String type;

    private String out_sn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built without the shared title bar, which matches setCustomTitle returning null.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initIntent();
        initView();
        initData();

        ApiFunnelChart apiFunnelChart = new ApiFunnelChart(this);
        // The event uses Thinksns.idType + 4 as its type, the current user's uid (or 0 when no
        // user is logged in), and a Unix timestamp in seconds.
        FunnelChartModel funnelChartModel = new FunnelChartModel(Thinksns.idType + 4, Thinksns.getMy() != null ? Thinksns.getMy().getUid() : 0, System.currentTimeMillis() / 1000);
        apiFunnelChart.save(funnelChartModel);
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            tourdiy_group_id = intent.getIntExtra("tourdiy_group_id", 0);
            type = intent.getStringExtra("type");
            out_sn = intent.getStringExtra("out_sn");
        }
    }


    private void initData() {
        PublicMethodUtil.startTimer(3, 1, new ListenerCountDownTimerFinish() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick value is shown as-is with an "s" suffix.
                showCountDownTime = millisUntilFinished + "s后自动跳转";
                tv_time.setText(showCountDownTime);
            }

            @Override
            public void onFinish() {
                // The null check keeps a missing "type" extra from throwing and sends it to the
                // non-h5 path.
                if (type != null && type.equals("h5")) {
                    setResult(716);
                } else {
                    // With no out_sn there is nothing to query, so payment is taken as successful
                    // and the success page opens directly.
                    if (NullUtil.isStringEmpty(out_sn)) {
                        Intent tourSuccess = new Intent(ActivityPayWaitResult.this, ActivityCommodityPaySuccess.class);
                        if (tourdiy_group_id > 0) {
                            // The group id is only forwarded when a positive one came in with the
                            // intent.
                            tourSuccess.putExtra("tourdiy_group_id", tourdiy_group_id);
                        }
                        startActivity(tourSuccess);
                        // This return skips the finish() below, so this branch finishes the page
                        // itself.
                        finish();
                        return;
                    } else {
                        // ask the server for the payment status of this out_sn
                        Map<String, String> params = new HashMap<>();
                        params.put("out_sn", out_sn + "");
                        // The request is asynchronous; the finish() below runs right after
                        // posting, so these callbacks start the next screen from an already
                        // finishing activity.
                        OKhttpUtils.getInstance().doPost(ActivityPayWaitResult.this, new String[]{"MallPayment", "getPayStatus"}, params, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    Intent tourSuccess = new Intent(ActivityPayWaitResult.this, ActivityCommodityPaySuccess.class);
                                    if (tourdiy_group_id > 0) {
                                        tourSuccess.putExtra("tourdiy_group_id", tourdiy_group_id);
                                    }
                                    startActivity(tourSuccess);
                                } else {
                                    // Any reply the server does not mark as success sends the user
                                    // to the order list.
                                    Intent orderList = new Intent(ActivityPayWaitResult.this, ActivityOrderLists.class);
                                    orderList.putExtra("person_status", 1);
                                    startActivity(orderList);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                // A network failure only shows a toast and opens no other screen.
                                ToastUtils.showToastWithImg(ActivityPayWaitResult.this, "网络出错了~", 30);
                            }
                        });
                    }
                }
                // Reached by the h5 branch and the out_sn query branch. In the h5 case it delivers
                // result 716 to the caller.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_wait_result;
    }

    @Override
    public String getTitleCenter() {
        return "等待支付结果页面";
    }


    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public CustomTitle setCustomTitle() {
        return null;
    }

    @Override
    public void onBackPressed() {
    }
}
