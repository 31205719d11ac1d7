/*
 * Receives the WeChat SDK's callbacks for this app. onCreate builds an IWXAPI for the wx_app_id
 * string resource, registers it and passes the launching intent to handleIntent, and onNewIntent
 * does the same for later intents, so the SDK calls back onReq or onResp here. Authorization
 * responses are routed by their state string to login, account binding or withdrawal binding, and
 * each route runs only when the current login status fits it. Messages coming from WeChat either
 * relaunch the app or show their extra info as a toast.
 */
package com.dordeno.yulin.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.login.ActivityPassLogin;
import com.dordeno.yulin.t4.android.setting.ActivityManageCount;
import com.dordeno.yulin.t4.android.wallet.ActivityWithdrawCash;
import com.dordeno.yulin.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述：打开微信客户端并返回结果
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument is the SDK's checkSignature flag, passed as false; the same resource
        // id is then registered with the SDK.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false);
        api.registerApp(getString(R.string.wx_app_id));
        // handleIntent parses the intent and calls back onReq or onResp on this handler, which is
        // where the result is actually acted on.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() pointing at the newest delivery when this
        // instance is reused instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Starts the app's launcher activity so the user lands back in the app after opening the
        // message from WeChat.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Only app-extend media objects carry extInfo; any other media type, or a missing message,
        // is ignored.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject appdata = (WXAppExtendObject) wxMediaMessage.mediaObject;
            Toast.makeText(this, appdata.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Log only; it records whether the response class's simple name is "Resp" and has no
        // effect on the routing below.
        Log.e("wx", "resp:>>>>>> " + (baseResp.getClass().getSimpleName().equals("Resp")));
        Log.e("wx", "resp.errCode:>>>>>> " + baseResp.errCode);
        // Matched by class name, not instanceof, so only SendAuth responses go on; any other
        // response, such as a share result, ends here.
        if (baseResp.getClass().getName().contains("SendAuth$Resp")) {
            Log.e("wx", "授权登录");

            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // The state is the string sent with the authorization request, so it tells which flow
            // asked for the code.
            switch (resp.state) {
                //微信登录
                case "login":
                    // Login runs only when logged out and both bindings only when logged in; in
                    // any other combination the code is dropped.
                    if (Thinksns.isLogin() == false) {
                        LogUtil.print("wx>>>登录");
                        WXLogin(resp.code);
                    }
                    break;
                //微信账户绑定
                case "account_bind":
                    if (Thinksns.isLogin() == true) {
                        Log.d("wx", ">>>绑定");
                        accountWXBind(resp.code);

                    }
                    break;
                //提现绑定
                case "extract_bind":
                    if (Thinksns.isLogin() == true) {
                        Log.d("wx", ">>>绑定");
                        extractWXBind(resp.code);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 微信登录
     */
    public void WXLogin(String code) {
        // The open login screen gets the code once (ActivityLogin is an ActivityPassLogin, so both
        // name the same screen and the same login); with no login screen open it is dropped.
        if (ActivityLogin.getInstance() != null && !ActivityLogin.getInstance().isFinishing()) {
            ActivityLogin.WeChatCallBack(code);
        } else if (ActivityPassLogin.getInstance() != null && !ActivityPassLogin.getInstance().isFinishing()) {
            ActivityPassLogin.WeChatCallBack(code);
        }

        // Only the login path closes this activity here, after handing off the code.
        this.finish();
    }

    /**
     * 微信绑定
     */
    public void accountWXBind(String code) {
        // Hands the code to the account screen's bind task under the type "weixin" with an empty
        // second argument.
        ActivityManageCount.bindTask("weixin", "", code);
    }

    /**
     * 提现微信绑定
     */
    public void extractWXBind(String code) {
        // The code goes to the withdraw screen's static bindWeChat.
        ActivityWithdrawCash.bindWeChat(code);
    }
}
