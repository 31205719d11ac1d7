/*
 * Binds or replaces the account's phone number in two steps the user drives. The code button has
 * FunctionVerifyCode check the number and request a code, and the bind button checks the fields
 * and posts User/do_bind_phone. The old number and code read in onCreate decide the title, one
 * extra check and two extra parameters. The progress dialog opened before the post is hidden in
 * both callbacks.
 */
package com.dordeno.yulin.t4.android.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionVerifyCode;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定新手机号
 * Binds a number to the account: the new number gets a code (Oauth/send_bind_code) and
 * User/do_bind_phone binds it. Opened from ActivityVerifyOldPhone with the old number and its code
 * (extras oldPhone / oldCode), which the server checks in the same request, to change the bound
 * number; opened without them to bind a first number. On success the status page shows the new
 * number and this screen ends with RESULT_OK, the number under the extra "input".
 */
public class ActivityBindPhone extends ThinksnsAbscractActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_verifycode;
    private TextView tv_getVerify;
    private Button btn_bind_phone;
    /**
     * Null when the screen is opened for a first binding, and then neither old field is sent.
     */
    private String oldPhone, oldCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the title is built: it says whether this is a change or a first binding.
        oldPhone = getIntent().getStringExtra("oldPhone");
        oldCode = getIntent().getStringExtra("oldCode");
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        tv_getVerify = (TextView) findViewById(R.id.tv_getVerify);
        btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
        tv_getVerify.setOnClickListener(this);
        btn_bind_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getVerify://获取验证码
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tv_getVerify.getWindowToken(), 0);
                FunctionVerifyCode getVerifyCode = new FunctionVerifyCode(this, et_phone, tv_getVerify);
                // A code is requested only when checkPhoneNumber accepts the number in et_phone.
                if (getVerifyCode.checkPhoneNumber()) {
                    getVerifyCode.getBindVerify();
                }
                break;
            case R.id.btn_bind_phone:
                bindPhone();
                break;
        }
    }

    private void bindPhone() {
        // Final so that the success callback can pass the same number on.
        final String phone = et_phone.getText().toString().trim();
        String code = et_verifycode.getText().toString().trim();
        // The checks run in order and stop at the first failure: the number format (the same check
        // the code button uses), then an empty code, then a number equal to the old one.
        if (!new FunctionVerifyCode(this, et_phone, tv_getVerify).checkPhoneNumber()) {
            return;
        }
        if (NullUtil.isStringEmpty(code)) {
            ToastUtils.showToastWithImg(this, "请输入验证码", 20);
            return;
        }
        // Without oldPhone, equals(null) is false, so a first binding never stops here.
        if (phone.equals(oldPhone)) {
            ToastUtils.showToastWithImg(this, "新手机号不能与原手机号相同", 20);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // invite_code is always sent as an empty string.
        params.put("invite_code", "");
        if (!NullUtil.isStringEmpty(oldPhone)) {
            params.put("old_phone", oldPhone);
            // A missing old code is sent as "" rather than left out, so both old fields always
            // travel together.
            params.put("old_code", oldCode == null ? "" : oldCode);
        }
        showDialog(smallDialog);
        OKhttpUtils.getInstance().doPost(this, new String[]{"User", "do_bind_phone"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // The status page is started before finish(), so it opens as this screen
                    // closes, and the caller also receives the number as "input".
                    Intent status = new Intent(ActivityBindPhone.this, ActivityBindTelStatus.class);
                    status.putExtra("phone", phone);
                    startActivity(status);
                    Intent result = new Intent();
                    result.putExtra("input", phone);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    // A rejected binding keeps the entered number and code for another try.
                    ToastUtils.showToastWithImg(ActivityBindPhone.this, JsonUtil.getInstance().getMsgFromResponse(response, "绑定失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityBindPhone.this, "网络出错了~", 30);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_new_phone;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, ActivityBindPhone.this);
    }

    @Override
    public String getTitleCenter() {
        // Uses the same test as the old_* parameters in bindPhone, so the title matches the
        // request that will be sent.
        return NullUtil.isStringEmpty(oldPhone) ? "绑定手机号" : "更换手机号";
    }
}
