/*
 * Shows the growth center: the user's avatar, name, level icon, experience and shell totals, medal
 * and benefit counts, and a grid of benefits. onCreate runs its steps in a fixed order. First the
 * status bar is styled, then initView binds the views and sizes the status-bar spacer, then
 * initEvent attaches the click handlers. Last, initData requests the data and fills the views when
 * the response passes the success check. The click handlers open the rewards, experience, shell,
 * medal and benefit-detail screens, and a grid tap passes the tapped position to the detail
 * screen.
 */
package com.dordeno.yulin.t4.android.task;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterGrowthCenter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.model.ModelTaskCenter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGrowthCenter extends ThinksnsAbscractActivity {
    private ImageView iv_back;
    private ImageView iv_level;
    private SimpleDraweeView iv_head;
    private TextView tv_name;
    private TextView tv_right, tv_madel_num, tv_medal, tv_shell, tv_experience;
    private LinearLayout lin_experience, lin_shell, lin_medal;
    private GridView gv_view;
    /**
     * These are the benefits shown in the grid. The list is filled once from the response and
     * handed to the adapter created at that point.
     */
    private List<ModelTaskCenter.BenefitBean> grid_list = new ArrayList<>();
    private AdapterGrowthCenter adapterGrowthCenter;
    /**
     * Holds the last parsed response model, and stays null until a response parses into a non-null
     * model.
     */
    private ModelTaskCenter datas;
    /**
     * A spacer view whose height initView sets to the status bar height.
     */
    private View view_my_bar;

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_growth_center;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "获取奖励");
    }

    @Override
    public String getTitleCenter() {
        return "成长中心";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This calls the base class's onCreateNoTitle instead of onCreate. The back and right
        // actions here come from the layout's iv_back and tv_right, which initEvent wires up.
        super.onCreateNoTitle(savedInstanceState);
        // ImmersionBar sets up the status bar before the views are bound. Dark status-bar font is
        // requested, and 0.2f is passed as statusBarDarkFont's second argument.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityGrowthCenter.this, ActivityGainRewards.class));
            }
        });
        lin_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityGrowthCenter.this, ActivityMyExperience.class));
            }
        });
        lin_shell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityGrowthCenter.this, ActivityMyShell.class));
            }
        });
        lin_medal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ActivityGrowthCenter.this, ActivityMedalPavilion.class));
            }
        });
        gv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(ActivityGrowthCenter.this, ActivityTaskCenterRightsAndInterests.class);
                // The extra key is spelled postioin_sign. The receiving screen must read this
                // exact key to get the grid index; for example, tapping the third cell sends 2.
                intent.putExtra("postioin_sign", position);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        try {
            new Api.GrowthCenterApi().GetGrowthCenter(new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            BaseResponse response = JsonUtil.getInstance().getDataObject(jsonObject, ModelTaskCenter.class);
                            datas = (ModelTaskCenter) response.getData();
                            if (datas != null) {
                                // The adapter and grid are set up here, and only once a non-null
                                // model exists. grid_list is not cleared first, so this relies on
                                // initData running once per activity instance.
                                grid_list.addAll(datas.getBenefit());
                                adapterGrowthCenter = new AdapterGrowthCenter(ActivityGrowthCenter.this, grid_list);
                                gv_view.setAdapter(adapterGrowthCenter);
                                // A transparent selector removes the grid's default press
                                // highlight.
                                gv_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
                                FrescoUtils.getInstance().setImageUri(iv_head, datas.getAvatar(), com.dordeno.yulin.android.R.drawable.default_yulin);
                                tv_name.setText(datas.getUname());
                                // The level icon and both totals are set only when the credit info
                                // and its level are present. Otherwise these views keep what the
                                // layout gives them.
                                if (datas.getCredit_info() != null && datas.getCredit_info().getLevel() != null) {
                                    // The drawable name is built from the level, so level 3 gives
                                    // "icon_level3", which UnitSociax.getResId then resolves by
                                    // name.
                                    iv_level.setImageResource(UnitSociax.getResId(ActivityGrowthCenter.this, "icon_level" + datas.getCredit_info().getLevel().getLevel(), "drawable"));
                                    // Concatenating with a string turns the number into text. That
                                    // way setText uses the CharSequence overload rather than the
                                    // int overload, which expects a resource id.
                                    tv_experience.setText(datas.getCredit_info().getCredit().getExperienceX().getValue() + "");
                                    tv_shell.setText(datas.getCredit_info().getCredit().getScore().getValue() + "");
                                }
                                // tv_medal receives madel_num, and tv_madel_num receives
                                // benefit_num.
                                tv_medal.setText(datas.getMadel_num() + "");
                                tv_madel_num.setText(datas.getBenefit_num() + "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        view_my_bar = findViewById(com.dordeno.yulin.android.R.id.view_my_bar);
        // The spacer gets full width and the status bar height from TDevice. Because these are
        // RelativeLayout.LayoutParams, view_my_bar must sit inside a RelativeLayout in the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this));
        view_my_bar.setLayoutParams(params);
        iv_head = (SimpleDraweeView) findViewById(com.dordeno.yulin.android.R.id.iv_head);
        iv_back = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_back);
        iv_level = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_level);
        tv_right = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_right);
        tv_name = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_name);
        tv_madel_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_madel_num);
        tv_medal = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_medal);
        tv_shell = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shell);
        tv_experience = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_experience);
        gv_view = (GridView) findViewById(com.dordeno.yulin.android.R.id.gv_view);
        lin_experience = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_experience);
        lin_shell = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_shell);
        lin_medal = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_medal);
    }

    /**
     * Opens the same rewards screen that tv_right's click handler in initEvent opens.
     */
    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityGrowthCenter.this, ActivityGainRewards.class));
            }
        };
    }


}
