/*
 * Runs a two-step password reset by phone: step one asks the server to text a code to an
 * 11-character number and then checks that code, and step two takes the new password twice and
 * submits it with the phone and code. Both checks run on worker threads that post their result to
 * MyHandler. MyHandler uses msg.arg1 to tell the two requests apart and msg.what as the server
 * status, and either switches the layout to step two or closes the page. doWhat records the
 * current step and decides what the shared next button does. A text watcher rates the new password
 * with zxcvbn and colours four bars, and a helper link places a phone call once the call
 * permission is held.
 */
package com.dordeno.yulin.t4.android.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.StringToGQ35;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.thinksnsbase.utils.Anim;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.CountDownTimerUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码相关功能
 * 先向服务器发送验证码，由服务器判断正确性再回调，通过后进入修改密码界面
 */
public class ActivityForgetPassword extends ThinksnsAbscractActivity {
    /**
     * 工作步骤常量
     */
    private int STEP_ONE = 1;
    /**
     * doWhat starts at STEP_ONE and is set to STEP_TWO only in MyHandler, after the server accepts
     * the code; nothing sets it back, so once step two opens every press of bt_next_step goes to
     * the reset path.
     */
    private int STEP_TWO = 2;
    /**
     * 当前步骤
     */
    private int doWhat = STEP_ONE;

    /**
     * Created in onCreate on the main thread, before any listener is attached, so the Handler is
     * bound to the main looper. Both worker threads can post to it, and its handleMessage runs on
     * the main thread, where it may safely change views.
     */
    private MyHandler myHandler;
    /**
     * 第一步布局
     */
    private LinearLayout ll_step_one;

    /**
     * 第二步布局
     */
    private LinearLayout ll_step_two;
    private Button bt_next_step;

    /**
     * 输入手机
     */
    private EditText ed_phone;
    /**
     * 输入验证码
     */
    private EditText ed_verifycode;
    /**
     * 获取验证码
     */
    private Button btn_get_code;

    /**
     * 新密码
     */
    private EditText ed_newpwd;

    //拨号权限请求码
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    //验证码请求的常量值
    protected static final int OAUTH_CODE = 5;
    /**
     * OAUTH_CODE and SAVEPWD travel in Message.arg1 so MyHandler knows which request a reply
     * belongs to, while Message.what carries the server status, where 1 means success.
     */
    protected static final int SAVEPWD = 6;

    /**
     * Read from the is_edit extra in onCreate; only initView uses it, and a value of 1 gives the
     * page the 设置密码 title instead of getTitleCenter().
     */
    private int isEdit = 0;//是否登录后修改密码

    /**
     * Built in initView over btn_get_code, started only after the server confirms a code was sent,
     * and cancelled in onDestroy.
     */
    private CountDownTimerUtils countDownTimerUtils;//验证码倒计时

    private EditText ed_newpwd_comfirm;
    /**
     * 联系小助手
     */
    private LinearLayout lin_call_to_xiaozhushou;

    //密码强度
    private View v_strength_line1, v_strength_line2, v_strength_line3, v_strength_line4;
    private TextView text_strength;
    /**
     * Hidden until MyHandler accepts the code and opens step two, at which point the four strength
     * bars and the label become visible.
     */
    private LinearLayout ll_strength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the shared progress dialog do not dismiss it, so it stays up until an HTTP
        // callback or MyHandler hides it.
        smallDialog.setCanceledOnTouchOutside(false);
        myHandler = new MyHandler();
        // Without the extra, isEdit keeps its default of 0 and the normal title is used.
        if (getIntent().hasExtra("is_edit")) {
            isEdit = getIntent().getIntExtra("is_edit", 0);
        }
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initListener();
    }

    private void initListener() {
        bt_next_step.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (doWhat == STEP_ONE) {
                    // Only the length is tested: a 10-character entry shows the toast, while any
                    // 11 characters, digits or not, go on to checkVerifyCode.
                    if (ed_phone.getText().toString().length() == 0 || ed_phone.getText().toString().length() != 11) {
                        ToastUtils.showToastWithImg(ActivityForgetPassword.this, "请输入正确的手机号", 20);
                    } else {
                        checkVerifyCode();
                    }
                } else {
                    // Both fields must be non-empty. The comparison trims each side, so "abc " and
                    // "abc" count as equal, but doResetPwd sends the untrimmed text of ed_newpwd.
                    if (ed_newpwd.getText().toString().length() == 0 || ed_newpwd_comfirm.getText().toString().length() == 0) {
                        ToastUtils.showToastWithImg(ActivityForgetPassword.this, "密码不能为空", 20);
                        return;
                    }
                    if (!ed_newpwd.getText().toString().trim().equals(ed_newpwd_comfirm.getText().toString().trim())) {
                        ToastUtils.showToastWithImg(ActivityForgetPassword.this, "两次输入密码不一致", 20);
                    } else {
                        doResetPwd();
                    }
                }
            }
        });
        //获取验证码
        btn_get_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ed_phone.getText().toString().length() == 0 || ed_phone.getText().toString().length() != 11) {
                    ToastUtils.showToastWithImg(ActivityForgetPassword.this, "请输入正确的手机号", 20);
                } else {
                    // The dialog shown here is hidden in both HTTP callbacks, not by MyHandler,
                    // because this request does not go through the handler.
                    showDialog(smallDialog);
                    Map<String, String> params = new HashMap<>();
                    // The phone number is sent in two forms: as login, passed through
                    // StringToGQ35.phoneToGQ35, and as param, the MD5 hex of the phone number
                    // followed by a fixed suffix.
                    params.put("login", StringToGQ35.phoneToGQ35(ed_phone.getText().toString()));
                    params.put("param", StringToMD5.MD5(ed_phone.getText().toString() + "SIGN_SALT_PLACEHOLDER"));
                    OKhttpUtils.getInstance().doPost(ActivityForgetPassword.this, new String[]{"Oauth", "sendCodeByPhone"}, params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            hideDialog(smallDialog);
                            if (JsonUtil.getInstance().isSuccess(obj)) {
                                // The countdown starts only on a success reply; a refusal shows
                                // the server's message instead, and a transport failure shows a
                                // fixed text.
                                countDownTimerUtils.start();
                                ToastUtils.showToastWithImg(ActivityForgetPassword.this, "验证码发送成功", 10);
                            } else {
                                ToastUtils.showToastWithImg(ActivityForgetPassword.this, JsonUtil.getInstance().getMsgFromResponse(obj, ""), 20);
                            }
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            hideDialog(smallDialog);
                            ToastUtils.showToastWithImg(ActivityForgetPassword.this, "验证码发送失败", 30);
                        }
                    });
                }
            }
        });

        //联系小助手
        lin_call_to_xiaozhushou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE, the user is sent to this app's settings page when the system
                // says a rationale should be shown, and is otherwise asked for the permission. In
                // both cases this tap places no call, and the user must tap again once the
                // permission is granted.
                if (ContextCompat.checkSelfPermission(ActivityForgetPassword.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityForgetPassword.this, Manifest.permission.CALL_PHONE)) {
                        ToastUtils.showToastWithImg(ActivityForgetPassword.this, "请授权!", 20);
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } else {//申请授权
                        ActivityCompat.requestPermissions(ActivityForgetPassword.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {//有调起拨号权限
                    // ACTION_CALL dials straight away without showing the dialer first, which is
                    // why it is reached only after the CALL_PHONE check above passes.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                    //开启系统拨号器
                    startActivity(intent);
                }
            }
        });

        //密码输入框变化监听
        ed_newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new Zxcvbn is built on every keystroke. Its score runs from 0 to 4 and maps to
                // one, two, three or four lit bars with the labels 低, 中, 高 and 超高; scores 3 and 4
                // both light all four bars.
                Zxcvbn zxcvbn = new Zxcvbn();
                Strength strength = zxcvbn.measure(s.toString());
                int score = strength.getScore();
                if (score < 1) {
                    v_strength_line1.setBackgroundResource(R.drawable.pwd_strength_line_6a6a);
                    v_strength_line2.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    v_strength_line3.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    v_strength_line4.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    text_strength.setText("低");
                } else if (score == 1) {
                    v_strength_line1.setBackgroundResource(R.drawable.pwd_strength_line_6a6a);
                    v_strength_line2.setBackgroundResource(R.drawable.pwd_strength_line_944b);
                    v_strength_line3.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    v_strength_line4.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    text_strength.setText("中");
                } else if (score == 2) {
                    v_strength_line1.setBackgroundResource(R.drawable.pwd_strength_line_6a6a);
                    v_strength_line2.setBackgroundResource(R.drawable.pwd_strength_line_944b);
                    v_strength_line3.setBackgroundResource(R.drawable.pwd_strength_line_39a1fb);
                    v_strength_line4.setBackgroundResource(R.drawable.pwd_strength_line_eaedef);
                    text_strength.setText("高");
                } else if (score >= 3) {
                    v_strength_line1.setBackgroundResource(R.drawable.pwd_strength_line_6a6a);
                    v_strength_line2.setBackgroundResource(R.drawable.pwd_strength_line_944b);
                    v_strength_line3.setBackgroundResource(R.drawable.pwd_strength_line_39a1fb);
                    v_strength_line4.setBackgroundResource(R.drawable.pwd_strength_line_5edd5c);
                    text_strength.setText("超高");
                }
                // This check runs after the score branch, so an empty field overrides the single
                // bar that score 0 would light and clears all four bars and the label.
                if (NullUtil.isStringEmpty(ed_newpwd.getText().toString())) {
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
     * 重置密码
     */
    private void doResetPwd() {
        // The reply is posted to MyHandler tagged SAVEPWD, with the server status in what and msg
        // in obj when present. Any exception, including a reply with no status key, becomes what 0
        // with a fixed message, so the dialog is still hidden.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thinksns application = (Thinksns) getApplication();
                JSONObject result;
                try {
                    String phone = ed_phone.getText().toString();//手机号
                    String new_password = ed_newpwd.getText().toString();
                    // The third argument passed to saveNewPwd is the verification code typed in
                    // step one, not a second copy of the password.
                    String passwordConfirmation = ed_verifycode.getText().toString();//验证码
                    Message msg = myHandler.obtainMessage();
                    result = new JSONObject(application.getOauth().saveNewPwd(phone,
                            new_password, passwordConfirmation).toString());
                    msg.arg1 = SAVEPWD;
                    msg.what = result.getInt("status");
                    if (result.has("msg")) {
                        msg.obj = result.getString("msg");
                    }
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.d(getClass().toString(), e.toString());
                    Message errMsg = myHandler.obtainMessage();
                    errMsg.arg1 = SAVEPWD;
                    errMsg.what = 0;
                    errMsg.obj = "重置密码失败，请重试";
                    myHandler.sendMessage(errMsg);
                }
            }
        }).start();
        // Showing the dialog after start() is still in time: the reply is queued on the main
        // thread, so it can only be handled after this click handler returns, and MyHandler then
        // hides the dialog.
        showDialog(smallDialog);
    }

    /**
     * 接入服务器判断验证码
     */
    protected void checkVerifyCode() {
        showDialog(smallDialog);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thinksns application = (Thinksns) getApplication();
                /**
                 * 验证手机号前去网络检查
                 */
                try {
                    Message msg = myHandler.obtainMessage();
                    msg.arg1 = OAUTH_CODE;
                    // This reply must carry both a status key and a message key; if either is
                    // missing, getInt or getString throws, and the fixed error text is sent with
                    // what 0.
                    JSONObject result = new JSONObject(application.getOauth()
                            .oauthFindbackVerifyCode(
                                    ed_phone.getText().toString(),
                                    ed_verifycode.getText().toString())
                            .toString());
                    msg.what = result.getInt("status");
                    msg.obj = result.getString("message");
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.d(getClass().toString(), e.toString());
                    Message errMsg = myHandler.obtainMessage();
                    errMsg.arg1 = OAUTH_CODE;
                    errMsg.what = 0;
                    errMsg.obj = "验证码校验失败，请重试";
                    myHandler.sendMessage(errMsg);
                }
            }
        }).start();
    }

    /*
    初始化控件
     */
    private void initView() {
        v_strength_line1 = findViewById(R.id.v_strength_line1);
        v_strength_line2 = findViewById(R.id.v_strength_line2);
        v_strength_line3 = findViewById(R.id.v_strength_line3);
        v_strength_line4 = findViewById(R.id.v_strength_line4);
        text_strength = findViewById(R.id.text_strength);
        ll_strength = findViewById(R.id.ll_strength);

        bt_next_step = findViewById(R.id.bt_next_step);
        ll_step_one = findViewById(R.id.ll_step_one);
        ll_step_two = findViewById(R.id.ll_step_two);
        lin_call_to_xiaozhushou = (LinearLayout) findViewById(R.id.lin_call_to_xiaozhushou);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_verifycode = (EditText) findViewById(R.id.ed_verifyCode);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        ed_newpwd = (EditText) findViewById(R.id.ed_newpwd);
        ed_newpwd_comfirm = (EditText) findViewById(R.id.ed_newpwd_comfirm);
        // 60000 ms in total with 1000 ms ticks gives a 60-second countdown shown on btn_get_code.
        countDownTimerUtils = new CountDownTimerUtils(btn_get_code, 60000, 1000, com.dordeno.tschat.R.color.bg_text_blue);
        //修改标题
        getCustomTitle().setCenterText(isEdit == 1 ? "设置密码" : getTitleCenter());

    }

    /**
     * 消息处理机制
     *
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, success or not, ends with hideDialog at the bottom. If a failure
            // reply carries no text in obj, the dialog closes without a toast.
            if (msg.arg1 == OAUTH_CODE) {
                // On success the step-one layout hides, step two and the strength bars show, and
                // the button reads 完成. Setting doWhat to STEP_TWO sends the next press to
                // doResetPwd.
                if (msg.what == 1) {
                    Log.v("T4RegisterActivity", "wztest checkVerifyCode success");
                    ll_step_one.setVisibility(View.GONE);
                    ll_step_two.setVisibility(View.VISIBLE);
                    ll_strength.setVisibility(View.VISIBLE);
                    bt_next_step.setText("完成");
                    doWhat = STEP_TWO;
                } else if (msg.obj != null) {
                    ToastUtils.showToastWithImg(ActivityForgetPassword.this, msg.obj.toString(), 20);//如果有错误信息就显示错误信息
                }
            } else if (msg.arg1 == SAVEPWD) {
                // On success a toast is shown and the page finishes with the exit animation;
                // hideDialog below still runs after finish().
                if (msg.what == 1) {
                    ToastUtils.showToastWithImg(ActivityForgetPassword.this, getResources().getString(R.string.re_p_success) + ",请妥善保管好您的新密码", 10);
                    /**
                     * 密码更改成功则关闭当前页面
                     */
                    finish();
                    Anim.exit(ActivityForgetPassword.this);
                } else if (msg.obj != null) {
                    ToastUtils.showToastWithImg(ActivityForgetPassword.this, msg.obj.toString(), 20);//如果有错误信息就显示错误信息
                }
            }
            /**
             * 关闭请求动画
             */
            hideDialog(smallDialog);
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, ActivityForgetPassword.this);
    }

    @Override
    protected void onDestroy() {
        // The null check guards the case where initView never ran, and cancelling stops the
        // countdown from ticking after the page is destroyed.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public int getRightRes() {
        return R.drawable.find_btn_bg;
    }

    @Override
    public String getTitleCenter() {
        // Used as the page title by initView whenever isEdit is not 1.
        return "重置密码";
    }
}
