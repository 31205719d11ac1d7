/*
 * Converts the user's fish_money into experience after a password check. The amount comes from an
 * Intent extra, not from a server call, and the page shows it alongside that amount multiplied by
 * 20. The exchange button opens the password window, and a completed password calls
 * fishPMoneyToBalance. On status 1 the page shows a toast, broadcasts update_wallet, zeroes the
 * labels and disables the button.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityExperienceExchange extends ThinksnsAbscractActivity{
    private TextView tv_in_fish,tv_content_fish,tv_available_exchange,tv_content_exchange;
    private Button btn_exchange;
    /**
     * Read once from the launching Intent and 0 when the Intent or the extra is missing; nothing
     * on this page reloads it.
     */
    private int fish_money;
    private InputPasswordWindow passwordWindow;
    private boolean errorLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            fish_money = intent.getIntExtra("fish_money", 0);
        }
        super.onCreate(savedInstanceState);
        tv_in_fish=findViewById(R.id.tv_in_fish);
        tv_content_fish=findViewById(R.id.tv_content_fish);
        tv_available_exchange=findViewById(R.id.tv_available_exchange);
        tv_content_exchange=findViewById(R.id.tv_content_exchange);
        btn_exchange=findViewById(R.id.btn_exchange);
        passwordWindow=new InputPasswordWindow(this);

        // Values of 100000 or more are shown in units of 万 using integer division, so 123456 shows
        // as 12万. The exchange figure is built from that truncated quotient: (123456/10000)*20
        // gives 240万, not 246912. Below the threshold the full value is used, so 500 shows 500 and
        // 10000.
        tv_in_fish.setText(fish_money>=100000?(fish_money/10000)+"万":fish_money+"");
        tv_available_exchange.setText(fish_money>=100000?((fish_money/10000)*20)+"万":(fish_money*20)+"");
        // The button is only ever enabled here. With 0 it keeps the state the layout gives it, and
        // the click handler checks fish_money > 0 again.
        if (fish_money>0){
            btn_exchange.setEnabled(true);
        }
        tv_content_fish.setText("龙币金额");
        tv_content_exchange.setText("可兑换经验");
        btn_exchange.setText("兑换为经验");

        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener(){

            @Override
            public void onPassCompleted(String password) {
                fishPMoneyToBalance(password);
            }
        });

        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fish_money>0) {
                    //通过对话框输入密码
                    passwordWindow.checkHavePassword(ActivityExperienceExchange.this,getCustomTitle().getCenter(),smallDialog,"");
                }
            }
        });
    }

    private void fishPMoneyToBalance(String password){
        try {
            showDialog(smallDialog);
            // Only the password is passed to pfishMoneyToExp; this page sends no amount.
            new Api.Live().pfishMoneyToExp(password, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object o) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        // Only a status field equal to 1 counts as success. A missing status or
                        // any other value goes to the password window's failure handling with the
                        // fixed failure text.
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                            paySuccess();
                        } else {
                            passwordWindow.afterPayFailure(ActivityExperienceExchange.this,getCustomTitle().getCenter(), o,"兑换失败","");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object o) {
                    // A network error only hides the dialog, leaving the labels, the button and
                    // fish_money unchanged.
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    //支付成功处理
    private void paySuccess() {
        ToastUtils.showToastWithImg(this,"兑换成功",10);
        // Success is shown locally without a reload. The labels go to 0 and the button is
        // disabled, but fish_money keeps its old value, so the disabled button is what blocks a
        // second exchange from this page.
        sendBroadcast(new Intent("update_wallet"));
        tv_in_fish.setText("0");
        tv_available_exchange.setText("0");
        btn_exchange.setEnabled(false);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fish_exchange;
    }
    @Override
    protected CustomTitle setCustomTitle() {
        // The title uses the left-and-right layout with the back image, and its center view is the
        // anchor passed to the password window.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }
    @Override
    public String getTitleCenter() {
        return "兑换经验";
    }
}
