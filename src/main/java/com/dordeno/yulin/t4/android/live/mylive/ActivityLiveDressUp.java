/*
 * Menu screen for live-stream decoration with two rows: the first opens ActivitySetLiveJoinShow
 * and the second opens ActivityMyNameplate. It keeps no state of its own and only starts those
 * screens.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

/**
 * description：直播装扮
 */

public class ActivityLiveDressUp extends ThinksnsAbscractActivity {

    private LinearLayout ll_1;
    private LinearLayout ll_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        // Each row starts its screen with a plain intent and no extras.
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityLiveDressUp.this, ActivitySetLiveJoinShow.class));
            }
        });

        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityLiveDressUp.this, ActivityMyNameplate.class));
            }
        });
    }


    @Override
    protected CustomTitle setCustomTitle() {
        // Back arrow only, with no right-side text or button.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_dress_up;
    }

    @Override
    public String getTitleCenter() {
        return "直播装扮";
    }

    /**
     * Returns false instead of the base class's choice for the title line.
     */
    @Override
    public boolean titleShowLine() {
        return false;
    }
}
