/*
 * Lets the user set a six-digit payment password for the first time, or change an existing one,
 * depending on the havePassword intent extra. When that extra is true, the old-password row and
 * the forgot-password link are shown and the old password must be entered before saving. Tapping
 * save in the title bar validates the fields through checkPassword, which calls saveNewPassword
 * only when every check passes. saveNewPassword posts the old and new passwords through the wallet
 * API and closes the screen only when the server answers status 1.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置或修改支付密码
 */
public class ActivitySetPayPassword extends ThinksnsAbscractActivity {
    private EditText et_old_pass;
    private EditText et_new_pass;
    private EditText et_confirm_pass;
    private LinearLayout ll_old_pass;
    private TextView tv_forget_pay_pwd;
    /**
     * Read once in onCreate and used by the save handler to choose between the set path and the
     * change path. It defaults to false, so a missing extra is treated as first-time setup.
     */
    private boolean havePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .init();
        havePassword = getIntent().getBooleanExtra("havePassword", false);

        et_old_pass = (EditText) findViewById(R.id.et_old_pass);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
        et_confirm_pass = (EditText) findViewById(R.id.et_confirm_pass);
        ll_old_pass = (LinearLayout) findViewById(R.id.ll_old_pass);
        tv_forget_pay_pwd = (TextView) findViewById(R.id.tv_forget_pay_pwd);

        // GONE rather than INVISIBLE, so on the set path the hidden old-password row takes no
        // space in the layout.
        ll_old_pass.setVisibility(havePassword ? View.VISIBLE : View.GONE);
        tv_forget_pay_pwd.setVisibility(havePassword ? View.VISIBLE : View.GONE);

        tv_forget_pay_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忘记支付密码
                startActivity(new Intent(ActivitySetPayPassword.this, ActivityForgetPayPassword.class));
            }
        });

        getTitleBar().setRightText("保存", com.dordeno.tschat.R.color.color_of_cursor);
        getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the set path checkPassword receives an empty old password, and
                // saveNewPassword later sends that same empty string to the server.
                if (!havePassword) {
                    // 检查密码
                    checkPassword("");
                } else {
                    // 旧密码
                    String old_pwd = et_old_pass.getText().toString();
                    if (NullUtil.isStringEmpty(old_pwd)) {
                        ToastUtils.showToastWithImg(ActivitySetPayPassword.this,"请输入原密码",20);
                    } else if (old_pwd.length() != 6) {
                        ToastUtils.showToastWithImg(ActivitySetPayPassword.this,"原密码长度不正确",30);
                    } else {
                        // 检查密码
                        checkPassword(old_pwd);
                    }
                }
            }
        });
    }

    /**
     * Runs the checks in a fixed order and shows only the first one that fails: new empty, confirm
     * empty, same as old, length not six, then mismatch. For example, old "123456" with new
     * "123456" stops at the same-as-old check even though its length is valid.
     */
    private void checkPassword(String old_pwd) {
        String new_pwd = et_new_pass.getText().toString();
        String confirm_pwd = et_confirm_pass.getText().toString();
        if (NullUtil.isStringEmpty(new_pwd)) {
            ToastUtils.showToastWithImg(this,"请输入新密码",20);
        } else if (NullUtil.isStringEmpty(confirm_pwd)) {
            ToastUtils.showToastWithImg(this,"请确认新密码",20);
        } else if(old_pwd.equals(new_pwd)){
            ToastUtils.showToastWithImg( this, "新旧密码不能相同",20);
        } else if (new_pwd.length() != 6) {
            ToastUtils.showToastWithImg(this,"请输入6位密码",20);
        } else {
            // The mismatch check runs last, so a confirmation typo is reported only after the new
            // password itself is valid.
            if (new_pwd.equals(confirm_pwd)) {
                // 保存
                saveNewPassword(old_pwd, new_pwd);
            } else {
                ToastUtils.showToastWithImg(this,"两次输入密码不一致",20);
            }
        }
    }

    /**
     * The progress dialog is shown before the request, and each callback below hides it again. On
     * success it is hidden before the response is parsed.
     */
    private void saveNewPassword(String old_pwd, String new_pwd) {
        showDialog(smallDialog);
        new Api.WalletApi().setPayPassword(old_pwd, new_pwd, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideDialog(smallDialog);
                try {
                    // Only status 1 counts as success and closes the screen. Any other status
                    // shows the server's msg, if there is one, and keeps the screen open so the
                    // user can retry.
                    if (response.has("status") && response.getInt("status") == 1) {
                        ToastUtils.showToastWithImg(ActivitySetPayPassword.this,"密码设置成功",10);
                        finish();
                    } else if (response.has("msg")) {
                        ToastUtils.showToastWithImg(ActivitySetPayPassword.this,response.getString("msg"),30);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastWithImg(ActivitySetPayPassword.this,"密码设置失败",30);
                }
            }

            // The HTTP client calls this overload when the error body is not JSON and the next
            // overload when it parses as JSON. Both show the same failure toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtils.showToastWithImg(ActivitySetPayPassword.this,"密码设置失败",30);
                hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToastWithImg(ActivitySetPayPassword.this,"密码设置失败",30);
                hideDialog(smallDialog);
            }
        });
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from the com.dordeno.tschat resource class, not from this
        // module's R.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
