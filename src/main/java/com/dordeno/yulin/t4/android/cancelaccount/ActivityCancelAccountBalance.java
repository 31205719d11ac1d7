/*
 * Shows the two balances that must be withdrawn before the account can be cancelled, and sends the
 * user to the wallet to withdraw them. initData starts two independent requests. getFishMoney goes
 * through Api.WalletApi with a loopj handler and fills tv_balance1. getWxMoney posts to
 * InterfaceUrl.getWxMoney through OKhttpUtils, fills tv_balance2 and shows or hides its row.
 * Neither request waits for the other, so either row may update first.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.WalletData;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.wallet.ActivityMyWallet;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 待处理账户余额页面
 * {@link ActivityCancelAccountBalance}
 */
public class ActivityCancelAccountBalance extends ThinksnsAbscractActivity {

    @BindView(R.id.ll_balance1)
    LinearLayout ll_balance1;
    @BindView(R.id.tv_balance1)
    TextView tv_balance1;
    @BindView(R.id.ll_balance2)
    LinearLayout ll_balance2;
    @BindView(R.id.tv_balance2)
    TextView tv_balance2;
    @BindView(R.id.btn_goto_withdraw)
    Button btn_goto_withdraw;

    /**
     * Data object of the latest successful getWxMoney response.
     */
    private JSONObject wx_money_jsonObject;
    private JSONObject fish_money_jsonObject;
    /**
     * Value of available_amount_format from that object, shown unformatted in tv_balance2.
     */
    private double wx_money;
    private int fish_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    private void initView() {

    }

    private void initData() {
        getFishMoney();
        getWxMoney();
    }

    private void initListener() {
        btn_goto_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only marks this page to close, so the wallet still starts and this page
                // is not kept beneath it.
                finish();
                Intent intent = new Intent(ActivityCancelAccountBalance.this, ActivityMyWallet.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account_balance;
    }

    @Override
    public String getTitleCenter() {
        return "账号注销";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    private void getWxMoney() {
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getWxMoney, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                JSONObject responseObj = null;
                try {
                    // Copies the response by parsing its text again, so later reads work on a
                    // separate object.
                    responseObj = new JSONObject(json.toString());
                    // Status must be present and equal to 1; a missing status counts as failure
                    // and hides the row.
                    if (responseObj.has("status") && responseObj.getInt("status") == 1) {
                        // The data value is read as text and parsed again. If it is not a JSON
                        // object, or available_amount_format is missing or not numeric, a
                        // JSONException skips the rest and the row keeps its current visibility.
                        wx_money_jsonObject = new JSONObject(responseObj.getString("data"));
                        if (wx_money_jsonObject != null) {
                            ll_balance2.setVisibility(View.VISIBLE);
                            wx_money = wx_money_jsonObject.getDouble("available_amount_format");

                            // Uses Double.toString formatting: 12.5 shows as 12.5 and 3 shows as
                            // 3.0.
                            tv_balance2.setText(wx_money + "");
                        }
                    } else {
                        ll_balance2.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // A network failure hides the second balance row.
                ll_balance2.setVisibility(View.GONE);
            }
        });
    }

    private void getFishMoney() {
        try {
            new Api.WalletApi().getHomeData(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                    super.onSuccess(statusCode, headers, responseObject);
                    // Only a response that JsonUtil judges successful is parsed; otherwise
                    // tv_balance1 keeps its layout text.
                    if (JsonUtil.getInstance().isSuccess(responseObject)) {
                        WalletData walletData = JsonUtil.getInstance().parseJsonFromResponse(responseObject, "data", WalletData.class);
                        if (walletData != null) {
                            // getBalance is turned into text first, then passed through
                            // UnitSociax.stringFormat for display.
                            tv_balance1.setText(UnitSociax.stringFormat(walletData.getBalance() + ""));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Failure only runs the base handler, leaving the first balance row unchanged.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is built or started, not those raised
            // later inside the callbacks.
            e.printStackTrace();
        }
    }
}
