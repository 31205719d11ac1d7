/*
 * Hosts a FragmentBrandHobbyInfo for the weiba_id from the intent, 0 when absent, under the
 * layout's own toolbar instead of the standard title. onCreate sets dark status-bar icons, sizes a
 * spacer view to the status bar height so the toolbar sits below it, places the fragment in
 * rl_container, and makes the left icon close the screen.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.FragmentBrandHobbyInfo;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 品牌圈子资料
 */
public class ActivityBrandQuanInfo extends ThinksnsAbscractActivity {
    private View view_my_bar;
    private ImageView iv_left;
    private TextView tv_title_center;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_fragmet_by_toolbar;
    }

    @Override
    public String getTitleCenter() {
        return "圈子资料";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        //顶部标题栏沉浸
        ImmersionBar.with(ActivityBrandQuanInfo.this).statusBarDarkFont(true, 0.2f).init();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        view_my_bar = findViewById(R.id.view_my_bar);
        view_my_bar.setVisibility(View.VISIBLE);
        // The spacer is shown at full width with a height equal to the status bar height reported
        // by TDevice.
        view_my_bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this)));
        FragmentBrandHobbyInfo fragmentBrandHobbyInfo = FragmentBrandHobbyInfo.newInstance(getIntent().getIntExtra("weiba_id", 0));
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved, though that change may then be lost if the state is restored.
        fragmentManager.beginTransaction()
                .replace(R.id.rl_container, fragmentBrandHobbyInfo)
                .commitAllowingStateLoss();
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Same text that getTitleCenter returns, set directly on the toolbar's TextView.
        tv_title_center.setText("圈子资料");
    }



    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }
}
