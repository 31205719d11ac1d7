/*
 * Handles the "EXIT_APP" broadcast. It does so only while the app is in the foreground, and
 * otherwise it does nothing. In that case it removes the push alias and starts an asynchronous
 * logout request without waiting for its answer. It then opens ActivityHome in a new task with the
 * login_out and kick_out flags set. A separate method builds a full-width system-alert dialog with
 * one re-login button.
 */
package com.dordeno.yulin.t4.service;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.unit.ALiUtil;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class KickOutAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("EXIT_APP")) {
            if(UnitSociax.isRunningForeground(context.getApplicationContext())){
                ALiUtil.removeAlias();
                ExitApp();
                Intent intent1 = new Intent(context, ActivityHome.class);
                intent1.putExtra("login_out", true);
                intent1.putExtra("kick_out", true);
                // A receiver's context is not an Activity, so NEW_TASK is needed to start an
                // activity from it.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }
    }

    private void showKickOutDialog(final Context context) {
        // The dialog is built on the application context, so no activity window is needed to host
        // it.
        final AlertDialog dlg = new AlertDialog.Builder(context.getApplicationContext(), R.style.my_dialog).setCancelable(true).create();
        //可在dlg.show之前动态设置dialog类型
        dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dlg.show();
        Window window = dlg.getWindow();

        // 设置窗口宽度为充满全屏
        View vDialog = View.inflate(context, R.layout.popup_alert_dialog, null);
        // The custom layout replaces the dialog's content once it is shown, filling the window.
        window.setContentView(vDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 获取窗口对象及参数对象
        WindowManager.LayoutParams dialogParams = window.getAttributes();
        // 设置宽度
        dialogParams.width = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 20) * 2;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(dialogParams);
        TextView tv_message = (TextView) vDialog.findViewById(R.id.tv_message);
        tv_message.setText("您的账号已在另一台设备登录,如非本人操作建议您修改登录密码");
        tv_message.setTextSize(16.0f);
        ((Button) vDialog.findViewById(R.id.positiveButton)).setText("重新登录");
        ((Button) vDialog.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button only dismisses the dialog and starts no login.
                dlg.dismiss();
            }
        });
        // Hiding the left button leaves a single-button dialog.
        vDialog.findViewById(R.id.ll_left_btn).setVisibility(View.GONE);
    }

    /**
     * Sends the logout request. On success the reply is parsed and passed to isSuccess, whose
     * result is not used. Failures do nothing, and an ApiException raised while building the
     * request is only logged.
     */
    private void ExitApp() {
        try {
            Api.Oauth oauth = new Api.Oauth();
            oauth.logoutApp(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        JsonUtil.getInstance().isSuccess(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }
}
