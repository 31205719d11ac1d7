/*
 * Shows the user's wallet screen. initData loads the wallet summary. On success it fills the bank
 * card, pay password and cash rows, then starts two more requests for the fish balances and the
 * WeChat cash balance. The results are kept in fields such as walletData, haveCard, havePassword,
 * fish_money, wx_money and wx_nickname, which onClick reads to pick the next screen and its
 * extras. initData runs at creation, on an "update_wallet" broadcast, and after an RESULT_OK
 * return for request 666. The receiver registered in onCreate is unregistered in onDestroy, so the
 * two calls must stay paired.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.WalletData;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowMyWalletDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyWallet extends ThinksnsAbscractActivity implements View.OnClickListener {
    private RelativeLayout rl_bind_card, rl_bond, rl_set_pay_password, rl_my_fish, rl_live_gift;
    private LinearLayout rl_withdraw_cash,rl_wx_cash;
    private TextView tv_cash_balance, tv_set_payword, tv_card_name, tv_fish_balance, tv_live_gift_balance, tv_card_bound, tv_live_gift,tv_wx_balance;
    private BroadcastReceiver walletReceiver;
    private WalletData walletData;
    /**
     * Both flags stay false until a home-data response is parsed, so a click before that treats
     * the user as having no card and no password.
     */
    private boolean havePassword, haveCard;
    /**
     * A non-null fish_money_jsonObject marks that the fish balance has loaded; onClick checks it
     * before opening the experience exchange with fish_money.
     */
    private JSONObject fish_money_jsonObject,wx_money_jsonObject;
    private ImageView iv_bank_logo;
    private LinearLayout ll_cash_des, ll_fish_money_des, ll_live_gift_des;
    /**
     * IsShowLive comes from preferences in initData; the value 1 selects the live layout and
     * texts, and any other value selects the fallback in initData, getFishMoney and onClick.
     */
    private int fish_money,IsShowLive;
    /**
     * wx_money stays 0.0 until getWxMoney parses a balance, and the WeChat cash click passes
     * whatever value is current.
     */
    private double wx_money;
    private String wx_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();

        tv_cash_balance = (TextView) findViewById(R.id.tv_cash_balance);
        tv_fish_balance = (TextView) findViewById(R.id.tv_fish_balance);
        tv_live_gift_balance = (TextView) findViewById(R.id.tv_live_gift_balance);
        rl_bind_card = (RelativeLayout) findViewById(R.id.rl_bind_card);
        rl_bond = (RelativeLayout) findViewById(R.id.rl_bond);
        rl_set_pay_password = (RelativeLayout) findViewById(R.id.rl_set_pay_password);
        rl_withdraw_cash = (LinearLayout) findViewById(R.id.rl_withdraw_cash);
        tv_wx_balance = (TextView) findViewById(R.id.tv_wx_balance);
        rl_wx_cash = (LinearLayout) findViewById(R.id.rl_wx_cash);
        rl_my_fish = (RelativeLayout) findViewById(R.id.rl_my_fish);
        tv_live_gift = (TextView) findViewById(R.id.tv_live_gift);
        rl_live_gift = (RelativeLayout) findViewById(R.id.rl_live_gift);
        iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        tv_card_bound = (TextView) findViewById(R.id.tv_card_bound);
        ll_cash_des = (LinearLayout) findViewById(R.id.ll_cash_des);
        ll_fish_money_des = (LinearLayout) findViewById(R.id.ll_fish_money_des);
        ll_live_gift_des = (LinearLayout) findViewById(R.id.ll_live_gift_des);
        tv_set_payword = (TextView) findViewById(R.id.tv_set_payword);

        rl_bind_card.setOnClickListener(this);
        rl_bond.setOnClickListener(this);
        rl_set_pay_password.setOnClickListener(this);
        rl_withdraw_cash.setOnClickListener(this);
        rl_my_fish.setOnClickListener(this);
        rl_live_gift.setOnClickListener(this);
        ll_cash_des.setOnClickListener(this);
        ll_fish_money_des.setOnClickListener(this);
        ll_live_gift_des.setOnClickListener(this);
        rl_wx_cash.setOnClickListener(this);

        // The receiver is registered before the first load, so an update broadcast that arrives
        // while loading triggers another full initData.
        initReceiver();
        initData();
        //流水记录
        getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMyWallet.this, ActivityBalanceList.class);
                startActivity(intent);
            }
        });
    }

    private void initReceiver() {
        walletReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only "update_wallet", and this check confirms the action
                // before reloading.
                if (intent.getAction().equals("update_wallet")) {
                    initData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_wallet");
        // The receiver is registered on this activity, so onDestroy must unregister it, or Android
        // reports a leaked receiver.
        registerReceiver(walletReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(walletReceiver);
    }

    private void initData() {
        // The preference is read again on each load, so a refresh picks up a changed value before
        // getFishMoney and onClick use IsShowLive.
        IsShowLive = PreferenceUtils.getInt("is_show_live", 0);
        if (IsShowLive == 1) {
            ll_fish_money_des.setVisibility(View.VISIBLE);
            ll_live_gift_des.setVisibility(View.VISIBLE);
        } else {
            tv_live_gift.setText("兑换经验");
            ll_fish_money_des.setVisibility(View.GONE);
            ll_live_gift_des.setVisibility(View.GONE);
        }

        try {
            new Api.WalletApi().getHomeData(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The "data" object is parsed into WalletData; a null result skips every
                    // update below, so the views and flags keep their earlier values.
                    walletData = JsonUtil.getInstance().parseJsonFromResponse(response, "data", WalletData.class);
                    if (walletData != null) {
                        //银行卡信息
                        if (walletData.getBank_info() != null && walletData.getBank_info().getCard_id() != 0) {
                            haveCard = true;
                            iv_bank_logo.setVisibility(View.VISIBLE);

                            String card_number = walletData.getBank_info().getCard_number();
                            if (!NullUtil.isStringEmpty(card_number)) {
                                // Only the last four characters of the card number are shown, e.g.
                                // "6222001234" gives the bank name followed by "1234" in the
                                // suffix.
                                tv_card_name.setText(walletData.getBank_info().getBank_name() + "(尾号" +
                                        card_number.substring(card_number.length() - 4, card_number.length()) + ")");
                            }

                            tv_card_bound.setVisibility(View.VISIBLE);

                        } else {
                            haveCard = false;
                            iv_bank_logo.setVisibility(View.GONE);
                            tv_card_name.setText("绑定银行卡");
                            tv_card_bound.setVisibility(View.GONE);
                        }

                        // havePassword sets the row label here and is passed on to the
                        // set-password screen in onClick.
                        havePassword = walletData.isPay_password();
                        tv_set_payword.setText(havePassword ? "修改支付密码" : "设置支付密码");
                        // The balance is turned into a string by appending "" before
                        // UnitSociax.stringFormat formats it.
                        tv_cash_balance.setText(UnitSociax.stringFormat(walletData.getBalance() + ""));

                        // Both balance requests start only after the home data succeeds, so a
                        // failed home request also leaves the fish and WeChat views untouched.
                        getFishMoney();
                        getWxMoney();

                        // wx_nickname is passed to the withdrawal screen in onClick.
                        wx_nickname = walletData.getWx_nickname();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Apart from the super call the failure is ignored, and the previous wallet
                    // values stay shown.
                    super.onFailure(statusCode, headers, responseString, throwable);

                }
            });
        } catch (ApiException e) {
            // An ApiException thrown while starting the request is only logged, and nothing on
            // screen changes.
            e.printStackTrace();
        }
    }


    /**
     * 获取微信钱包余额
     */

    private void getWxMoney() {
        // The post sends no parameters, and the response handling below sets the WeChat row's
        // visibility.
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getWxMoney, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The response is re-parsed from its string form into a fresh JSONObject
                    // before fields are read.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only status 1 reveals the WeChat cash row, and only once the balance has
                    // been parsed. If parsing fails, the row is hidden.
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        wx_money_jsonObject = new JSONObject(jsonObject.getString("data"));
                        if (wx_money_jsonObject != null) {
                            // getDouble accepts a number or a numeric string, and appending ""
                            // shows the double as Java prints it, e.g. 12 is shown as "12.0".
                            wx_money = wx_money_jsonObject.getDouble("available_amount_format");
                            tv_wx_balance.setText(wx_money+"");
                            rl_wx_cash.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_wx_cash.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    rl_wx_cash.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed request hides the WeChat cash row, so its click is not offered without
                // a balance.
                rl_wx_cash.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取我的鱼币数
     */
    private void getFishMoney() {
        try {
            new Api.Live().getUserFishpmoney(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // A status other than 1 leaves the fish views unchanged here, unlike
                        // getWxMoney, which hides its row.
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                            fish_money_jsonObject = new JSONObject(jsonObject.getString("data"));
                            if (fish_money_jsonObject != null) {
                                fish_money = fish_money_jsonObject.getInt("fish_money");
                                String fish_pmoney = fish_money_jsonObject.getString("fish_pmoney");
                                tv_fish_balance.setText(fish_money + "");
                                // In live mode the fish_pmoney string is shown as received;
                                // otherwise the gift balance is fish_money times 20, e.g. 5 gives
                                // "100".
                                if (IsShowLive == 1) {
                                    tv_live_gift_balance.setText(fish_pmoney);
                                } else {
                                    tv_live_gift_balance.setText(fish_money * 20 + "");
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bind_card://绑定银行卡
                if (haveCard) {
                    // With a bound card, the card screen opens for result under request 666, which
                    // onActivityResult matches to reload; binding a new card starts without a
                    // result.
                    startActivityForResult(new Intent(this, ActivityMyBankCard.class), 666);
                } else {
                    startActivity(new Intent(this, ActivityBindBankCard.class));
                }
                break;
            case R.id.rl_bond://我的保证金
                startActivity(new Intent(this, ActivityMyBond.class));
                break;
            case R.id.rl_set_pay_password://设置支付密码
                Intent intent41 = new Intent(this, ActivitySetPayPassword.class);
                intent41.putExtra("havePassword", havePassword);
                startActivity(intent41);
                break;
            case R.id.rl_withdraw_cash://提现
                // Withdrawal needs loaded wallet data; before the first successful load this click
                // does nothing.
                if (walletData != null) {
                    Intent intent31 = new Intent(this, ActivityWithdrawCash.class);
                    intent31.putExtra("card_info", walletData.getBank_info());
                    intent31.putExtra("haveCard", haveCard);
                    intent31.putExtra("balance", walletData.getBalance());
                    intent31.putExtra("wx_nickname", wx_nickname);
                    startActivity(intent31);
                }
                break;
            case R.id.rl_wx_cash://提现到微信
                    // No loaded check is made here; getWxMoney makes this row visible only after
                    // it has parsed a balance into wx_money.
                    Intent intent31 = new Intent(this, ActivityWxCash.class);
                    intent31.putExtra("balance", wx_money);
                    startActivity(intent31);
                break;
            case R.id.rl_my_fish://查看余额
                // An analytics event is recorded through SDKUtil before the recharge screen opens.
                SDKUtil.UMengSingleProperty(this, "live_recharge_x", "查看龙币余额");
                startActivity(new Intent(this, ActivityRechargeFish.class));
                break;
            case R.id.rl_live_gift:
                // Live mode opens the fish exchange; otherwise the experience exchange opens only
                // after the fish balance has loaded, carrying fish_money.
                if (IsShowLive == 1) {
                    startActivity(new Intent(this, ActivityFishExchange.class));
                } else {
                    if (fish_money_jsonObject != null) {
                        Intent intent4 = new Intent(this, ActivityExperienceExchange.class);
                        intent4.putExtra("fish_money", fish_money);
                        startActivity(intent4);
                    }
                }
                break;
            case R.id.ll_cash_des:
                // Each description row opens the same dialog class with its own int variant: 0, 1
                // or 2.
                new PopupWindowMyWalletDialog(this, 0).show();
                break;
            case R.id.ll_fish_money_des:
                new PopupWindowMyWalletDialog(this, 1).show();
                break;
            case R.id.ll_live_gift_des:
                new PopupWindowMyWalletDialog(this, 2).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an RESULT_OK return for request 666 reloads the wallet; other results leave the
        // screen as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 666) {
                //从银行卡页面返回
                initData();
            }
        }
    }
}
