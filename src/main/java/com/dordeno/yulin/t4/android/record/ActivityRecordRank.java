/*
 * Shows the archive ranking screen by placing one FragmentRecordRank, built from the caller's
 * archive_id extra (0 if absent), into rl_container of the shared fragment-host layout, under a
 * back-button title.
 */
package com.dordeno.yulin.t4.android.record;

import android.os.Bundle;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

public class ActivityRecordRank extends ThinksnsAbscractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentRecordRank fragmentCategory = FragmentRecordRank.newInstance(0,getIntent().getIntExtra("archive_id", 0));
        // commitAllowingStateLoss lets the replace run even after state was saved, at the risk of
        // it being lost on restore.
        fragmentManager.beginTransaction().replace(R.id.rl_container, fragmentCategory).commitAllowingStateLoss();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "档案排行";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_fragment;
    }

}
