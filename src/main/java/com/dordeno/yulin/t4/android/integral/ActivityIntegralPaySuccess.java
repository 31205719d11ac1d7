/*
 * Shows the screen that confirms a points payment succeeded. The title bar's left icon and the
 * system back key both go through onBackPressed. That method runs the normal back handling and
 * then opens ActivityIntegralDetail with type 2.
 */
package com.dordeno.yulin.t4.android.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 积分支付成功
 */
public class ActivityIntegralPaySuccess extends ThinksnsAbscractActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_pay_success;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        // Returns a view id from the tschat module's resources rather than from this app's R
        // class.
        return com.dordeno.tschat.R.id.title_bar;
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).init();
    }

    private void initListener() {
        getTitleBar().setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntegralPaySuccess.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first, then the detail screen opens, so leaving this
        // screen by either route lands on ActivityIntegralDetail with type 2.
        super.onBackPressed();
        Intent intent = new Intent(this, ActivityIntegralDetail.class);
        intent.putExtra("type",2);
        startActivity(intent);
    }

    private void initData() {
    }
}
