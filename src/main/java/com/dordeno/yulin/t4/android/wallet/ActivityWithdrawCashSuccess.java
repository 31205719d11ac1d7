/*
 * Shows a fixed confirmation text after a withdrawal, under a back-arrow title with the 我的钱包
 * heading.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

/**
 * 提现成功
 */
public class ActivityWithdrawCashSuccess extends ThinksnsAbscractActivity {
    private TextView tv_success_tips; // 成功tip


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_success_tips = (TextView) findViewById(R.id.tv_success_tips);

        // The message comes only from the withdraw_success_tips string resource, so the bank and
        // WeChat paths see the same text.
        tv_success_tips.setText(getString(R.string.withdraw_success_tips));
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The same back-arrow title type that ActivityWithdrawCash uses.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_success;
    }

    @Override
    public String getTitleCenter() {
        return "我的钱包";
    }
}
