/*
 * Lets the user confirm account cancellation with a verification code sent to the number passed in
 * the phoneNum extra. onCreate masks and shows that number, then sets up the countdown and the
 * listeners. The get-code button posts the number, converted by StringToGQ35, together with an MD5
 * signature to User/unphone_send_verify_code, and starts a 60-second countdown once the server
 * accepts. The cancel button opens a confirm dialog. Its confirm action posts the typed code to
 * UserCancel/submit and, on success, opens ActivityCancelAccountSuccess and finishes.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.StringToGQ35;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.CountDownTimerUtils;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityCancelAccountVerify extends ThinksnsAbscractActivity {


    @BindView(R.id.tv_getVerify)
    Button tv_getVerify;
    @BindView(R.id.et_verifycode)
    EditText et_verifycode;
    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(R.id.btn_cancel_account)
    Button btn_cancel_account;
    /**
     * Created in initView and cancelled in onDestroy, so the countdown stops together with this
     * screen.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Set only when the intent carries the phoneNum extra; the phone and param values of the
     * get-code request are both built from it.
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

       if (getIntent().hasExtra( "phoneNum" )){
           phoneNum=getIntent().getStringExtra( "phoneNum" );
           // Keeps the first three and last four digits of an 11-digit run and stars out the
           // middle four, so 12345678901 becomes 123****8901. Text with no run of 11 digits is
           // shown unchanged.
           String regex = "(\\d{3})\\d{4}(\\d{4})";
           String replacement = "$1****$2";
           String phoneNumber = phoneNum.replaceAll(regex, replacement);
           tv_phone_num.setText(phoneNumber);
       }
       initView();
       initData();
       initListener();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        // Drives tv_getVerify for 60000 ms in 1000 ms ticks, which is 60 steps; the colour comes
        // from the com.dordeno.tschat R class.
        countDownTimerUtils=new CountDownTimerUtils(tv_getVerify,60000L,1000L,com.dordeno.tschat.R.color.bg_text_blue);
    }

    private void initListener() {
        tv_getVerify.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both callbacks hide the loading dialog, so a success, a rejection and a network
                // failure all dismiss it.
                showDialog(smallDialog);
                Map<String, String> params = new HashMap<String, String>();
                String phone = phoneNum;
                String phone35 = StringToGQ35.phoneToGQ35(phone);
                // request signature: MD5 of the phone number plus a shared salt
                String param = StringToMD5.MD5(phone + "YOUR_SIGN_SALT");
                params.put("phone", phone35);
                params.put("param", param);
                OKhttpUtils.getInstance().doPost(ActivityCancelAccountVerify.this, new String[]{"User", "unphone_send_verify_code"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            // The countdown starts only after the server reports success; a
                            // rejected or failed request leaves it unstarted.
                            countDownTimerUtils.start();
                            ToastUtils.showToastWithImg(ActivityCancelAccountVerify.this,"验证码发送成功",10);
                        } else ToastUtils.showToastWithImg(ActivityCancelAccountVerify.this,JsonUtil.getInstance().getMsgFromResponse(response, ""),20);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideDialog(smallDialog);
                        ToastUtils.showToastWithImg(ActivityCancelAccountVerify.this,"验证码发送失败",30);
                    }
                });
            }
        } );
        btn_cancel_account.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive button only dismisses the dialog; the negative button carries the
                // submit request.
                PopUpWindowAlertDialog.Builder dialog=new PopUpWindowAlertDialog.Builder(ActivityCancelAccountVerify.this);
                dialog.setMessage("若提交确认注销申请，七天后你的账号将被注销，同时手机号、第三方授权释放", 16);
                dialog.setTitle("注销账号", 18);
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.setNegativeButton("确认注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Map<String, String> params = new HashMap<>();
                        // The code is trimmed and sent even when empty, and the server's reply
                        // decides; a rejection shows the server's message.
                        params.put("code",et_verifycode.getText().toString().trim());
                        OKhttpUtils.getInstance().doPost(ActivityCancelAccountVerify.this, new String[]{"UserCancel", "submit"}, params, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int code, JSONObject response) {
                                hideDialog(smallDialog);
                                if (JsonUtil.getInstance().isSuccess(response)){
                                    Intent intent=new Intent( ActivityCancelAccountVerify.this,ActivityCancelAccountSuccess.class );
                                    startActivity( intent );
                                    finish();
                                }
                                else {
                                    ToastUtils.showToastWithImg(ActivityCancelAccountVerify.this,JsonUtil.getInstance().getMsgFromResponse(response,""),20);
                                }

                            }
                            @Override
                            public void onFailure(int code, String msg) {
                                // A network failure has no response body to read, so a fixed
                                // message is shown instead of server text.
                                ToastUtils.showToastWithImg(ActivityCancelAccountVerify.this,"网络错误",30);

                            }
                        });
                    }
                });
                dialog.create();
            }
        } );

    }


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle( com.dordeno.tschat.R.drawable.img_back,  ActivityCancelAccountVerify.this );
    }

    private void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account_verify;
    }

    @Override
    public String getTitleCenter() {
        return "注销";
    }
}
