/*
 * Verifies the user's identity before a payment password is reset. The user first requests an SMS
 * code: sendVerificationCode checks the phone number's shape, disables the send button and calls
 * WalletApi.sendVerificationCode. The verify button then runs checkReady and, if all four fields
 * are filled, verificate. verificate sends the phone number, code, bank card number and ID card
 * number to WalletApi.verificate. A success reply opens ActivitySetPayPassword with
 * havePassword=false and closes this screen.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.ButtonTool;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgetPayPassword extends ThinksnsAbscractActivity {
    private EditText et_phone_number;//手机号
    private EditText et_verification_code;//验证码
    private EditText et_bankcard_number;//银行卡号
    private EditText et_idcard_number;//身份证号
    private Button btn_verificate;//验证按钮
    private Button btn_send_verification_code;// 获取手机号验证码按钮


    @Override
    protected CustomTitle setCustomTitle() {
        // Title bar with a back icon on the left.
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "身份验证";
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_forget_pay_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_phone_number = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_phone_number);
        et_verification_code = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_verification_code);
        et_bankcard_number = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_bankcard_number);
        et_idcard_number = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_idcard_number);
        btn_verificate = (Button) findViewById(com.dordeno.yulin.android.R.id.btn_verificate);
        btn_send_verification_code = (Button) findViewById(com.dordeno.yulin.android.R.id.btn_send_verification_code);
        // Sending the code needs only the phone number, so this handler skips checkReady.
        btn_send_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });
        btn_verificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is validated before any network call, so verificate can assume all
                // four values are non-empty.
                if (checkReady()){
                    verificate();
                }
            }
        });
    }

    /**
     * Checks the fields in screen order: phone, code, bank card, ID card. The first empty one gets
     * a prompt toast and the method returns false. Each value is trimmed, so a field holding only
     * spaces counts as empty.
     */
    private boolean checkReady() {
        if (NullUtil.isStringEmpty(et_phone_number.getText().toString().trim())){
            ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "请输入手机号", 20);
            return false;
        }
        if (NullUtil.isStringEmpty(et_verification_code.getText().toString().trim())){
            ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "请输入验证码", 20);
            return false;
        }
        if (TextUtils.isEmpty(et_bankcard_number.getText().toString().trim())){
            ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "请输入银行卡", 20);
            return false;
        }
        if (TextUtils.isEmpty(et_idcard_number.getText().toString().trim())){
            ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "请输入身份证号", 20);
            return false;
        }
        return true;
    }

    /**
     * 发送短信验证码
     */
    private void sendVerificationCode() {
        String phone_number = et_phone_number.getText().toString().trim();
        if (NullUtil.isStringEmpty(phone_number)){
            ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "请输入手机号", 20);
            return ;
        }
        // Only the first character and the length are checked: any 11-character value starting
        // with "1" is accepted, and anything else gets the format toast.
        if (phone_number.startsWith("1") && phone_number.length() == 11){ // 手机号
            // The button is disabled and greyed before the request goes out so repeated taps
            // cannot send more codes, then handed to ButtonTool.toSendMsg.
            btn_send_verification_code.setEnabled(false);
            btn_send_verification_code.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.color_location_text));
            ButtonTool buttonTool = new ButtonTool();
            buttonTool.toSendMsg(ActivityForgetPayPassword.this, btn_send_verification_code);
            new Api.WalletApi().sendVerificationCode(phone_number, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The server signals success with status 1. Any other status shows the
                        // server's msg when present and turns the button back on as "重新获取" with
                        // the cursor colour, so the user can ask again.
                        if (response.has("status") && 1 == response.getInt("status") ) {
                            ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "验证码发送成功", 10);
                        } else {
                            if (response.has("msg")) {
                                String msg = response.getString("msg");
                                ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, msg, 20);
                            }
                            btn_send_verification_code.setEnabled(true);
                            btn_send_verification_code.setText("重新获取");
                            btn_send_verification_code.setTextColor(getResources().getColor(R.color.color_of_cursor));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "验证码发送失败", 30);
                    }
                }

                // This overload handles failures whose body is not JSON. The next one handles
                // failures with a JSON body. Both only show the send-failed toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "验证码发送失败", 30);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "验证码发送失败", 30);
                }
            });
        } else {
            ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "手机号格式不正确", 20);
        }
    }


    /**
     * 验证
     */
    private void verificate() {
        try {
            // The progress dialog is shown first. Every exit below hides it: success, rejection,
            // unreadable reply, both failure callbacks and ApiException.
            showDialog(smallDialog);
            // Values are trimmed the same way checkReady trimmed them, so what is sent matches
            // what was checked.
            String phone_number = et_phone_number.getText().toString().trim();
            String verification_code = et_verification_code.getText().toString().trim();
            String bankcard_number = et_bankcard_number.getText().toString().trim();
            String idcard_number = et_idcard_number.getText().toString().trim();
            new Api.WalletApi().verificate(phone_number, verification_code, bankcard_number, idcard_number, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // On status 1 the next screen gets havePassword=false, and this activity
                        // finishes so Back does not return to the verification form.
                        if (response.has("status") && 1 == response.getInt("status") ) {
                            ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "验证成功,请重新设置支付密码", 10);
                            // 验证成功之后，进入重新设置支付密码界面
                            Intent intent = new Intent(ActivityForgetPayPassword.this, ActivitySetPayPassword.class);
                            intent.putExtra("havePassword", false);
                            startActivity(intent);
                            finish();
                        } else {
                            // A rejected verification keeps the user here with the entered values
                            // intact and shows the server's msg if the reply has one.
                            if (response.has("msg")) {
                                String msg = response.getString("msg");
                                ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, msg, 30);
                            }
                        }
                        // Hidden after either branch of the status check, so a rejection also
                        // clears the dialog.
                        hideDialog(smallDialog);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "验证失败", 30);
                        hideDialog(smallDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "验证失败", 30);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "验证失败", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            ToastUtils.showToastWithImg(ActivityForgetPayPassword.this, "验证失败", 30);
            hideDialog(smallDialog);
        }
    }
}
