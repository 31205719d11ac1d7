/*
 * Lets the user withdraw wallet balance to a bound bank card. onCreate reads the balance passed in
 * the launching Intent and shows it. It then posts to the settlement endpoint, whose verification
 * result decides whether the withdraw button is enabled and what the tip line says. onResume
 * repeats that request on each later return, so a card bound or edited on another screen is
 * reflected here. Tapping withdraw checks the entered amount against the starting balance and
 * posts it to the withdrawal endpoint; on success an "update_wallet" broadcast is sent and the
 * screen closes.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.SettlementBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWxCash extends ThinksnsAbscractActivity {
    /**
     * Lets onResume skip the first resume, because onCreate has already called initData; each
     * later resume, such as after returning from the card-binding screen, refreshes the settlement
     * state.
     */
    private boolean isFirstShow = true;
    private EditText et_withdraw_money;      //提现金额
    private TextView tv_balance;             //可提款金额
    private TextView tv_withdraw_tobank_tips;//提现到银行卡的提示
    /**
     * Set once from the Intent extra and used as the upper bound in checkAmount; the settlement
     * response does not change it.
     */
    private double available_balance;        //可提款金额
    private Button btn_bank_withdraw;        //提现按钮
    private TextView tv_edit_card;           //修改卡号


    @Override
    protected CustomTitle setCustomTitle() {
        // The right-hand title button opens customer service; its click handler is attached in
        // initListener.
        return new LeftAndRightTitle(this, R.drawable.img_back, "客服", R.color.color_39A1FB, 16);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_wx_cash;
    }

    @Override
    public String getTitleCenter() {
        return "余额提现";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView formats available_balance, so initIntent must run first, and
        // initData and initListener both use the views that initView looks up.
        initIntent();
        initView();
        initData();
        initListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(!isFirstShow)
            initData();
        isFirstShow = false;
    }

    public void initIntent(){
        // Falls back to 0 when the extra is absent, in which case every non-zero amount fails
        // checkAmount.
        available_balance = getIntent().getDoubleExtra("balance",0);
    }

    private void initView() {
        //提现金额
        et_withdraw_money = findViewById(com.dordeno.yulin.android.R.id.et_withdraw_money);
        tv_balance = findViewById(com.dordeno.yulin.android.R.id.tv_balance);
        tv_withdraw_tobank_tips = findViewById(com.dordeno.yulin.android.R.id.tv_withdraw_tobank_tips);
        btn_bank_withdraw = findViewById(com.dordeno.yulin.android.R.id.btn_bank_withdraw);
        tv_edit_card = findViewById(com.dordeno.yulin.android.R.id.tv_edit_card);
        PriceUtils.setPricePoint(et_withdraw_money);
        //可提款金额
        tv_balance.setText("¥" + UnitSociax.stringFormat(available_balance + ""));
    }

    private void initData() {
        // Sends no parameters; the reply carries the bound card's bank, account number and
        // verification state.
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getSettlement, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject headers) {
                try {
                    JSONObject response = new JSONObject(headers.toString());
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        SettlementBean bean = JsonUtil.getInstance().getDataObject(headers, SettlementBean.class).getData();
                        String account_number = bean.getAccount_number();
                        //VERIFYING(认证中)   VERIFY_FAIL（认证失败）   VERIFY_SUCCESS（认证成功）
                        switch (bean.getVerify_result()) {
                            case "VERIFYING":
                                btn_bank_withdraw.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray);
                                btn_bank_withdraw.setEnabled(false);//不让点击
                                tv_withdraw_tobank_tips.setText("您绑定的银行卡正在审核中");
                                tv_edit_card.setVisibility(View.GONE);
                                break;
                            case "VERIFY_SUCCESS":
                                btn_bank_withdraw.setBackgroundResource(R.drawable.bg_gradient_round_blue);
                                btn_bank_withdraw.setEnabled(true);//可以点击
                                // With an empty account number the tip keeps its previous text,
                                // even though the button is enabled.
                                if (!NullUtil.isStringEmpty(account_number)) {
                                    // Bank name and account number are joined with a space and
                                    // substituted into the wx_to_bank_tips format string.
                                    tv_withdraw_tobank_tips.setText(getResources().getString(com.dordeno.yulin.android.R.string.wx_to_bank_tips, bean.getAccount_bank() + " " + account_number));
                                }
                                tv_edit_card.setVisibility(View.VISIBLE);
                                break;
                            case "VERIFY_FAIL":
                                btn_bank_withdraw.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray);
                                btn_bank_withdraw.setEnabled(false);//不让点击
                                tv_withdraw_tobank_tips.setText("银行卡验证失败");
                                tv_edit_card.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                        
                    } else {
                        // A response that isSuccess rejects is treated as no card bound: the
                        // button is disabled and the HTML tip becomes clickable, opening the
                        // card-binding screen.
                        btn_bank_withdraw.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray);
                        btn_bank_withdraw.setEnabled(false);//不让点击
                        tv_withdraw_tobank_tips.setText(Html.fromHtml(getResources().getString(com.dordeno.yulin.android.R.string.tips_no_bind_card)));
                        tv_withdraw_tobank_tips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ActivityWxCash.this, ActivityBindBankCardAboutWX.class);
                                startActivity(intent);
                            }
                        });
                    }
                    hideDialog(smallDialog);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int code, String error) {
                hideDialog(smallDialog);
            }
        });
    }

    private void initListener() {
        //申请提现
        btn_bank_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is validated and then read again for the request, so the posted
                // amount is the same string that passed the check.
                if (checkAmount(et_withdraw_money.getText().toString().trim())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("amount", et_withdraw_money.getText().toString().trim());
                    OKhttpUtils.getInstance().doPost(ActivityWxCash.this, InterfaceUrl.fundWithdraw, params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int code, JSONObject headers) {
                            try {
                                JSONObject response = new JSONObject(headers.toString());
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    // Shows the server's message when the response has one,
                                    // otherwise the default success text.
                                    ToastUtils.showToastWithImg(ActivityWxCash.this, JsonUtil.getInstance().getMsgFromResponse(headers,"提现申请提交成功"), 10);
                                    //更新余额
                                    sendBroadcast(new Intent("update_wallet"));
                                    finish();
                                }
                                hideDialog(smallDialog);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(int code, String error) {
                            hideDialog(smallDialog);
                            ToastUtils.showToastWithImg(ActivityWxCash.this, "网络异常，请检查网络设置", 30);
                        }
                    });

                }
            }
        });
        tv_edit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去绑定银行卡
                Intent intent = new Intent(ActivityWxCash.this, ActivityBindBankCardAboutWX.class);
                startActivity(intent);
            }
        });
        // Opens a one-to-one chat through UnitSociax.chatToIMC2C using a fixed numeric id and
        // display name.
        getCustomTitle().getRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //客服
                UnitSociax.chatToIMC2C(ActivityWxCash.this, 2601190, "青禾小助手");
            }
        });
    }

    /**
     * Rejects, each with a single-button dialog, an empty entry, a value that parses to zero and a
     * value above available_balance. For example, with a balance of 50, "0.00" fails the zero
     * check, "50" passes and "50.01" fails the last check. Returns true only when all three checks
     * pass.
     */
    private boolean checkAmount(String draw_money) {
        if (NullUtil.isStringEmpty(draw_money)) {
            UnitSociax.createSingleBtnDialog(this, "提现金额不能为空", "确定");
            return false;
        }
        if (Double.parseDouble(draw_money) == 0) {
            UnitSociax.createSingleBtnDialog(this, "提现金额不能为空", "确定");
            return false;
        }
        if (Double.parseDouble(draw_money) > available_balance) {
            UnitSociax.createSingleBtnDialog(this, "您输入的提现金额已超出了可提现金额", "确定");
            return false;
        }
        return true;
    }
}
