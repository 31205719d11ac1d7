/*
 * Shows the mall-entry prompt page. When it is started with the boolean extra commit set to true,
 * it sets the static flag ActivityopenShopstepOne.close_lock. onCreate reads the intent before
 * initView because initView depends on isCommit; initData does nothing.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.os.Bundle;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

public class ActivityPrompt extends ThinksnsAbscractActivity {

    /**
     * This stays false unless the starting intent carries commit=true, because a missing extra
     * defaults to false.
     */
    private boolean isCommit;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        isCommit = getIntent().getBooleanExtra("commit",false);
    }

    private void initView() {
        if(isCommit){
            ActivityopenShopstepOne.close_lock = true;
        }
    }

    private void initData() {

    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_prompt;
    }

    @Override
    public String getTitleCenter() {
        return "入驻商城";
    }
}
