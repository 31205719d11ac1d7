/*
 * Confirmation screen shown after a phone number is changed; it shows the number masked, and its
 * button closes the screen.
 */
package com.dordeno.yulin.t4.android.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

public class ActivityBindTelStatus extends ThinksnsAbscractActivity {
    private TextView tv_bind_tips;
    private Button btn_back_manage;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra("phone");
        tv_bind_tips = (TextView) findViewById(R.id.tv_bind_tips);
        // Numbers of 11 or more characters are masked: "13812345678" becomes "138****5678"
        // (characters 0–2, then 7 to the end). Shorter numbers leave the layout's default text.
        if (phone.length() >= 11) {
            tv_bind_tips.setText("您可以使用" + phone.substring(0, 3) + "****" + phone.substring(7, phone.length()) + "来登录、找回密码和身份验证");
        }
        btn_back_manage = (Button) findViewById(R.id.btn_back_manage);
        btn_back_manage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The title bar uses a gray close icon in place of a back arrow.
        return new LeftAndRightTitle(R.drawable.ic_close_gray, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_tel_status;
    }

    @Override
    public String getTitleCenter() {
        return "修改成功";
    }
}
