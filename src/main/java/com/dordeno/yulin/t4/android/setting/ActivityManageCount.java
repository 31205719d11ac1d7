/*
 * Shows the account's bindings and opens the screen that changes each one. onResume calls
 * loadBindInfo, which sets four flags and their labels from the server, and onClick branches on
 * those flags. Unbinding goes confirmUnbind, then unbind, then loadBindInfo. Binding starts a
 * WeChat or QQ authorisation, and the static bindTask posts the server's reply through the static
 * handler to onBindResult, which also ends in loadBindInfo. The static instance links these static
 * paths to the open screen: onCreate sets it, onDestroy clears it, and replies that arrive with no
 * open screen are dropped.
 */
package com.dordeno.yulin.t4.android.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.authentication.ActivityYuLinAuthentication;
import com.dordeno.yulin.t4.android.cancelaccount.WebViewWithNextActivity;
import com.dordeno.yulin.t4.android.login.ActivityForgetPassword;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理账号
 * The account and its security: the bound phone (bind a first one, or change it after verifying the
 * old one), the login password (change it, or set one by SMS when the account has none), WeChat and
 * QQ binding, the verification state (extra authrize_status from the settings: 0 not passed, 1 in
 * review, 2 none, 3 verified, 4 refused) and the account cancellation. The state comes from
 * User/user_bind each time the screen shows.
 * <p>
 * A third-party binding finishes outside this screen: WeChat answers WXEntryActivity, which calls
 * {@link #bindTask}, and the QQ bind page answers JSInterface.onBind; both hand the server's reply
 * ({status, msg}) to {@link #handler} as message {@link #MSG_BIND_RESULT}.
 */
public class ActivityManageCount extends ThinksnsAbscractActivity implements View.OnClickListener {

    /** what of a bind reply (obj: the reply JSONObject). */
    public static final int MSG_BIND_RESULT = 145;

    /**
     * Static so that bindTask and handler can reach the open screen. onDestroy clears it only
     * while it still points at that activity, so destroying an older copy leaves a newer one
     * reachable.
     */
    private static ActivityManageCount instance;

    /** Takes bind replies on the main thread; they count only while the screen is open. */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Replies are dropped without any notice when what differs, when obj is not a
            // JSONObject (a null obj included), or when no screen is open or it is finishing.
            if (msg.what == MSG_BIND_RESULT && msg.obj instanceof JSONObject && instance != null && !instance.isFinishing()) {
                instance.onBindResult((JSONObject) msg.obj);
            }
        }
    };

    /**
     * The value is -1 when the extra is missing, and authText shows the default text for it, the
     * same as for 2.
     */
    private int authrize_status = -1;
    private TextView tv_manage_phone, tv_manage_password, tv_manage_weixin, tv_manage_qq, tv_manage_auth;
    /**
     * Each flag holds the last successful user_bind reply. Until that reply arrives all four are
     * false, so an early tap takes the bind-or-set branch of onClick.
     */
    private boolean hasPhone, hasPassword, bindWeixin, bindQQ;
    private Tencent mTencent;
    private IUiListener qqListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Read only here, so the verification label keeps the value passed in and is not refreshed
        // on resume.
        authrize_status = getIntent().getIntExtra("authrize_status", -1);
        tv_manage_phone = (TextView) findViewById(R.id.tv_manage_phone);
        tv_manage_password = (TextView) findViewById(R.id.tv_manage_password);
        tv_manage_weixin = (TextView) findViewById(R.id.tv_manage_weixin);
        tv_manage_qq = (TextView) findViewById(R.id.tv_manage_qq);
        tv_manage_auth = (TextView) findViewById(R.id.tv_manage_auth);
        findViewById(R.id.rl_manage_phone).setOnClickListener(this);
        findViewById(R.id.rl_manage_password).setOnClickListener(this);
        findViewById(R.id.rl_manage_weixin).setOnClickListener(this);
        findViewById(R.id.rl_manage_qq).setOnClickListener(this);
        findViewById(R.id.rl_manage_auth).setOnClickListener(this);
        findViewById(R.id.rl_cancel_account).setOnClickListener(this);
        tv_manage_auth.setText(authText(authrize_status));

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // The listener is kept in a field because onActivityResult must hand the login result to
        // the same object that mTencent.login was given.
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject json = o instanceof JSONObject ? (JSONObject) o : null;
                // A reply that is not a JSONObject or has an empty openid counts as a failed
                // authorisation. Otherwise the openid, and the access_token as the code, go to
                // bindTask.
                if (json == null || json.optString("openid").length() == 0) {
                    ToastUtils.showToastWithImg(ActivityManageCount.this, "QQ授权失败", 30);
                    return;
                }
                bindTask("qq", json.optString("openid"), json.optString("access_token"));
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showToastWithImg(ActivityManageCount.this, "QQ授权失败", 30);
            }

            // Cancelling or a warning shows nothing and does not call bindTask.
            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int i) {
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so a phone or password changed on a screen opened from here
        // shows on return.
        loadBindInfo();
    }

    /**
     * Status 2, the -1 default and any other unknown value all fall to the default text.
     */
    private static String authText(int status) {
        switch (status) {
            case 0:
                return "未通过";
            case 1:
                return "审核中";
            case 3:
                return "已认证";
            case 4:
                return "已拒绝";
            default:
                return "未认证";
        }
    }

    /** User/user_bind: phone (masked), has_phone, has_password, qq, weixin. */
    private void loadBindInfo() {
        // No parameters are sent. On a network failure the flags and labels keep their previous
        // values.
        OKhttpUtils.getInstance().doPost(this, new String[]{"User", "user_bind"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A failed reply or a reply without data leaves the flags and labels unchanged.
                // The toast shows the server's message, or the fallback text.
                if (!JsonUtil.getInstance().isSuccess(response) || data == null) {
                    ToastUtils.showToastWithImg(ActivityManageCount.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取账号信息失败"), 30);
                    return;
                }
                // Each flag is true only for the value 1. A missing key reads as 0 through optInt,
                // so it counts as not bound.
                hasPhone = data.optInt("has_phone") == 1;
                hasPassword = data.optInt("has_password") == 1;
                bindWeixin = data.optInt("weixin") == 1;
                bindQQ = data.optInt("qq") == 1;
                tv_manage_phone.setText(hasPhone ? data.optString("phone") : "未绑定");
                tv_manage_password.setText(hasPassword ? "修改" : "未设置");
                tv_manage_weixin.setText(bindWeixin ? "已绑定" : "未绑定");
                tv_manage_qq.setText(bindQQ ? "已绑定" : "未绑定");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                ToastUtils.showToastWithImg(ActivityManageCount.this, "网络出错了~", 30);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_manage_phone:
                // A bound number is changed after verifying it; an account without one binds one.
                startActivity(new Intent(this, hasPhone ? ActivityVerifyOldPhone.class : ActivityBindPhone.class));
                break;
            case R.id.rl_manage_password:
                if (hasPassword) {
                    startActivity(new Intent(this, ActivityChangePassword.class));
                } else {
                    // An account without a password sets one through the forgot-password screen,
                    // opened with is_edit 1.
                    Intent intent = new Intent(this, ActivityForgetPassword.class);
                    intent.putExtra("is_edit", 1);
                    startActivity(intent);
                }
                break;
            case R.id.rl_manage_weixin:
                if (bindWeixin) {
                    confirmUnbind("weixin", "微信");
                } else {
                    // If the WeChat app is not installed, only a toast is shown and no request is
                    // sent.
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false);
                    if (wxapi.isWXAppInstalled()) {
                        // The code comes back to WXEntryActivity (state account_bind), which calls bindTask.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "account_bind";
                        wxapi.sendReq(req);
                    } else {
                        ToastUtils.showToastWithImg(this, "请安装微信客户端", 20);
                    }
                }
                break;
            case R.id.rl_manage_qq:
                if (bindQQ) {
                    confirmUnbind("qq", "QQ");
                } else {
                    // The login result comes back through onActivityResult, then reaches
                    // qqListener.onComplete, which calls bindTask with type qq.
                    mTencent.login(this, "all", qqListener);
                }
                break;
            case R.id.rl_manage_auth:
                startActivity(new Intent(this, ActivityYuLinAuthentication.class));
                break;
            case R.id.rl_cancel_account:
                // The agreement page first; its "next" (once agreed) opens ActivityCancelAccount.
                Intent cancel = new Intent(this, WebViewWithNextActivity.class);
                // The agreement's host is the first entry of the site_url array, and the page is
                // loaded over http.
                cancel.putExtra("url", "http://" + getResources().getStringArray(com.dordeno.tschat.R.array.site_url)[0]
                        + "/index.php?app=wap&mod=UserCancel&act=agreement");
                cancel.putExtra("title", "注销账号");
                startActivity(cancel);
                break;
        }
    }

    /**
     * type is the key sent to User/unbind and name is the label shown in the question. Only the
     * positive button leads to unbind, and the negative button just closes the dialog.
     */
    private void confirmUnbind(final String type, String name) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("确定解除" + name + "绑定吗？", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("解除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unbind(type);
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
     * smallDialog stays visible while the request runs and is hidden in both callbacks. After any
     * reply, success or not, the bindings are reloaded so the labels match the server.
     */
    private void unbind(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        showDialog(smallDialog);
        OKhttpUtils.getInstance().doPost(this, new String[]{"User", "unbind"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityManageCount.this, JsonUtil.getInstance().getMsgFromResponse(response, "操作失败"),
                        JsonUtil.getInstance().isSuccess(response) ? 10 : 30);
                loadBindInfo();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityManageCount.this, "网络出错了~", 30);
            }
        });
    }

    /**
     * Binds a third-party account (type weixin or qq) to the logged-in user: User/bind_other with
     * the account's openid (when known) and the authorisation code / token. The reply goes to
     * {@link #handler}.
     */
    public static void bindTask(String type, String openid, String code) {
        // A null openid or code is sent as an empty string, so the map never holds a null value.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("openid", openid == null ? "" : openid);
        params.put("code", code == null ? "" : code);
        // Uses the application context, so the request runs even with no screen open. The success
        // reply is still posted and then dropped by handler.
        OKhttpUtils.getInstance().doPost(Thinksns.getContext(), new String[]{"User", "bind_other"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                handler.sendMessage(handler.obtainMessage(MSG_BIND_RESULT, response));
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // A network failure shows a toast only while a screen is open to show it on.
                if (instance != null && !instance.isFinishing()) {
                    ToastUtils.showToastWithImg(instance, "网络出错了~", 30);
                }
            }
        });
    }

    /**
     * The toast shows the server's message when it has one, otherwise the fallback. The reload
     * that follows makes the binding labels show the new state.
     */
    private void onBindResult(JSONObject reply) {
        if (JsonUtil.getInstance().isSuccess(reply)) {
            ToastUtils.showToastWithImg(this, JsonUtil.getInstance().getMsgFromResponse(reply, "绑定成功"), 10);
        } else {
            ToastUtils.showToastWithImg(this, JsonUtil.getInstance().getMsgFromResponse(reply, "绑定失败"), 30);
        }
        loadBindInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ login result is handed to the QQ listener.
        Tencent.handleResultData(data, qqListener);
        // The result goes to the QQ listener before the base class sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manage_account;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, ActivityManageCount.this);
    }

    @Override
    public String getTitleCenter() {
        return "账号与安全";
    }
}
