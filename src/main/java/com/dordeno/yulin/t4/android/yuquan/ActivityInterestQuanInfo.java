/*
 * Hosts FragmentHobbyInfo in the rl_container of the generic fragment layout under a back-arrow
 * title, creating it for the circle id from the "weiba_id" extra (0 if absent).
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.os.Bundle;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.FragmentHobbyInfo;

/**
 * 兴趣圈圈资料
 */

public class ActivityInterestQuanInfo extends ThinksnsAbscractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentHobbyInfo fragmentHobbyInfo = FragmentHobbyInfo.newInstance(getIntent().getIntExtra("weiba_id", 0));
        // replace drops any fragment already in the container. commitAllowingStateLoss lets the
        // commit go through even after state has been saved, at the risk of the change not being
        // restored.
        fragmentManager.beginTransaction().replace(R.id.rl_container, fragmentHobbyInfo).commitAllowingStateLoss();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain rl_container, the target of the fragment transaction in
        // onCreate.
        return R.layout.activity_add_fragment;
    }

    @Override
    public String getTitleCenter() {
        return "圈子资料";
    }
}
