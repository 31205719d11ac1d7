/*
 * Shows the screen reached after an account cancellation is submitted. The close button and the
 * title's left button both call onBackPressed, which ends the local session. It asks the server to
 * log out, puts null under three cached home and timestamp keys, removes the ALiUtil alias, sets
 * the application's storeId to -1, and logs out of the Tencent and TIM SDKs. It then opens
 * ActivityHome with a login_out flag and finishes. btn_close is used right after super.onCreate,
 * so it must already be bound by then.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.unit.ALiUtil;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.tauth.Tencent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCancelAccountSuccess extends ThinksnsAbscractActivity {

    @BindView(R.id.btn_close)
    Button btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        // The close button, the title's back button and the back key all lead to onBackPressed, so
        // each of them runs the same logout sequence.
        btn_close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        } );

        getCustomTitle().setListenerLeft( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );




    }

    /**
     * The local cleanup below does not depend on how ExitApp turns out, because the server's reply
     * only reaches ExitApp's handler callbacks.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        ExitApp();

        PreferenceUtils.put("enter_background_time", null);
        PreferenceUtils.put("home_refresh_time", null);
        PreferenceUtils.put("home_json", null);
        ALiUtil.removeAlias();
        // storeId is held on the object returned by Thinksns.getApplication(), not on this
        // activity, so it has to be reset here.
        Thinksns.getApplication().storeId = -1;
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mTencent.logout(this);
        // A TIM logout failure is only written to the log and success does nothing; either way the
        // navigation to ActivityHome below still happens.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.print("logout failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess() {

            }
        });
        // Passes login_out=true for ActivityHome to read, and finish() takes this screen off the
        // back stack.
        Intent intent = new Intent( this,ActivityHome.class );
        intent.putExtra( "login_out",true );
        startActivity( intent );
        finish();

    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle( com.dordeno.tschat.R.drawable.img_back,  ActivityCancelAccountSuccess.this );
    }
    /**
     * Sends the logout through Api.Oauth. A reply is parsed as JSON and checked with isSuccess.
     * Malformed JSON, an HTTP failure or an ApiException is only printed or dropped, so the user
     * never hears of it.
     */
    private void ExitApp() {
        try {
            new Api.Oauth().logoutApp( new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    JSONObject result;
                    try {
                        result = new JSONObject(response);
                        JsonUtil.getInstance().isSuccess(result);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            } );
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account_success;
    }

    @Override
    public String getTitleCenter() {
        return "账号注销";
    }
}
