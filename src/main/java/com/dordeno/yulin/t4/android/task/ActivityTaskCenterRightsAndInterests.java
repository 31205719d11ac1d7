/*
 * Shows a horizontal, self-centering strip of membership benefits, with a detail panel for the
 * selected benefit. onCreate reads the starting index from the intent, finds the views, loads the
 * benefits once, then wires listeners. After a good reply, the benefits are appended to the list
 * the adapter shares. The strip's start position is set to the requested index, or to 0 if it is
 * out of range, and only then is the adapter attached. Each selection change refills the title,
 * level, owned state and text. For benefit ids 2, 3 and 8 it also shows a button that opens the
 * matching settings screen.
 */
package com.dordeno.yulin.t4.android.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.live.mylive.ActivityLiveDressUp;
import com.dordeno.yulin.t4.android.user.ActivityCardBg;
import com.dordeno.yulin.t4.android.user.ActivityHeadWear;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelTaskCenter;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务中心
 */
public class ActivityTaskCenterRightsAndInterests extends ThinksnsAbscractActivity {
    /**
     * Written by the selection listener and read by the button click; until the first selection it
     * is 0, which matches no case.
     */
    private int benefitId;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initData();
        initEvent();
    }

    private void initIntent() {
        // Index of the benefit to center on first; it defaults to 0 when the extra is absent.
        postioin_sign = getIntent().getIntExtra("postioin_sign", 0);
    }

    private void initEvent() {
        // Tapping an item scrolls the strip to it; the resulting selection change then updates the
        // detail panel.
        myAdapter.setTaskClickLisener(new AdapterRightsAndInterests.TaskClickLisener() {
            @Override
            public void taskClick(int postioin) {
                mContent.moveToPosition(postioin);
            }
        });
        mContent.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int position) {

                // Guards against a position past the loaded list, e.g. before data arrives or when
                // the adapter reports more items than the list holds.
                if (!NullUtil.isListEmpty(list) && list.size() > position) {
                    tv_title.setText(list.get(position).getName());
                    tv_grade.setText("LV" + list.get(position).getLevel() + "及以上");
                    // is_have of 1 means the benefit is owned and shows the unlocked icon; any
                    // other value shows the lock.
                    if (list.get(position).getIs_have() == 1) {//已获得
                        tv_has.setText("您已获得");
                        iv_lock.setImageResource(com.dordeno.yulin.android.R.drawable.ic_onlocking);
                    } else {//未获得
                        tv_has.setText("您尚未获得");
                        iv_lock.setImageResource(com.dordeno.yulin.android.R.drawable.ic_lock);

                    }
                    tv_content.setText(list.get(position).getContent());

                    benefitId = list.get(position).getBenefit_id();

                    // Only ids 2, 3 and 8 have a settings screen, so the button is hidden for
                    // every other benefit; the same ids are matched in the click handler below.
                    switch (benefitId) {
                        case 2:
                            tv_set_things.setText("设置头饰");
                            tv_set_things.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            tv_set_things.setText("设置卡片背景");
                            tv_set_things.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            tv_set_things.setText("设置直播装扮");
                            tv_set_things.setVisibility(View.VISIBLE);
                            break;
                        default:
                            tv_set_things.setVisibility(View.GONE);
                            break;
                    }
                }

            }
        });
        tv_set_things.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (benefitId) {
                    case 2:
                        startActivity(new Intent(ActivityTaskCenterRightsAndInterests.this, ActivityHeadWear.class));
                        break;
                    case 3:
                        startActivity(new Intent(ActivityTaskCenterRightsAndInterests.this, ActivityCardBg.class));
                        break;
                    case 8:
                        startActivity(new Intent(ActivityTaskCenterRightsAndInterests.this, ActivityLiveDressUp.class));
                        break;
                }
            }
        });
    }

    private AutoLocateHorizontalView mContent;
    private AdapterRightsAndInterests myAdapter;
    private List<ModelTaskCenter.BenefitBean> list = new ArrayList<>();
    private TextView tv_title, tv_grade, tv_has, tv_content, tv_set_things;
    private ImageView iv_lock;

    private void initView() {
        mContent = (AutoLocateHorizontalView) findViewById(com.dordeno.yulin.android.R.id.recyleview);
        tv_content = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_content);//内容描述
        tv_title = (TextView) findViewById(R.id.tv_title);//权益标题
        tv_grade = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_grade);//等级
        tv_has = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_has);//是否获得
        tv_set_things = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_set_things);//设置
        iv_lock = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_lock);//是否获得


        // The adapter shares list but is attached to the strip only in initData, after the start
        // position is set.
        myAdapter = new AdapterRightsAndInterests(ActivityTaskCenterRightsAndInterests.this, list);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(ActivityTaskCenterRightsAndInterests.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平方向
        mContent.setLayoutManager(manager);

    }

    private int postioin_sign;

    private void initData() {
        try {
            new Api.GrowthCenterApi().GetRightsAndInterests(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    try {
                        JSONObject json = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(json)) {
                            ModelTaskCenter bean = JsonUtil.getInstance().getDataObject(json, ModelTaskCenter.class).getData();
                            ModelTaskCenter datas = bean;
                            if (datas != null && !NullUtil.isListEmpty(datas.getBenefit())) {
                                // Rows are appended without clearing; initData runs once from
                                // onCreate.
                                list.addAll(datas.getBenefit());
                                // Example: a requested index of 5 with 3 benefits falls back to 0,
                                // while an index of 2 is kept.
                                if (list.size() > postioin_sign) {
                                    mContent.setInitPos(postioin_sign);
                                } else {
                                    mContent.setInitPos(0);
                                }
                                mContent.setAdapter(myAdapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request leaves the list empty and the strip without an adapter.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_taskcenter_rights_and_interests;
    }

    @Override
    public String getTitleCenter() {
        return "权益详情";
    }


}
