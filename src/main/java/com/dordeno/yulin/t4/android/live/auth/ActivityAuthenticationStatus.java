/*
 * Asks the server for the current user's real-name verification status on open, showing a progress
 * dialog until the answer is handled. A successful response stores verified_status in preferences
 * and posts it to the main-thread handler, which picks one of three screens. "0" shows in review,
 * "1" shows passed, and any other value shows failed with a resubmit button. A network failure
 * falls back to the in-review screen.
 */
package com.dordeno.yulin.t4.android.live.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class ActivityAuthenticationStatus extends ThinksnsAbscractActivity{
    private ImageView iv_auth_status_icon;
    private TextView tv_commit_result,tv_commit_success;
    private TextView btn_recommit;
    /**
     * what codes that tell the handler whether a status arrived or the request failed.
     */
    private static final int MSG_SUCC=1011;
    private static final int MSG_FAIL=1012;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, "完成");
    }

    /**
     * The right-hand title button labelled "完成" closes this screen.
     */
    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thinksns.finishActivity(ActivityAuthenticationStatus.this);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        iv_auth_status_icon=(ImageView)findViewById(R.id.iv_auth_status_icon);
        tv_commit_result=(TextView) findViewById(R.id.tv_commit_result);
        tv_commit_success=(TextView) findViewById(R.id.tv_commit_success);
        btn_recommit=(TextView)findViewById(R.id.btn_recommit);
        // Resubmitting opens the form and closes this screen, so going back does not show the
        // stale status.
        btn_recommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果失败，重新提交
                Intent intent = new Intent(ActivityAuthenticationStatus.this, ActivityRealNameAuthentication.class);
                startActivity(intent);
                finish();
            }
        });
        // The progress dialog cannot be closed by an outside touch while the request is running.
        smallDialog.setCanceledOnTouchOutside(false);

    }
    private void initData() {
        showDialog(smallDialog);
        OKhttpUtils.getInstance().doPost(ActivityAuthenticationStatus.this, new String[]{"Live", "isVerified"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                Log.d("AuthenticationStatus", "onSuccess:[json] "+json.toString());
                parseJson(json);

            }
            @Override
            public void onFailure(int code, String error) {
                Log.d("AuthenticationStatus", "onFailure:[json] "+error);
                Message msg = Message.obtain();
                msg.what = MSG_FAIL;
                msg.obj = "网络错误，请检查网络";
                handler.sendMessage(msg);
            }
        });
    }
    //解析json
    public void parseJson(JSONObject json){
        try {
            // Only status "1" counts as success, and org.json's getString also turns a numeric 1
            // into "1". A missing verified_status throws JSONException, which hides the dialog
            // without changing the views.
            if(json.has("status") && json.getString("status").equals("1")){
                String verifiedStatus= json.getString("verified_status");
                Log.d("AuthenticationStatus", "parseJson: [verified_status]"+verifiedStatus);
                // The key joins the user id with a fixed suffix, e.g. uid 42 gives
                // "42realNameAuth", so each account keeps its own flag.
                PreferenceUtils.put(Thinksns.getMy().getUid() + "realNameAuth", verifiedStatus); // 实名认证标记;
                Message msg = Message.obtain();
                msg.what = MSG_SUCC;
                msg.obj = verifiedStatus;
                handler.sendMessage(msg);
            } else {
                // On a non-success status only the dialog is hidden, and the layout's default
                // views stay as they are.
                hideDialog(smallDialog);
            }
        } catch (JSONException e) {
            hideDialog(smallDialog);
            e.printStackTrace();
        }
    }
    /**
     * Status views are changed only here, after the network callback posts a message. The Handler
     * is created with the activity, so it runs on the main thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_SUCC:
                    hideDialog(smallDialog);
                    String obj = (String) msg.obj;
                    if(obj.equals("0")){
                        iv_auth_status_icon.setBackgroundResource(R.drawable.bg_auth_ing);
                        tv_commit_result.setText(R.string.auth_ing);
                        tv_commit_success.setVisibility(View.VISIBLE);
                    }else if(obj.equals("1")){
                        iv_auth_status_icon.setBackgroundResource(R.drawable.bg_auth_success);
                        tv_commit_result.setText(R.string.auth_success);
                        tv_commit_success.setVisibility(View.GONE);
                    }else{
                        iv_auth_status_icon.setBackgroundResource(R.drawable.bg_auth_fail);
                        tv_commit_result.setText(R.string.auth_fail);
                        tv_commit_success.setVisibility(View.GONE);
                        btn_recommit.setVisibility(View.VISIBLE);
                    }

                    break;
                // A network failure shows the in-review state rather than an error screen.
                case MSG_FAIL:
                    iv_auth_status_icon.setBackgroundResource(R.drawable.bg_auth_ing);
                    tv_commit_result.setText(R.string.auth_ing); //等待结果
                    tv_commit_success.setVisibility(View.VISIBLE);
                    hideDialog(smallDialog);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication_satus;
    }


    @Override
    public String getTitleCenter() {
        return "实名认证";
    }
}
