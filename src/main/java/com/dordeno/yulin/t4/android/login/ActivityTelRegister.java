/*
 * Drives phone-number registration: the user requests an SMS code, then enters the code, a
 * password and an optional invite code, and the screen checks the code, registers and logs in. The
 * get-code button posts the phone number to the send_register_code endpoint and starts a 60-second
 * countdown when the server accepts. The next-step button runs doStepOne, which validates the
 * fields and calls checkVerifyCode on a worker thread; an accepted code leads to doRegister, whose
 * success calls authorize with mListener, and mListener stores the logged-in user and opens
 * ActivityHome. As the user types, a zxcvbn score drives a four-segment password strength bar.
 */
package com.dordeno.yulin.t4.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.db.UserSqlHelper;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.StringToGQ35;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.CountDownTimerUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.nulabinc.zxcvbn.Zxcvbn;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTelRegister extends ThinksnsAbscractActivity implements View.OnClickListener {

    private ImageView iv_close_register;
    private Button btn_get_code, btn_next_step;
    private TextView tv_login, tv_login_question;
    private EditText et_phone, et_verifycode, et_set_pwd, et_invite_code;
    /**
     * Filled by doRegister with trimmed input and read again by the authorize call; invite_code
     * first holds the intent extra used to prefill the invite field.
     */
    private String phone, verifycode, password, invite_code;
    /**
     * Started only after the server accepts a code request and cancelled in onDestroy.
     */
    private CountDownTimerUtils countDownTimerUtils;
    private CheckBox cb_pwd_eye;
    /**
     * The strength bar's four segments, left to right; more of them take their own colour as the
     * score rises.
     */
    private View v_strength_line1, v_strength_line2, v_strength_line3, v_strength_line4;
    private TextView text_strength;


    @Override
    public String getTitleCenter() {
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        // May be null when the launching intent has no invite_code extra; it is only used to
        // prefill the invite field.
        invite_code = getIntent().getStringExtra("invite_code");
        initView();
    }

    private void initView() {
        iv_close_register = (ImageView) findViewById(R.id.iv_close_register);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login_question = (TextView) findViewById(R.id.tv_login_question);
        btn_next_step = (Button) findViewById(R.id.btn_next_step);

        v_strength_line1 = findViewById(R.id.v_strength_line1);
        v_strength_line2 = findViewById(R.id.v_strength_line2);
        v_strength_line3 = findViewById(R.id.v_strength_line3);
        v_strength_line4 = findViewById(R.id.v_strength_line4);
        text_strength = (TextView) findViewById(R.id.text_strength);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        et_set_pwd = (EditText) findViewById(R.id.et_set_pwd);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);

        et_invite_code.setText(invite_code);
        // Puts the cursor after the prefilled invite code.
        et_invite_code.setSelection(et_invite_code.length());
        cb_pwd_eye = (CheckBox) findViewById(R.id.cb_pwd_eye);
        cb_pwd_eye.setOnCheckedChangeListener((compoundButton, b) -> {
            // Checked shows the password in clear text and unchecked masks it; changing the input
            // type moves the cursor, so the next line puts it back at the end.
            et_set_pwd.setInputType(b ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            et_set_pwd.setSelection(et_set_pwd.getText().length());
        });

        btn_get_code.setOnClickListener(this);
        btn_next_step.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        iv_close_register.setOnClickListener(this);
        tv_login_question.setOnClickListener(this);

        // Built with a 60000 ms total and 1000 ms ticks on the get-code button.
        countDownTimerUtils = new CountDownTimerUtils(btn_get_code, 60000, 1000, com.dordeno.tschat.R.color.bg_text_blue);

        // Attached after the prefill above, so the prefilled extra does not count as an edit.
        et_invite_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // isFirst starts false and is set true on the first change, so the analytics event
                // fires at most once per screen instance, on the first edit of the invite code.
                if(!isFirst) {
                    SDKUtil.UMengSingleProperty(ActivityTelRegister.this, "invite_code_x", "邀请好友页面");
                }
                isFirst = true;

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // 密码强度检测
        et_set_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Zxcvbn scores from 0 to 4; the branches below light one segment for 0, two for
                // 1, three for 2 and all four for 3 or more, and give the label a matching level.
                int pwd_level = new Zxcvbn().measure(s.toString()).getScore();
                if (pwd_level < 1) {
                    v_strength_line1.setBackgroundResource(R.drawable.pwd_strength_line_6a6a);
                    v_strength_line2.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    v_strength_line3.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    v_strength_line4.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    text_strength.setText("低");
                } else if (pwd_level == 1) {
                    v_strength_line1.setBackgroundResource(R.drawable.pwd_strength_line_6a6a);
                    v_strength_line2.setBackgroundResource(R.drawable.pwd_strength_line_944b);
                    v_strength_line3.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    v_strength_line4.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    text_strength.setText("中");
                } else if (pwd_level == 2) {
                    v_strength_line1.setBackgroundResource(R.drawable.pwd_strength_line_6a6a);
                    v_strength_line2.setBackgroundResource(R.drawable.pwd_strength_line_944b);
                    v_strength_line3.setBackgroundResource(R.drawable.pwd_strength_line_39a1fb);
                    v_strength_line4.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    text_strength.setText("高");

                } else if (pwd_level >= 3) {
                    v_strength_line1.setBackgroundResource(R.drawable.pwd_strength_line_6a6a);
                    v_strength_line2.setBackgroundResource(R.drawable.pwd_strength_line_944b);
                    v_strength_line3.setBackgroundResource(R.drawable.pwd_strength_line_39a1fb);
                    v_strength_line4.setBackgroundResource(R.drawable.pwd_strength_line_5edd5c);
                    text_strength.setText("超高");

                }
                // Every branch above lights at least the first segment, so an empty field would
                // still show one; this resets all four to the idle colour and clears the label.
                // Example: deleting the last character runs one of the branches above first, then
                // this reset.
                if (NullUtil.isStringEmpty(et_set_pwd.getText().toString())) {
                    v_strength_line1.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    v_strength_line2.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    v_strength_line3.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    v_strength_line4.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    text_strength.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * Guards the one-time invite-code analytics event in initView.
     */
    private boolean isFirst = false;
    /**
     * Checks phone, code and password in that order and stops at the first failure with a toast;
     * the server check starts only when all three pass. Only the phone's length is checked, and it
     * must be exactly 11 characters: 10 or 12 are both rejected, whatever the characters are.
     */
    protected void doStepOne() {
        if (et_phone.getText().toString().length() == 0 ||
                et_phone.getText().toString().length() != 11) {
            ToastUtils.showToastWithImg(ActivityTelRegister.this, "请输入正确的手机号", 20);
            return;
        }
        if (NullUtil.isTextEmpty(et_verifycode)) {
            ToastUtils.showToastWithImg(ActivityTelRegister.this, "请输入验证码", 20);
            return;
        }
        if (NullUtil.isTextEmpty(et_set_pwd)) {
            ToastUtils.showToastWithImg(ActivityTelRegister.this, "请设置密码", 20);
            return;
        }
        checkVerifyCode();
    }

    protected void checkVerifyCode() {
        // The dialog shown here is hidden on the UI thread in every outcome below.
        showDialog(smallDialog);
        Thread doLogin = new Thread(new Runnable() {
            @Override
            public void run() {
                Thinksns app = (Thinksns) ActivityTelRegister.this.getApplication();
                try {
                    // oauthRegisterVerifyCode is called synchronously, which is why this check
                    // runs on its own thread; its result is parsed into a JSONObject from its
                    // string form.
                    JSONObject resposeChcekVerify = new JSONObject(app.getOauth().oauthRegisterVerifyCode(et_phone.getText().toString(), et_verifycode.getText().toString()).toString());
                    // A missing status or msg key throws and lands in the catch below, which
                    // reports a network failure.
                    final int status = resposeChcekVerify.getInt("status");
                    final String msg = resposeChcekVerify.getString("msg");
                    // Toasts and the next step must run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog(smallDialog);
                            // Status 1 means the code was accepted; any other status shows the
                            // server's msg.
                            if (status == 1) {
                                //下一步去注册完善资料
                                doRegister();
                            } else {
                                ToastUtils.showToastWithImg(ActivityTelRegister.this, msg, 20);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Every failure here, whether network, parsing or a missing key, is logged and
                    // shown to the user as a network error.
                    LogUtil.d(getClass().toString(), e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog(smallDialog);
                            ToastUtils.showToastWithImg(ActivityTelRegister.this, "网络连接失败，请检查您的网络设置", 30);
                        }
                    });
                }
            }
        });
        doLogin.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                // Same 11-character rule as doStepOne.
                if (et_phone.getText().toString().length() == 0 ||
                        et_phone.getText().toString().length() != 11) {
                    ToastUtils.showToastWithImg(ActivityTelRegister.this, "请输入正确的手机号", 20);
                } else {
                    showDialog(smallDialog);
                    Map<String, String> params = new HashMap<String, String>();
                    // Both parameters come from the same typed number: phone carries it
                    // transformed by phoneToGQ35, and param is the MD5 of the plain number
                    // followed by a fixed suffix.
                    params.put("phone", StringToGQ35.phoneToGQ35(et_phone.getText().toString()));
                    params.put("param", StringToMD5.MD5(et_phone.getText().toString() + "YOUR_SIGN_SALT"));
                    OKhttpUtils.getInstance().doPost(this, new String[]{"Oauth", "send_register_code"}, params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            hideDialog(smallDialog);
                            if (JsonUtil.getInstance().isSuccess(response)) {
                                // The countdown starts only when the server reports success, so
                                // after a rejected request the button can be used again at once.
                                countDownTimerUtils.start();
                                ToastUtils.showToastWithImg(ActivityTelRegister.this, "验证码发送成功", 10);
                            } else {
                                // Falls back to an empty message when the response carries none.
                                ToastUtils.showToastWithImg(ActivityTelRegister.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 20);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            hideDialog(smallDialog);
                            ToastUtils.showToastWithImg(ActivityTelRegister.this, "验证码发送失败", 30);
                        }
                    });
                }

                break;
            case R.id.btn_next_step:
                doStepOne();
                break;
            case R.id.iv_close_register:
                finish();
                break;
            case R.id.tv_login:
                Intent login = new Intent(ActivityTelRegister.this, ActivityLogin.class);
                // Request code 151 is matched in onActivityResult so that a completed login also
                // closes this screen.
                startActivityForResult(login, 151);
                break;
            case R.id.tv_login_question:
                Intent intent2 = new Intent(ActivityTelRegister.this, WebViewActivity.class);
                intent2.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=13");
                startActivity(intent2);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the login screen started with code 151 closes registration; a
        // cancelled login leaves the user here.
        if (resultCode == Activity.RESULT_OK && requestCode == 151) {
            finish();
        }
    }

    /**
     * Receives the results of authorize, which runs only after registration has succeeded. A
     * ModelUser result triggers Users.show with this same listener, so a further result can come
     * back here; a ListData with exactly one user completes the login. Any error sends the user to
     * the login screen and closes this one.
     */
    final ApiHttpClient.HttpResponseListener mListener = new ApiHttpClient.HttpResponseListener() {
        @Override
        public void onError(Object error) {
            startActivity(new Intent(ActivityTelRegister.this, ActivityLogin.class));
            finish();
        }

        @Override
        public void onSuccess(Object object) {
            if (object instanceof ModelUser) {
                ModelUser user = (ModelUser) object;
                Api.Users userApi = new Api.Users();
                userApi.show(user, this);
            } else if (object instanceof ListData) {
                ListData users = (ListData) object;
                // A list of any other size, empty included, is ignored and the screen stays open.
                if (users != null && users.size() == 1) {
                    ModelUser u = (ModelUser) users.get(0);
                    // The user becomes the current one and is cached in the local user table; the
                    // user name is added to the site-user list only when it is not already there,
                    // so repeat sign-ins add no duplicate.
                    Thinksns.setMy(u);
                    UserSqlHelper helper = UserSqlHelper.getInstance(ActivityTelRegister.this);
                    helper.addUser(u, true);// 缓存用户信息。
                    String uname = u.getUserName();
                    if (!helper.hasUname(uname)) {// 缓存站点用户
                        helper.addSiteUser(uname);
                    }
                    ToastUtils.showToastWithImg(ActivityTelRegister.this, "注册成功！开启龙巅之旅吧", 10);
                    startActivity(new Intent(ActivityTelRegister.this, ActivityHome.class));
                    finish();
                }
            }
        }
    };

    /**
     * 请求服务器注册
     */
    private void doRegister() {
        // Trimming happens only here; doStepOne validated the untrimmed text. The trimmed phone
        // and password are kept in fields for the authorize call.
        phone = et_phone.getText().toString().trim();
        verifycode = et_verifycode.getText().toString().trim();
        password = et_set_pwd.getText().toString().trim();
        try {
            // The device id is read from the phoneIMEI preference and is empty if it was never
            // stored; the invite code is sent untrimmed and may be empty.
            new Api.Oauth().newSignIn(phone, verifycode, password, PreferenceUtils.getString("phoneIMEI", ""), et_invite_code.getText().toString(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);

                    try {
                        JSONObject json = new JSONObject(responseString);
                        int status = json.getInt("status");
                        // Status 1 means the account was created, so the same phone and password
                        // log in through authorize, whose results arrive at mListener.
                        if (status == 1) {
                            new Api.Oauth().authorize(phone, password, mListener);
                            return;
                        } else {
                            ToastUtils.showToastWithImg(ActivityTelRegister.this, JsonUtil.getInstance().getMsgFromResponse(json, "注册失败"), 30);
                            // Status 2 also opens ActivityHome with login_out set after the error
                            // toast, and this screen stays open.
                            if (status == 2) {
                                Intent intent = new Intent(ActivityTelRegister.this, ActivityHome.class);
                                intent.putExtra("login_out", true);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityTelRegister.this, "网络连接失败，请检查您的网络设置", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimerUtils != null) {
            // Stops the countdown so it does not keep ticking on the button after the screen is
            // gone.
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tel_register;
    }
}
