/*
 * Collects a user's name, ID number, issuing bank, card number, phone and SMS code, and submits
 * them to bind a bank card to the wallet. The bank comes from ActivitySelectBank through
 * startActivityForResult and is kept in selectedBank until submission. Sending a code checks the
 * phone format and calls the wallet API. Binding checks each field in turn before one request. A
 * successful bind broadcasts "update_wallet" and closes the screen.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.Bank;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.ButtonTool;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class ActivityBindBankCard extends ThinksnsAbscractActivity {
    private LinearLayout ll_select_bank;
    private EditText et_name, et_idcard,et_card_number, et_phone, et_verification_code;
    private TextView tv_bank_name,tv_id_tips;
    private Button btn_send_verification_code,btn_bind_bank_card;
    /**
     * Request code for the bank picker; onActivityResult acts only on results carrying this same
     * code.
     */
    private final int SELECT_BANK = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_bank_card;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar
                .with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        ll_select_bank = (LinearLayout) findViewById(R.id.ll_select_bank);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_id_tips = (TextView) findViewById(R.id.tv_id_tips);
        btn_send_verification_code = (Button) findViewById(R.id.btn_send_verification_code);
        btn_bind_bank_card = (Button) findViewById(R.id.btn_bind_bank_card);
        // Builds the styled tips text once the views are bound, since it writes into tv_id_tips.
        setTips();
        ll_select_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen bank returns asynchronously through onActivityResult with request
                // code SELECT_BANK.
                startActivityForResult(new Intent(ActivityBindBankCard.this, ActivitySelectBank.class),
                        SELECT_BANK);
            }
        });
        btn_send_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });
        btn_bind_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindBankCard();
            }
        });
    }

    /**
     * Styles the ID-card tips: the first five characters are sized at 14, and each of the two
     * red-tip strings is coloured red where it is found inside the tips text. For example, if
     * red_tips_one is 4 characters long and starts at index 10, the red span covers indices 10 to
     * 14.
     */
    private void setTips() {
        String tips = getString(R.string.bind_id_card_tips);
        String red_tips_one = getString(R.string.bind_id_card_red_tips1);
        String red_tips_two = getString(R.string.bind_id_card_red_tips2);
        SpannableString spannableString = new SpannableString(tips);
        // The true flag makes the size 14 dip rather than 14 raw pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        int dstart = 0;
        int dend = 5;
        spannableString.setSpan(absoluteSizeSpan, dstart, dend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.text_red));
        // indexOf finds only the first occurrence, so only that occurrence is coloured.
        spannableString.setSpan(foregroundColorSpan, tips.indexOf(red_tips_one), tips.indexOf(red_tips_one) + red_tips_one.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.text_red));
        spannableString.setSpan(foregroundColorSpan1, tips.indexOf(red_tips_two), tips.indexOf(red_tips_two) + red_tips_two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_id_tips.setText(spannableString);
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // Trimming keeps surrounding spaces out of both the length check and the number sent to
        // the server.
        String number = et_phone.getText().toString().trim();
        if (NullUtil.isStringEmpty(number)) {
            Toast.makeText(ActivityBindBankCard.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (number.startsWith("1") && number.length() == 11) {
            // The button is disabled before the request so repeated taps cannot send several
            // codes. The response handler re-enables it when the server answers with a status
            // other than 1.
            btn_send_verification_code.setEnabled(false);
            btn_send_verification_code.setTextColor(getResources().getColor(R.color.color_location_text));
            new ButtonTool().toSendMsg(ActivityBindBankCard.this, btn_send_verification_code);
            Api.WalletApi walletApi = new Api.WalletApi();
            walletApi.sendVerificationCode(number, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // A status of exactly 1 counts as sent. A missing status or any other
                        // value falls into the else branch.
                        if (response.has("status") && response.getInt("status") == 1) {
                            Toast.makeText(ActivityBindBankCard.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            if (response.has("msg")) {
                                Toast.makeText(ActivityBindBankCard.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // Restores the button with a retry label and the cursor colour so the
                            // user can request a new code.
                            btn_send_verification_code.setEnabled(true);
                            btn_send_verification_code.setText("重新获取");
                            btn_send_verification_code.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                        }
                    } catch (JSONException e) {
                        // A response whose fields cannot be read is reported as a failed send.
                        e.printStackTrace();
                        Toast.makeText(ActivityBindBankCard.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Failures with a plain-text body and failures with a JSON body both show the
                    // same toast.
                    Toast.makeText(ActivityBindBankCard.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Toast.makeText(ActivityBindBankCard.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            Toast.makeText(ActivityBindBankCard.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set only by onActivityResult and read by bindBankCard, which refuses to submit while it is
     * null.
     */
    private Bank selectedBank;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a different request code leaves the previous selection untouched.
        if (requestCode == SELECT_BANK && resultCode == RESULT_OK) {
            Bank bank = (Bank) data.getSerializableExtra("bank");
            // Assigned even when the extra is null, which clears any earlier choice, so
            // bindBankCard then stops at the bank check.
            selectedBank = bank;
            if (bank != null) {
                tv_bank_name.setText(bank.getBank_name());
            }
        }
    }

    /**
     * 绑定银行卡
     */
    private void bindBankCard() {
        // Fields are validated in screen order. The first empty or invalid one shows a
        // single-button dialog and returns, so the request is never sent with missing data.
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UnitSociax.createSingleBtnDialog(this,
                    "请输入姓名",
                    "确定");
            return;
        }
        String idcard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            UnitSociax.createSingleBtnDialog(this,
                    "请输入身份证号",
                    "确定");
            return;
        }
        // Accepts only 15- or 18-character IDs. Characters are not checked, so
        // "12345678901234567X" passes.
        if (idcard.length() != 15 && idcard.length() != 18) {
            UnitSociax.createSingleBtnDialog(this,
                    "请输入正确的身份证号",
                    "确定");
            return;
        }
        if (selectedBank == null) {
            UnitSociax.createSingleBtnDialog(this,
                    "请选择发卡银行",
                    "确定");
            return;
        }
        String card_number = et_card_number.getText().toString().trim();
        if (TextUtils.isEmpty(card_number)) {
            UnitSociax.createSingleBtnDialog(this,
                    "请输入银行卡号",
                    "确定");
            return;
        }
        // The phone here only needs to be non-empty; the 11-character format check runs only when
        // sending the code.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UnitSociax.createSingleBtnDialog(this,
                    "请输入手机号",
                    "确定");
            return;
        }
        String sms_code = et_verification_code.getText().toString().trim();
        if (TextUtils.isEmpty(sms_code)) {
            UnitSociax.createSingleBtnDialog(this,
                    "请输入验证码",
                    "确定");
            return;
        }
        // The progress dialog is hidden again in both the success and failure callbacks.
        showDialog(smallDialog);
        Api.WalletApi walletApi = new Api.WalletApi();
        // Bank_id from the picked Bank identifies the bank. This handler receives the raw body as
        // a string and parses it itself.
        walletApi.bindBankCard(idcard, card_number, selectedBank.getBank_id(), name, phone, sms_code, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideDialog(smallDialog);
                try {
                    JSONObject response = new JSONObject(responseString);
                    // JsonUtil decides success from the parsed body. On rejection, the server's
                    // msg, if present, is shown and the form stays open for correction.
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        Toast.makeText(ActivityBindBankCard.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        new ButtonTool().toSendMsg(ActivityBindBankCard.this,btn_send_verification_code);
                        // Listeners for "update_wallet" can refresh wallet data before this screen
                        // closes.
                        sendBroadcast(new Intent("update_wallet"));
                        finish();
                    } else {
                        if (response.has("msg")) {
                            Toast.makeText(ActivityBindBankCard.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported as a failed bind, and the screen
                    // stays open.
                    Toast.makeText(ActivityBindBankCard.this, "绑定失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideDialog(smallDialog);
                Toast.makeText(ActivityBindBankCard.this, "绑定失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
