package com.dordeno.yulin.t4.android.function;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.StringToGQ35;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.CountDownTimerUtils;
import com.dordeno.yulin.utils.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an SMS code to the phone number typed in {@code phoneView}: to bind a new number
 * (Oauth/send_bind_code) or to confirm the old one (User/unphone_send_verify_code). After a sent
 * code the button counts down 60 s before it can ask again.
 */
public class FunctionVerifyCode {
    private final Activity activity;
    private final EditText phoneView;
    private final TextView button;
    private final SmallDialog dialog;

    public FunctionVerifyCode(Activity activity, EditText phoneView, TextView button) {
        this.activity = activity;
        this.phoneView = phoneView;
        this.button = button;
        this.dialog = new SmallDialog(activity);
    }

    /** Whether the typed number is a mobile number (11 digits starting with 1); tells the user if not. */
    public boolean checkPhoneNumber() {
        String phone = phoneView.getText().toString().trim();
        if (phone.matches("1\\d{10}")) {
            return true;
        }
        ToastUtils.showToastWithImg(activity, "请输入正确的手机号", 20);
        return false;
    }

    /** Code for binding the typed number to the account. */
    public void getBindVerify() {
        send(new String[]{"Oauth", "send_bind_code"});
    }

    /** Code to the account's current number, before it is changed. */
    public void getOldPhoneVerify() {
        send(new String[]{"User", "unphone_send_verify_code"});
    }

    private void send(String[] modAct) {
        String phone = phoneView.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("phone", StringToGQ35.phoneToGQ35(phone));
        params.put("param", StringToMD5.MD5(phone + "YOUR_SIGN_SALT"));
        button.setEnabled(false);
        UnitSociax.showDialog(dialog);
        OKhttpUtils.getInstance().doPost(activity, modAct, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(dialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    new CountDownTimerUtils(button, 60000L, 1000L, com.dordeno.tschat.R.color.bg_text_blue).start();
                    ToastUtils.showToastWithImg(activity, "验证码发送成功", 10);
                } else {
                    button.setEnabled(true);
                    ToastUtils.showToastWithImg(activity, JsonUtil.getInstance().getMsgFromResponse(response, "验证码发送失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(dialog);
                button.setEnabled(true);
                ToastUtils.showToastWithImg(activity, "验证码发送失败", 30);
            }
        });
    }
}
