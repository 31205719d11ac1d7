/*
 * Shows an authentication menu with three option panels and one hidden panel, and asks the server
 * for the user's authentication status before any option can be used. onCreate binds views,
 * registers a broadcast receiver, wires clicks with the options disabled, then runs initAuth with
 * an empty type. That first response reveals the hidden panel for status 10002 and re-enables the
 * options. Each option click runs initAuth again with its own type, and the returned status
 * decides between a toast and opening an input or requirements screen. The fields msg and status
 * are shared: the receiver, each response and the routing all read or overwrite them.
 */
package com.dordeno.yulin.t4.android.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityYuLinAuthentication extends ThinksnsAbscractActivity implements View.OnClickListener {
    /**
     * my_authentication stays hidden until a status of 10002 arrives; the other three are the
     * option panels that each trigger a typed status check.
     */
    private LinearLayout my_authentication , interest , identity , mechanism ;
    private BroadcastReceiver mReceiver;
    /**
     * Last message to show; it is overwritten by a broadcast or by a response carrying "msg", and
     * a response without "msg" keeps the previous one.
     */
    String msg = "正在检查请稍等、、、";
    /**
     * Last status code, taken from a broadcast (3 when the extra is missing) or from a response's
     * "status" field.
     */
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
        // Order matters: views must be bound before initEvent attaches listeners, and initAuth
        // runs last because its callback touches those views.
        initView();
        initReceiver();
        initEvent();
        initAuth("");
    }

    private void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //动态注册在Activity销毁的时候需要解绑
                if (intent.getAction().equals("update_auth_send")) {
                    // Defaults to 3 when the broadcast carries no statenum; getStringExtra gives
                    // null for a missing msgstr, which the TextUtils.isEmpty check in initAuth
                    // accepts.
                    status = intent.getIntExtra("statenum", 3);
                    msg = intent.getStringExtra("msgstr");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_auth_send");
        // Registered for the activity's lifetime; onDestroy unregisters it.
        registerReceiver(mReceiver, filter);
    }

    /**
     * type is empty for the startup check and one of the ActivityAuthenRequired type constants for
     * a click; both use the same request, and only a non-empty type leads to toasts or navigation.
     */
    private void initAuth(final String type) {
        new Api.Authentication().getAuthenStep1(type, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
                if (json.has("msg")) {
                    msg = json.optString("msg");
                }
                // Without a "status" key nothing further happens, so the options keep their
                // current clickable state.
                if (json.has("status")) {
                    status = json.optInt("status");

                    if (status == 10002){
                        my_authentication.setVisibility(View.VISIBLE);
                    }

                    // Any response with a status unlocks the three options, which initEvent
                    // disabled until the first check answers.
                    interest.setClickable(true);
                    identity.setClickable(true);
                    mechanism.setClickable(true);

                    // The startup call stops here, so opening the screen never shows a toast or
                    // launches another screen.
                    if (NullUtil.isStringEmpty(type)) return;
                    if (status == 10007) {
                        ToastUtils.showToastWithImg(ActivityYuLinAuthentication.this, msg, 20);
                    } else if (status == 10004 || status == 10005 || status == 10006) {
                        switch (type) {
                            case "enterprise":
                                if (status == 10004){
                                    Intent intent = new Intent(ActivityYuLinAuthentication.this, ActivityAuthenInfoInput.class);
                                    intent.putExtra("sign", ActivityAuthenRequired.TYPE_BUSINESS);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(ActivityYuLinAuthentication.this, ActivityAuthenRequired.class);
                                    intent.putExtra("authen_type", ActivityAuthenRequired.TYPE_BUSINESS);
                                    startActivity(intent);
                                }
                                break;
                            case "identity":
                                if (status == 10004){
                                    ToastUtils.showToastWithImg(ActivityYuLinAuthentication.this, msg, 20);
                                }else {
                                    Intent intent = new Intent(ActivityYuLinAuthentication.this, ActivityAuthenRequired.class);
                                    intent.putExtra("authen_type", ActivityAuthenRequired.TYPE_PERSONAL);
                                    startActivity(intent);
                                }
                                break;
                            case "interest":
                                if (status == 10004){
                                    ToastUtils.showToastWithImg(ActivityYuLinAuthentication.this, msg, 20);
                                }else {
                                    Intent intent = new Intent(ActivityYuLinAuthentication.this, ActivityAuthenRequired.class);
                                    intent.putExtra("authen_type", ActivityAuthenRequired.TYPE_INTEREST);
                                    startActivity(intent);
                                }
                                break;
                        }
                    } else if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastWithImg(ActivityYuLinAuthentication.this, msg, 20);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A request failure shows only a fixed message; status and msg are left unchanged
                // and the options stay as they were.
                ToastUtils.showToastWithImg(ActivityYuLinAuthentication.this, "查询个人认证信息失败，请连接网络后再试", 30);
            }
        });
    }

    private void initEvent() {
        interest.setOnClickListener(this);
        identity.setOnClickListener(this);
        mechanism.setOnClickListener(this);
        // This panel is hidden until initAuth sees status 10002.
        my_authentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityYuLinAuthentication.this, ActivityMyAuth.class);
                startActivity(intent);
            }
        });

        // setOnClickListener makes a view clickable, so disabling must come after the listeners
        // are attached; initAuth re-enables the options once a status arrives.
        interest.setClickable(false);
        identity.setClickable(false);
        mechanism.setClickable(false);
        // The title bar's right icon opens a fixed help page in WebViewActivity, passing its url
        // and title as extras.
        getTitleBar().setRightIconOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ActivityYuLinAuthentication.this , WebViewActivity.class);
                intent.putExtra("url" , "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=7");
                intent.putExtra("title" , "认证说明");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        my_authentication = (LinearLayout) findViewById(R.id.my_authentication);
        interest = (LinearLayout) findViewById(R.id.interest);
        identity = (LinearLayout) findViewById(R.id.identity);
        mechanism = (LinearLayout) findViewById(R.id.mechanism);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yulin_authentication;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "青禾认证";
    }

    @Override
    public void onClick(View v) {
        // Each option maps to one type constant; the server response, not this method, decides
        // what screen opens.
        switch (v.getId()) {
            //兴趣依赖认证
            case R.id.interest:
                initAuth(ActivityAuthenRequired.TYPE_INTEREST);
                break;
            //个人身份认证
            case R.id.identity:
                initAuth(ActivityAuthenRequired.TYPE_PERSONAL);
                break;
            //机构身份认证
            case R.id.mechanism:
                initAuth(ActivityAuthenRequired.TYPE_BUSINESS);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(mReceiver);
    }

}
