package com.dordeno.yulin.t4.android.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelThirdLogin;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.StringToGQ35;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.CountDownTimerUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The login screen every "please log in" entry opens. It is the password login of
 * {@link ActivityPassLogin} (the account/password form, QQ and WeChat, register and forgotten
 * password, and the static completion of every login: profile fetch, Thinksns.setMy, the
 * cancellation-period prompt) with two ways more:
 * <ul>
 * <li>login by SMS code (the default mode): Oauth/loginVerify sends a code to the phone (sent
 * hidden through StringToGQ35, signed with MD5(phone + salt)), Oauth/loginCode logs in with phone
 * and code; a number without an account is registered by its first login;</li>
 * <li>one-tap login with the SIM's number (AutoLogin): when the carrier check has succeeded and the
 * screen was not opened as the "other login" page (extra isOtherLogin = 1), the auth page covers
 * this screen; its token logs in through Oauth/loginAuth.</li>
 * </ul>
 * Code and one-tap replies have the form of the third-party login replies (status 1 with uid and
 * oauth pair, -1 for an account in its cancellation period), so they finish through
 * onThirdLoginSuccess like a QQ or WeChat login: the screen closes with RESULT_OK.
 */
public class ActivityLogin extends ActivityPassLogin {

    /** Opened from the one-tap page's "other login" (or after one-tap failed): no one-tap again. */
    private int isOtherLogin;
    private String invite_code;

    /** True while the SMS code form is shown, false for the password form. */
    private boolean isCodeMode = true;

    private AutoCompleteTextView tv_username;
    private EditText et_login_code;
    private Button btn_get_login_code, btn_login_code, btn_login, btn_login_forget;
    private View ll_login_code, ll_login_password;
    private TextView tv_switch_login_mode, tv_login_title;
    private CheckBox cb_user_norm;
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOtherLogin = getIntent().getIntExtra("isOtherLogin", 0);
        invite_code = getIntent().getStringExtra("invite_code");
        if (invite_code == null) {
            invite_code = "";
        }
        initCodeLogin();
        // The one-tap helper is made once per process; its carrier check runs in the background,
        // so the auth page can only be offered once that check and the prefetch have succeeded.
        AutoLogin autoLogin = AutoLogin.init(getApplicationContext());
        if (isOtherLogin != 1 && autoLogin.isCanShowAutoLogin()) {
            autoLogin.autoLogin(invite_code, this);
        }
    }

    private void initCodeLogin() {
        tv_username = (AutoCompleteTextView) findViewById(R.id.email);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        btn_get_login_code = (Button) findViewById(R.id.btn_get_login_code);
        btn_login_code = (Button) findViewById(R.id.btn_login_code);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login_forget = (Button) findViewById(R.id.btn_login_forget);
        ll_login_code = findViewById(R.id.ll_login_code);
        ll_login_password = findViewById(R.id.ll_login_password);
        tv_switch_login_mode = (TextView) findViewById(R.id.tv_switch_login_mode);
        tv_login_title = (TextView) findViewById(R.id.tv_login_title);
        cb_user_norm = (CheckBox) findViewById(R.id.cb_user_norm);
        countDownTimerUtils = new CountDownTimerUtils(btn_get_login_code, 60000, 1000, com.dordeno.tschat.R.color.bg_text_blue);

        btn_get_login_code.setOnClickListener(this);
        btn_login_code.setOnClickListener(this);
        tv_switch_login_mode.setOnClickListener(this);
        showMode();
    }

    /** Shows the form of the current mode: SMS code or password. */
    private void showMode() {
        ll_login_code.setVisibility(isCodeMode ? View.VISIBLE : View.GONE);
        btn_login_code.setVisibility(isCodeMode ? View.VISIBLE : View.GONE);
        ll_login_password.setVisibility(isCodeMode ? View.GONE : View.VISIBLE);
        btn_login.setVisibility(isCodeMode ? View.GONE : View.VISIBLE);
        btn_login_forget.setVisibility(isCodeMode ? View.GONE : View.VISIBLE);
        tv_login_title.setText(isCodeMode ? "验证码登录" : "密码登录");
        tv_switch_login_mode.setText(isCodeMode ? "密码登录" : "验证码登录");
        tv_username.setHint(isCodeMode ? "请输入手机号" : "手机号/用户名");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch_login_mode:
                isCodeMode = !isCodeMode;
                showMode();
                break;
            case R.id.btn_get_login_code:
                sendLoginCode();
                break;
            case R.id.btn_login_code:
                loginByCode();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /** The typed phone number when it has 11 digits; tells the user and gives null if not. */
    private String checkedPhone() {
        String phone = tv_username.getText().toString().trim();
        if (phone.length() != 11 || !TextUtils.isDigitsOnly(phone)) {
            ToastUtils.showToastWithImg(this, "请输入正确的手机号", 20);
            return null;
        }
        return phone;
    }

    /** Oauth/loginVerify: an SMS code for logging in with the typed number. */
    private void sendLoginCode() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("phone", StringToGQ35.phoneToGQ35(phone));
        params.put("param", StringToMD5.MD5(phone + "YOUR_SIGN_SALT"));
        OKhttpUtils.getInstance().doPost(this, new String[]{"Oauth", "loginVerify"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    countDownTimerUtils.start();
                    ToastUtils.showToastWithImg(ActivityLogin.this, "验证码发送成功", 10);
                } else {
                    ToastUtils.showToastWithImg(ActivityLogin.this, JsonUtil.getInstance().getMsgFromResponse(response, "验证码发送失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityLogin.this, "验证码发送失败", 30);
            }
        });
    }

    /** Oauth/loginCode: logs in (or registers) the typed number with its SMS code. */
    private void loginByCode() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        if (NullUtil.isTextEmpty(et_login_code)) {
            ToastUtils.showToastWithImg(this, "请输入验证码", 20);
            return;
        }
        if (!cb_user_norm.isChecked()) {
            ToastUtils.showToastWithImg(this, "请先同意并勾选《龙巅服务协议》", 20);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", et_login_code.getText().toString().trim());
        params.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
        params.put("invite_code", invite_code);
        postLogin(new String[]{"Oauth", "loginCode"}, params);
    }

    /**
     * Logs in with the token of the one-tap auth page (called by AutoLogin once the page gave one):
     * Oauth/loginAuth turns it into the account of the SIM's number.
     */
    public void autoLogin(String token, String invite_code) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
        params.put("invite_code", invite_code == null ? "" : invite_code);
        postLogin(new String[]{"Oauth", "loginAuth"}, params);
    }

    /**
     * Sends a login whose reply has the third-party login form; a login or a cancellation-period
     * account goes on through onThirdLoginSuccess, a refusal shows the server's message.
     */
    private void postLogin(String[] modAct, Map<String, String> params) {
        showDialog(smallDialog);
        OKhttpUtils.getInstance().doPost(this, modAct, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                ModelThirdLogin login = JsonUtil.getInstance().parseJson(response.toString(), ModelThirdLogin.class);
                if (login != null && (login.getStatus() == 1 || login.getStatus() == -1)) {
                    onThirdLoginSuccess(ActivityLogin.this, login);
                } else {
                    ToastUtils.showToastWithImg(ActivityLogin.this, JsonUtil.getInstance().getMsgFromResponse(response, "登录失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityLogin.this, "网络出错了~", 30);
            }
        });
    }

    /**
     * QQ login chosen on the one-tap page, where the user has already agreed to the terms: the
     * terms box is ticked and the QQ login of this screen runs.
     */
    public void qqLogin() {
        cb_user_norm.setChecked(true);
        onClick(findViewById(R.id.img_login_qq));
    }

    /** WeChat login chosen on the one-tap page (terms already agreed there). */
    public void weichatLogin() {
        cb_user_norm.setChecked(true);
        onClick(findViewById(R.id.img_login_weichat));
    }

    @Override
    protected void onDestroy() {
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_code;
    }
}
