/*
 * Shows the real-name verification notice. Its read button opens the verification form for a
 * result, and when the form returns RESULT_OK under this screen's request code, this notice closes
 * as well.
 */
package com.dordeno.yulin.t4.android.live.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

/**
 * 实名认证须知
 */
public class ActivityAuthenticationKnows extends ThinksnsAbscractActivity {
    private Button btn_read;
    private ImageView iv_knows;
    /**
     * Request code used to match the form's result in onActivityResult.
     */
    private static final int AUTHSUCCESS=1001;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this,R.drawable.img_back,"");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();

    }

    private void initListener() {
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAuthenticationKnows.this, ActivityRealNameAuthentication.class);
                startActivityForResult(intent,AUTHSUCCESS);
            }
        });
    }

    private void initView() {
        btn_read=(Button)findViewById(com.dordeno.yulin.android.R.id.btn_read);
        iv_knows=(ImageView)findViewById(com.dordeno.yulin.android.R.id.iv_knows);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel from the back button, leaves the notice open.
        switch (resultCode){
            case Activity.RESULT_OK:
                switch (requestCode){
                    case AUTHSUCCESS:
                        finish();
                        break;
                }
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_authentication_knows;
    }


    @Override
    public String getTitleCenter() {
        return "实名认证须知";
    }
}
