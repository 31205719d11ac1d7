/*
 * Lets the user edit a contact value, save it to the server and hand it back to the screen that
 * opened this one. onCreate reads the "phone" extra before initView so the field can be prefilled,
 * then initListener wires the save button. Input is trimmed and checked locally before it is
 * posted to Verified/save_verified_info. If the server rejects it or the request fails, a toast is
 * shown and the screen stays open.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityBlueVPhone extends ThinksnsAbscractActivity {
    private EditText et_blue_v_phone;
    private Button btn_save;
    /**
     * Value from the launching Intent's "phone" extra; null when the caller did not set it.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before initView, which writes this value into the input field.
        phone = getIntent().getStringExtra("phone");
        initView();
        initListener();
    }

    private void initListener() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked, not the format. For example, "  12345 "
                // trims to 5 characters and is rejected, while any 6 or more characters pass.
                if (et_blue_v_phone.getText().toString().trim().length()<6){
                    Toast.makeText(ActivityBlueVPhone.this, "请输入正确的手机号或微信号", Toast.LENGTH_SHORT).show();
                }else {
//                    Verified/save_verified_info?phone=[手机号/微信号]

                    Map<String, String> params = new HashMap<>();
                    params.put("phone", et_blue_v_phone.getText().toString().trim());
                    // The string array gives the endpoint path segments, and the trimmed field
                    // text is sent as the "phone" parameter.
                    OKhttpUtils.getInstance().doPost(ActivityBlueVPhone.this, new String[]{"Verified", "save_verified_info"}, params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                          if (JsonUtil.getInstance().isSuccess(response)){
                              Intent intent=new Intent();
                              intent.putExtra("input",et_blue_v_phone.getText().toString().trim());
                              // The caller reads the saved value from the "input" extra. The
                              // screen closes only after the server confirms the save.
                              setResult(RESULT_OK,intent);
                              finish();
                          }else{
                              // Shows the server's own message, falling back to an empty string
                              // when the response carries none.
                              ToastUtils.showToastWithImg(ActivityBlueVPhone.this,JsonUtil.getInstance().getMsgFromResponse(response,""),30);
                          }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            ToastUtils.showToastWithImg(ActivityBlueVPhone.this,"网络请求失败",30);
                        }
                    });
                }

            }
        });
    }

    private void initView() {
        et_blue_v_phone = (EditText) findViewById(R.id.et_blue_v_phone);
        et_blue_v_phone.setText(phone);
        // Moves the cursor to the end of the prefilled text so typing appends to it.
        et_blue_v_phone.setSelection(et_blue_v_phone.length());
        btn_save = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected CustomTitle setCustomTitle() {
       return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blue_v_phone;
    }

    @Override
    public String getTitleCenter() {
        return "联系方式修改";
    }
}
