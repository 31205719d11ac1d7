/*
 * Lets the user withdraw commission. The balance passed in by the caller is shown, and the user
 * enters an amount in yuan. The OK button first goes through the password window; once a password
 * is entered, the amount is converted to whole cents and checked against a minimum. Goto then
 * packs the amount and password into JSON, AES-encrypts it and posts it as one parameter. On
 * success an event is posted on the default EventBus and the screen closes.
 */
package com.dordeno.yulin.t4.android.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.AesUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @explain : 佣金提现.
 */

public class ActivityVipGoToWithdraw extends ThinksnsAbscractActivity {
    /**
     * Balance text from the Intent extra "money", shown as given without parsing; it is null if
     * the caller set no such extra.
     */
    private String money;
    private TextView tv_money;
    private EditText et_price;
    private Button btn_ok;
    private InputPasswordWindow passwordWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        money = intent.getStringExtra("money");
        initView();
    }

    /**
     * amount is in cents. Both values are put into one map as strings, serialised to JSON and
     * encrypted, so the server receives only the single field parameter_data.
     */
    public void Goto(String pay_passwd, int amount) {
        Map<String, Object> map = new HashMap<>();
        map.put("amount", "" + amount);
        map.put("password", pay_passwd);
        String json_tring = JsonUtil.getInstance().toJson(map);
        String aesJsonStr = AesUtils.aesEncrypt(json_tring);
        Map<String, String> param = new HashMap<>();
        param.put("parameter_data", aesJsonStr);
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.cashCommiss, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                if (JsonUtil.getInstance().isSuccess(json)) {
                    ToastUtils.showToastWithImg(ActivityVipGoToWithdraw.this, JsonUtil.getInstance().getMsgFromResponse(json, "成功"), 10);

                    ModelPayWay hideMyWallet = new ModelPayWay();
                    // An empty ModelPayWay is posted as a signal to whatever screens subscribe to
                    // that type; it carries no data.
                    EventBus.getDefault().post(hideMyWallet);
                    // The activity closes only on a successful withdrawal; on any failure it stays
                    // open so the user can try again.
                    finish();
                } else {
                    ToastUtils.showToastWithImg(ActivityVipGoToWithdraw.this, JsonUtil.getInstance().getMsgFromResponse(json, "失败"), 10);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityVipGoToWithdraw.this, "网络异常，请检查网络设置", 30);
            }
        });
    }


    public void initView() {
        tv_money = findViewById(R.id.tv_money);
        tv_money.setText(money);
        et_price = findViewById(R.id.et_price);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(ActivityVipGoToWithdraw.this, "member_profit_button");
                // The click does not send anything itself; the request starts only in
                // onPassCompleted below, after the password step.
                passwordWindow.checkHavePassword(ActivityVipGoToWithdraw.this, getCustomTitle().getCenter(), smallDialog, "");
            }
        });

        // Created in initView, which runs in onCreate, so it already exists when the button can
        // first be clicked.
        passwordWindow = new InputPasswordWindow(this);
        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener() {
            @Override
            public void onPassCompleted(String pass) {
                // An empty field shows a prompt to enter an amount and sends nothing.
                if (!NullUtil.isStringEmpty(et_price.getText().toString())) {
                    // Yuan are scaled to cents: "12.5" becomes 1250.0 before rounding.
                    double price = UnitSociax.stringParseDouble(et_price.getText().toString()) * 100;
                    // round to whole cents so that e.g. 2.01 is not truncated to 200
                    int input_price = (int) Math.round(price);
                    // The minimum is 100 cents, i.e. one yuan: "1" gives 100 and is sent, while
                    // "0.99" gives 99 and is refused with a toast.
                    if (input_price >= 100) {
                        Goto(pass, input_price);
                    } else {
                        ToastUtils.showToastWithImg(ActivityVipGoToWithdraw.this, "提现金额需大于1元", 20);
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityVipGoToWithdraw.this, "请输入提现金额", 20);
                }
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_go_to_withdraw;
    }

    @Override
    public String getTitleCenter() {
        return "立即提现";
    }

    @Override
    public boolean titleShowLine() {
        return false;
    }
}
