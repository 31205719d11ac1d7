/*
 * Changes the login password. changePassword validates the three fields locally and posts them
 * only when every check passes, while the forget link leaves for the SMS reset screen instead. A
 * successful change closes the screen; a server or network failure leaves it open with a toast.
 */
package com.dordeno.yulin.t4.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.login.ActivityForgetPassword;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改登录密码
 * Changes the login password with the old one (User/change_password: old_password, password,
 * password_confirmation). Without the old password the user goes to the SMS reset
 * (ActivityForgetPassword in its "设置密码" form, is_edit = 1).
 */
public class ActivityChangePassword extends ThinksnsAbscractActivity implements View.OnClickListener {

    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_new_password_confirm;
    private Button btn_change_password;
    private TextView tv_forget_old_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_new_password_confirm = (EditText) findViewById(R.id.et_new_password_confirm);
        btn_change_password = (Button) findViewById(R.id.btn_change_password);
        tv_forget_old_password = (TextView) findViewById(R.id.tv_forget_old_password);
        btn_change_password.setOnClickListener(this);
        tv_forget_old_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_password:
                changePassword();
                break;
            case R.id.tv_forget_old_password:
                Intent intent = new Intent(this, ActivityForgetPassword.class);
                intent.putExtra("is_edit", 1);
                startActivity(intent);
                // Finishes here, so going back from the reset screen does not return to this form.
                finish();
                break;
        }
    }

    private void changePassword() {
        // The old password is not trimmed, unlike the new ones, so spaces typed around it are sent
        // as they are.
        String oldPassword = et_old_password.getText().toString();
        String password = et_new_password.getText().toString().trim();
        String confirm = et_new_password_confirm.getText().toString().trim();
        // Checks stop at the first failure, in this order: old password empty, either new field
        // empty, new shorter than 6, mismatch, then same as old.
        if (oldPassword.length() == 0) {
            ToastUtils.showToastWithImg(this, "请输入原密码", 20);
            return;
        }
        if (password.length() == 0 || confirm.length() == 0) {
            ToastUtils.showToastWithImg(this, "密码不能为空", 20);
            return;
        }
        // Counts characters after trimming: " abc12 " becomes "abc12", which is 5 long and is
        // rejected.
        if (password.length() < 6) {
            ToastUtils.showToastWithImg(this, "新密码至少6位", 20);
            return;
        }
        if (!password.equals(confirm)) {
            ToastUtils.showToastWithImg(this, "两次输入密码不一致", 20);
            return;
        }
        // Compares the trimmed new password with the untrimmed old one, so an old "abc123 " and a
        // new "abc123" pass as different.
        if (password.equals(oldPassword)) {
            ToastUtils.showToastWithImg(this, "新密码不能与原密码相同", 20);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("old_password", oldPassword);
        params.put("password", password);
        // The confirmation is sent as well, although it already equals password at this point.
        params.put("password_confirmation", confirm);
        // Hidden again in both callbacks, so the dialog never outlives the request.
        showDialog(smallDialog);
        OKhttpUtils.getInstance().doPost(this, new String[]{"User", "change_password"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(ActivityChangePassword.this, JsonUtil.getInstance().getMsgFromResponse(response, "密码修改成功"), 10);
                    // Only a successful change closes the screen; a rejected one keeps the fields
                    // for correction.
                    finish();
                } else {
                    ToastUtils.showToastWithImg(ActivityChangePassword.this, JsonUtil.getInstance().getMsgFromResponse(response, "密码修改失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityChangePassword.this, "网络出错了~", 30);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_login_password;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, ActivityChangePassword.this);
    }

    @Override
    public String getTitleCenter() {
        return "修改登录密码";
    }
}
