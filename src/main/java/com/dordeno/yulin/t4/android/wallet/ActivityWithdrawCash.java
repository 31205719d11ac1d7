/*
 * Withdraws wallet balance either to a bound bank card or to a bound WeChat account. initIntent
 * reads the balance, card and WeChat nickname from the launching intent, and enables the bank
 * button only when a card is bound. Each button first validates the amount with checkAmount,
 * records withdraw_type and hands off to passwordWindow. The window's completion callback then
 * branches on withdraw_type to call the bank or WeChat withdrawal API. WeChat binding goes through
 * the SDK's auth request, and the resulting code is passed to the static bindWeChat. That method
 * reaches the live screen through the static handler and button, then reopens the password prompt.
 * A successful withdrawal broadcasts update_wallet, finishes this screen and opens
 * ActivityWithdrawCashSuccess.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ModelBankCard;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额提现
 */
public class ActivityWithdrawCash extends ThinksnsAbscractActivity {
    /**
     * These values are stored in withdraw_type and select the branch in onPassCompleted. Any other
     * value, including the initial 0, makes the callback do nothing.
     */
    public static final int WECHAT_WITHDRAW = 1; // 微信提现
    public static final int BANK_CARD_WITHDRAW = 2; // 银行卡提现

    private EditText et_withdraw_money;
    private TextView tv_balance;
    private Button btn_bank_withdraw;
    /**
     * Static so that the static bindWeChat can relabel it with the new nickname. onDestroy clears
     * it together with handler.
     */
    private static Button btn_wechat_withdraw;
    private TextView tv_withdraw_tobank_tips;

    private boolean haveCard = false; // 是否绑定银行卡
    /**
     * The upper bound used by checkAmount. It is filled from the balance extra, which defaults to
     * 0.00.
     */
    private double available_balance; // 可提现金额
    /**
     * Must be set before passwordWindow is asked for the password, because onPassCompleted reads
     * it only afterwards.
     */
    private int withdraw_type; // 提现类型
    /**
     * Stays 0 unless the intent's card has a nonzero id, and is sent with every bank withdrawal.
     */
    private int card_id;
    private InputPasswordWindow passwordWindow;
    /**
     * Static, and its context is the activity that created it. bindWeChat uses it to reach that
     * activity and returns early once onDestroy has set it to null.
     */
    private static WeChatBindHandler handler;
    /**
     * Null or empty means WeChat is not yet bound. It is filled from the intent or by a successful
     * bindWeChat.
     */
    private String wx_nickname; // 微信昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so that a bind result arriving at any time can reach this instance. A
        // newer instance of the screen replaces the static reference.
        handler=new WeChatBindHandler(this);
        et_withdraw_money = (EditText) findViewById(R.id.et_withdraw_money);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_withdraw_tobank_tips = (TextView) findViewById(R.id.tv_withdraw_tobank_tips);
        btn_wechat_withdraw = (Button) findViewById(R.id.btn_wechat_withdraw);
        btn_bank_withdraw = (Button) findViewById(R.id.btn_bank_withdraw);
        passwordWindow = new InputPasswordWindow(this);
        PriceUtils.setPricePoint(et_withdraw_money); // 设置小数点
        initIntent();

        btn_wechat_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信提现
                if (checkAmount(et_withdraw_money.getText().toString().trim())) {
                    if (NullUtil.isStringEmpty(wx_nickname)) {
                        // 未绑定
                        showBindWechatDialog();
                    } else {
                        // 已绑定
                        withdraw_type = WECHAT_WITHDRAW;
                        // withdraw_type is set on the line above because passwordWindow's
                        // completion callback reads it.
                        passwordWindow.checkHavePassword(ActivityWithdrawCash.this, getCustomTitle().getCenter(), smallDialog, getString(R.string.tips_password_withdraw_wechat));
                    }
                }
            }
        });

        btn_bank_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提现到银行卡
                if (checkAmount(et_withdraw_money.getText().toString().trim())) {
                    withdraw_type = BANK_CARD_WITHDRAW;
                    passwordWindow.checkHavePassword(ActivityWithdrawCash.this, getCustomTitle().getCenter(), smallDialog, getString(R.string.tips_password_withdraw));
                }
            }
        });

        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener() {
            @Override
            public void onPassCompleted(String password) {
                switch (withdraw_type) {
                    case WECHAT_WITHDRAW:
                        // 微信提现
                        wechatExtract(et_withdraw_money.getText().toString().trim(), password);
                        break;
                    case BANK_CARD_WITHDRAW:
                        // 提现到银行卡
                        showDialog(smallDialog);
                        Api.WalletApi walletApi = new Api.WalletApi();
                        walletApi.withdrawCash(et_withdraw_money.getText().toString().trim(), password, card_id, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                hideDialog(smallDialog);
                                try {
                                    String msg = "";
                                    if (response.has("msg")) {
                                        msg = response.getString("msg");
                                    }
                                    // msg defaults to the empty string when absent, so a success
                                    // without msg shows an empty toast.
                                    if (response.has("status") && response.getInt("status") == 1) {
                                        ToastUtils.showToastWithImg( ActivityWithdrawCash.this,msg,10);

                                        // Broadcasts update_wallet and finishes before starting
                                        // the success screen. The from extra is 1 on this bank
                                        // path and 2 on the WeChat path.
                                        sendBroadcast(new Intent("update_wallet"));
                                        finish();
                                        startActivity(new Intent(ActivityWithdrawCash.this, ActivityWithdrawCashSuccess.class).putExtra("from", 1));
                                    } else {
                                        // Any non-1 status hands the whole response to
                                        // passwordWindow.afterPayFailure, along with the bank
                                        // password tip text.
                                        passwordWindow.afterPayFailure(ActivityWithdrawCash.this, getCustomTitle().getCenter(), response,"提现失败",getString(R.string.tips_password_withdraw));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToastWithImg(ActivityWithdrawCash.this,"提现失败",30);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                ToastUtils.showToastWithImg(ActivityWithdrawCash.this,"提现失败",30);
                                hideDialog(smallDialog);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                ToastUtils.showToastWithImg(ActivityWithdrawCash.this,"提现失败",30);
                                hideDialog(smallDialog);
                            }
                        });
                        break;
                }
            }
        });
    }

    // 初始化数据
    private void initIntent() {
        // The balance defaults to 0.00 when the extra is missing. In that case any amount of at
        // least 1 fails checkAmount's upper bound, so no withdrawal can start.
        Intent intent = getIntent();
        haveCard = intent.getBooleanExtra("haveCard", false);
        available_balance = intent.getDoubleExtra("balance", 0.00);
        ModelBankCard modelBankCard = (ModelBankCard) getIntent().getSerializableExtra("card_info");
        tv_balance.setText("¥" + UnitSociax.stringFormat("" + available_balance));

        // The button's background and enabled state both follow haveCard, so without a card the
        // bank path cannot be tapped at all.
        btn_bank_withdraw.setBackgroundResource(haveCard ? com.dordeno.tschat.R.drawable.bg_gradient_round_blue : R.drawable.shape_round_gray);
        btn_bank_withdraw.setEnabled(haveCard);

        if (haveCard) {
            // card_id is taken only from a card whose id is nonzero. A card that is present but
            // has id 0 leaves card_id at 0.
            if (modelBankCard != null && modelBankCard.getCard_id() != 0) {
                card_id = modelBankCard.getCard_id();
                String cardNumber = modelBankCard.getCard_number();
                if (!NullUtil.isStringEmpty(cardNumber)) {
                    // Shows the bank name plus the last four characters of the number. For
                    // example, "6222021234" becomes "尾号1234". This needs at least four characters.
                    tv_withdraw_tobank_tips.setText(getResources().getString(R.string.withdraw_to_bank_tips, modelBankCard.getBank_name() + " 尾号" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length())));
                }
            }
        } else {
            // Without a card, the tip is rendered from an HTML string resource, and tapping it
            // opens ActivityBindBankCard.
            tv_withdraw_tobank_tips.setText(Html.fromHtml(getResources().getString(R.string.tips_no_bind_card)));
            tv_withdraw_tobank_tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityWithdrawCash.this, ActivityBindBankCard.class));
                }
            });
        }

        // Only a non-empty nickname relabels the WeChat button. Otherwise the layout's label
        // stays.
        wx_nickname = intent.getStringExtra("wx_nickname");
        if (!NullUtil.isStringEmpty(wx_nickname)) {
            btn_wechat_withdraw.setText("微信提现(" + wx_nickname + ")");
        }
    }

    /**
     * 微信绑定
     *
     * @param code
     */
    public static void bindWeChat(String code) {
        // Posts a WeChat auth code to bind the account used for withdrawals. On success, and when
        // data.nickname is present, it stores the nickname on the activity held by handler and
        // relabels the static button. It then toasts the server message and sends message 1 so the
        // handler reopens the password prompt. An unsuccessful response only shows a toast. A
        // network failure does nothing beyond the superclass.
        Api.Live live = new Api.Live();
        live.bindWeChatForExtract(code, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A reply arriving after onDestroy finds handler null and touches no views.
                if (handler == null) {
                    return;
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    if (!response.isNull("data")) {
                        try {
                            JSONObject dataJSONObject = response.getJSONObject("data");
                            if (!dataJSONObject.isNull("nickname")) {
                                ((ActivityWithdrawCash) handler.context).wx_nickname = dataJSONObject.getString("nickname");
                                btn_wechat_withdraw.setText("微信提现(" + response.getJSONObject("data").getString("nickname") + ")");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ToastUtils.showToastWithImg( handler.context,JsonUtil.getInstance().getMsgFromResponse(response, ""),10);
                    // what=1 is the only message handleMessage acts on.
                    handler.sendEmptyMessage(1);
                } else {
                    ToastUtils.showToastWithImg(handler.context,JsonUtil.getInstance().getMsgFromResponse(response, ""),30);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }


    /**
     * An inner class, so handleMessage can use the enclosing activity's fields and passwordWindow
     * directly. It is built in onCreate on the main thread, so its messages run there too.
     */
    private final class WeChatBindHandler extends Handler {
        private Context context=null;
        public WeChatBindHandler(Context context) {
            this.context=context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // 绑定成功后，再弹出密码框
                    withdraw_type = WECHAT_WITHDRAW;
                    // Repeats the WeChat button's already-bound path, so binding flows straight on
                    // into the password prompt.
                    passwordWindow.checkHavePassword(ActivityWithdrawCash.this, getCustomTitle().getCenter(), smallDialog, getString(R.string.tips_password_withdraw_wechat));
                    break;
            }
        }
    }

    // 提现到微信
    private void wechatExtract(String amount, String pass) {
        // The dialog is hidden at the start of every callback, including success, before the
        // response is parsed.
        showDialog(smallDialog);
        Api.Live live = new Api.Live();
        live.WeChatExtract(amount, pass, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideDialog(smallDialog);
                try {
                    String msg = "";
                    if (response.has("msg")) {
                        msg = response.getString("msg");
                    }
                    // Status -3 reopens the bind dialog instead of reporting a failure. Status 1
                    // is success, and anything else goes to afterPayFailure with the WeChat tip
                    // text.
                    if (response.has("status") && response.getInt("status") == -3) {
                        // 弹窗提示去绑定
                        showBindWechatDialog();
                    } else if (response.has("status") && response.getInt("status") == 1) {
                        sendBroadcast(new Intent("update_wallet"));
                        finish();
                        startActivity(new Intent(ActivityWithdrawCash.this, ActivityWithdrawCashSuccess.class).putExtra("from", 2));
                    } else {
                        passwordWindow.afterPayFailure(ActivityWithdrawCash.this, getCustomTitle().getCenter(), response,"提现失败",getString(R.string.tips_password_withdraw_wechat));
                    }
                } catch (JSONException e) {
                    // A JSON type error is only logged. The dialog is already hidden, and no toast
                    // is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtils.showToastWithImg(ActivityWithdrawCash.this,"提现失败",30);
                hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToastWithImg(ActivityWithdrawCash.this,"提现失败",30);
                hideDialog(smallDialog);
            }
        });
    }


    /**
     * Builds a confirm dialog. The bind button sends a WeChat auth request with scope
     * snsapi_userinfo and state extract_bind; the SDK returns that state with its response. If
     * WeChat is not installed, only a toast is shown.
     */
    private void showBindWechatDialog() {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityWithdrawCash.this);
        builder.setMessage("请先绑定提现到账的微信账号",16);
        builder.setTitle(null,0);
        builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 初始化appid
                IWXAPI api = WXAPIFactory.createWXAPI(ActivityWithdrawCash.this, getString(R.string.wx_app_id), false);
                if (api.isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "extract_bind";
                    api.sendReq(req);
                } else {
                    dialog.dismiss();
                    ToastUtils.showToastWithImg(ActivityWithdrawCash.this,"请安装微信客户端",20);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    /**
     * Checks run in order and only the first failure shows a dialog. For example, with balance
     * 50.5, "0.5" fails the minimum, "60" fails the maximum, and "50.5" passes.
     */
    private boolean checkAmount(String amount) {
        boolean flag = true;
        if (NullUtil.isStringEmpty(amount)) {
            UnitSociax.createSingleBtnDialog(this,"请输入提现金额","确定");
            flag = false;
        } else if (Double.parseDouble(amount) < 1) {
            UnitSociax.createSingleBtnDialog(this,"提现金额不能小于1","确定");
            flag = false;
        } else if (Double.parseDouble(amount) > available_balance) {
            UnitSociax.createSingleBtnDialog(this,"不可大于可提现金额","确定");
            flag = false;
        }
        return flag;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // A back-arrow title, matching the success screen.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_cash;
    }

    @Override
    public String getTitleCenter() {
        return "余额提现";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears state only when the static handler belongs to this instance, so a newer
        // instance's handler and button survive. Removing queued messages stops a pending what=1
        // from prompting on a closed screen.
        if (handler != null && handler.context == this) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            btn_wechat_withdraw = null;
        }
    }
}
