/*
 * Binds a phone number to the signed-in account: the user asks for a code, enters it and confirms,
 * and an accepted do_bind_phone request closes the screen. Code requests go through the
 * FunctionVerifyCode helper, which is built on the phone field and the get-code view. Leaving by
 * the back key or the close button clears the cached users and every token, so the session ends
 * unless the bind succeeds; a successful bind leaves through finish and keeps the session. A
 * separate row places a direct phone call when the CALL_PHONE permission is held.
 */
package com.dordeno.yulin.t4.android.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.net.Request;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionVerifyCode;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityVerifyMobile extends ThinksnsAbscractActivity implements View.OnClickListener {
    /**
     * Built on the phone field and the get-code view; checkPhoneNumber must pass before each
     * getBindVerify call.
     */
    private FunctionVerifyCode verify;
    private TextView tv_getVerify, tv_login_question;
    private Button btn_ok;
    private EditText et_phone, et_verifycode;
    private ImageButton ib_close_bind;
    private LinearLayout lin_call_to_xiaozhushou;

    /**
     * Request code passed with the CALL_PHONE permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
    }

    private void initView() {
        tv_getVerify = (TextView) findViewById(R.id.tv_getVerify);
        tv_login_question = (TextView) findViewById(R.id.tv_login_question);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        ib_close_bind = (ImageButton) findViewById(R.id.ib_close_bind);
        lin_call_to_xiaozhushou = (LinearLayout) findViewById(R.id.lin_call_to_xiaozhushou);

        verify = new FunctionVerifyCode(this, et_phone, tv_getVerify);
        tv_getVerify.setOnClickListener(this);
        tv_login_question.setOnClickListener(this);
        ib_close_bind.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        lin_call_to_xiaozhushou.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_mobile;
    }

    /**
     * The code is checked before the phone, so with both empty the code message shows; only
     * emptiness is checked here, with no length rule.
     */
    private boolean checkReady() {
        if (NullUtil.isTextEmpty(et_verifycode)) {
            ToastUtils.showToastWithImg(ActivityVerifyMobile.this, "请输入验证码", 20);
            return false;
        }
        if (NullUtil.isTextEmpty(et_phone)) {
            ToastUtils.showToastWithImg(ActivityVerifyMobile.this, "请输入手机号", 20);
            return false;
        }
        return true;
    }

    private void bindTask() {
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("phone", et_phone.getText().toString());
        params.put("code", et_verifycode.getText().toString());
        // This screen always sends an empty invite_code.
        params.put("invite_code", "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"User", "do_bind_phone"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // Uses finish rather than onBackPressed, so the session in place before
                    // binding is kept.
                    finish();
                } else {
                    Toast.makeText(ActivityVerifyMobile.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                // The handler's error text is shown as it is.
                Toast.makeText(ActivityVerifyMobile.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getVerify:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        tv_getVerify.getWindowToken(), 0);
                // The keyboard is hidden first; a code is requested only when the helper accepts
                // the number.
                if (verify.checkPhoneNumber()) {
                    verify.getBindVerify();
                }
                break;
            case R.id.tv_login_question:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=13");
                startActivity(intent2);

                break;
            case R.id.ib_close_bind:
                // Goes through onBackPressed, so closing signs out the same way the back key does.
                onBackPressed();
                break;
            case R.id.btn_ok:
                if (checkReady()) {
                    bindTask();
                }
                break;
            case R.id.lin_call_to_xiaozhushou:
                // Without CALL_PHONE, if the system says a rationale should be shown, a toast
                // appears and the app's settings page opens so the user can grant it there;
                // otherwise the permission dialog is requested. With the permission held,
                // ACTION_CALL dials the fixed number directly.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                        ToastUtils.showToastWithImg(ActivityVerifyMobile.this, "请授权!", 20);
                        // Open the app's settings page so the user can grant the permission.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ActivityCompat
                                .requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {

                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Wipes the cached users, the current user and the tokens on both request clients before
        // leaving, so backing out of binding signs the user out.
        Thinksns.getUserSql().clear();
        Thinksns.setMy(null);
        ApiHttpClient.TOKEN_SECRET = "";
        ApiHttpClient.TOKEN = "";
        Request.setToken("");
        Request.setSecretToken("");
        super.onBackPressed();
    }

}
