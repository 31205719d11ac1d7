/*
 * Shows a static screen from the activity_trans_account_way layout with no logic of its own. It
 * uses the base class's no-title create path, switches the status bar to dark icons, and supplies
 * the title widget, layout and title bar id.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.os.Bundle;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.gyf.barlibrary.ImmersionBar;

public class TransAccountWayActivity extends ThinksnsAbscractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .init();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The visible title text comes from this widget, not from getTitleCenter, which returns an
        // empty string.
        return new LeftAndRightTitle(this, R.drawable.img_back, "百科详情");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        // The layout comes from a different R class than the drawable and title bar id.
        return com.dordeno.yulin.android.R.layout.activity_trans_account_way;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }


    @Override
    protected int getTitleRes() {
        return R.id.title_bar;
    }
}
