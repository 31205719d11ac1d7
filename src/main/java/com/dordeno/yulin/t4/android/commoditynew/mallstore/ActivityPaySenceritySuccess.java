/*
 * Shows a static success page after the sincere store is opened. The layout holds all the content,
 * onCreate adds nothing beyond the base class, and the right title button only finishes the
 * activity.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

public class ActivityPaySenceritySuccess extends ThinksnsAbscractActivity {

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this,"完成");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View.OnClickListener getRightListener() {
        // The returned listener closes the page without setting a result, so a caller that started
        // it for a result gets the default cancelled code.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPaySenceritySuccess.this.finish();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_sencerity_success;
    }

    @Override
    public String getTitleCenter() {
        return "开通成功";
    }
}
