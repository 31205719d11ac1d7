/*
 * Handles the first step of changing the phone number: the user enters the old number and a code
 * sent to it. The get-code link hides the keyboard and hands the phone field and link to
 * FunctionVerifyCode, which checks the number before requesting the code. The help link opens a
 * dialog that offers a support chat. Next step only checks that both fields are non-empty, then
 * passes them to ActivityBindPhone with request code 148, where they are checked together. When
 * that screen returns RESULT_OK, this one passes RESULT_OK on and finishes.
 */
package com.dordeno.yulin.t4.android.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionVerifyCode;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

/**
 * 旧手机号更换
 */
public class ActivityVerifyOldPhone extends ThinksnsAbscractActivity implements View.OnClickListener {

    private TextView tv_getVerify;
    private TextView tv_tel_cannot_verify;
    private Button btn_next_step;
    private EditText et_phone;
    private EditText et_verifycode;
    /**
     * Read from the fields only when next step is tapped.
     */
    private String phone,verifycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_old_phone;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, ActivityVerifyOldPhone.this);
    }

    @Override
    public String getTitleCenter() {
        return "旧手机号验证";
    }

    private void initView() {
        tv_getVerify = (TextView) findViewById(R.id.tv_getVerify);
        tv_tel_cannot_verify = (TextView) findViewById(R.id.tv_tel_cannot_verify);
        btn_next_step = (Button) findViewById(R.id.btn_next_step);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        tv_getVerify.setOnClickListener(ActivityVerifyOldPhone.this);
        tv_tel_cannot_verify.setOnClickListener(ActivityVerifyOldPhone.this);
        btn_next_step.setOnClickListener(ActivityVerifyOldPhone.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getVerify://获取验证码
                ((InputMethodManager) ActivityVerifyOldPhone.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tv_getVerify.getWindowToken(), 0);
                // A new helper is created on each tap, bound to the current phone field and the
                // get-code link.
                FunctionVerifyCode getVerifyCode = new FunctionVerifyCode(this, et_phone, tv_getVerify);
                if (getVerifyCode.checkPhoneNumber()) {
                    getVerifyCode.getOldPhoneVerify();
                }
                break;
            case R.id.tv_tel_cannot_verify://收不到验证码
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                builder.setMessage("手机无法验证？",18);
                // A null title with size 0 leaves the dialog with only the message and buttons.
                builder.setTitle(null, 0);
                builder.setPositiveButton("在线客服",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens a one-to-one chat through UnitSociax with the fixed id and
                            // label shown here, then closes the dialog.
                            UnitSociax.chatToIMC2C(ActivityVerifyOldPhone.this,2601190,"客服助理");
                            dialog.dismiss();
                        }
                    });
                builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                builder.create();
                break;
            case R.id.btn_next_step:
                /**
                 * 跳转更换手机号页面
                 * 第一步:验证手机号是否为空
                 */
                phone=et_phone.getText().toString().trim();
                verifycode=et_verifycode.getText().toString().trim();
                if (NullUtil.isStringEmpty(phone)){
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                /**
                 * 跳转更换手机号页面
                 * 第二步:验证验证码是否为空
                 */
                if(NullUtil.isStringEmpty(verifycode)){
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                /**
                 * 跳转更换手机号页面
                 * 第三步:需要将手机号和验证码传入到下一个页面，进行验证，到了那一步统一验证
                 */
                Intent intent=new Intent(this,ActivityBindPhone.class);
                intent.putExtra("oldPhone",phone);
                intent.putExtra("oldCode",verifycode);
                // Request code 148 must match the check in onActivityResult.
                startActivityForResult(intent,148);
                break;
        }
    }

    /**
     * 处理下一页回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a result for another request, leaves this screen open so the user can try
        // again.
        if(resultCode==RESULT_OK&&requestCode==148){
            // Passes success back to the screen that opened this one before closing.
            setResult(RESULT_OK);
            finish();
        }
    }


}
