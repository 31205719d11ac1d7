/*
 * Shows the rewards screen: one request fetches today's shell and experience totals plus two task
 * lists, one-time and daily. initView binds the views and hands onceTasks and dailyTasks to two
 * list adapters. initData then refills those same lists from the response, shows or hides each
 * section header depending on whether its list is empty, and notifies both adapters. The request
 * runs in onCreate after initView. It runs again on each onResume, but only once a load has
 * succeeded, so coming back to the screen refreshes the totals and lists.
 */
package com.dordeno.yulin.t4.android.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterGainRewardsBottom;
import com.dordeno.yulin.t4.adapter.AdapterGainRewardsTop;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.model.ModelTaskCenter;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the rewards a user can earn: today's shell and experience totals, then one-time
 * tasks (onceTasks) and daily tasks (dailyTasks).
 */
public class ActivityGainRewards extends ThinksnsAbscractActivity {
    /**
     * tv_once and tv_everyday head the one-time and daily lists, and each load shows or hides
     * them.
     */
    private TextView tv_shell, tv_experience, tv_everyday, tv_once;
    /**
     * These lists are created once and never reassigned. The same list objects are given to the
     * adapters in initView and later cleared and refilled in place.
     */
    private List<ModelTaskCenter.Credit> onceTasks = new ArrayList<>();
    private List<ModelTaskCenter.Credit> dailyTasks = new ArrayList<>();
    private AdapterGainRewardsTop adapterGainRewardsTop;
    private AdapterGainRewardsBottom adapterGainRewardsBottom;
    private ListView listView1, listView2;
    /**
     * This becomes true only after a response passes the success check. onResume reloads only once
     * it is true, so it does not repeat onCreate's request before any load has succeeded.
     */
    private boolean is_load = false;
    private ScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gain_rewards;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (is_load) initData();
    }

    @Override
    public String getTitleCenter() {
        return "获取奖励";
    }

    private void initData() {
        try {
            new Api.GrowthCenterApi().GetGainRewards(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Nothing on screen changes unless the success check passes. A rejected or
                        // unparsable response leaves the earlier totals and lists as they were.
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            is_load = true;
                            if (jsonObject.has("data")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (dataObject.has("today")) {
                                    JSONObject jsonObject1 = dataObject.getJSONObject("today");
                                    // optString returns text even when the server sends numbers,
                                    // and it does not throw when a key is absent.
                                    String score = jsonObject1.optString("score");
                                    String experience = jsonObject1.optString("experience");
                                    tv_shell.setText(score);
                                    tv_experience.setText(experience);
                                }
                            }
                            // The same response is parsed a second time into ModelTaskCenter to
                            // get the task lists. A null model gives null for both lists.
                            BaseResponse response = JsonUtil.getInstance().getDataObject(jsonObject, ModelTaskCenter.class);
                            ModelTaskCenter modelTaskCenter = (ModelTaskCenter) response.getData();
                            List<ModelTaskCenter.Credit> credit_One = modelTaskCenter == null ? null : modelTaskCenter.getCredit_one();
                            List<ModelTaskCenter.Credit> credit_Day = modelTaskCenter == null ? null : modelTaskCenter.getCredit_day();


                            // Clearing before adding makes each reload replace the lists rather
                            // than append to them. For example, a second load with 2 daily tasks
                            // leaves 2 entries, not 4.
                            onceTasks.clear();
                            if (!NullUtil.isListEmpty(credit_One)) {
                                onceTasks.addAll(credit_One);
                            }
                            dailyTasks.clear();
                            if (!NullUtil.isListEmpty(credit_Day)) {
                                dailyTasks.addAll(credit_Day);
                            }

                            // A section header is hidden when its list ends up empty. For example,
                            // 0 one-time tasks and 3 daily tasks hide tv_once and show
                            // tv_everyday.
                            if (onceTasks.size() == 0) {

                                tv_once.setVisibility(View.GONE);
                            } else {

                                tv_once.setVisibility(View.VISIBLE);
                            }
                            if (dailyTasks.size() == 0) {
                                tv_everyday.setVisibility(View.GONE);
                            } else {

                                tv_everyday.setVisibility(View.VISIBLE);
                            }

                            // Each adapter is notified first, and then its ListView is passed to
                            // UnitSociax.setMoreListViewHeightBasedOnChildren with the new rows,
                            // just as initView does for the empty lists.
                            adapterGainRewardsTop.notifyDataSetChanged();
                            UnitSociax.setMoreListViewHeightBasedOnChildren(listView1);
                            adapterGainRewardsBottom.notifyDataSetChanged();
                            UnitSociax.setMoreListViewHeightBasedOnChildren(listView2);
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


    /**
     * This must run before initData, because the response handler writes to these views and
     * adapters.
     */
    private void initView() {
        listView1 = (ListView) findViewById(R.id.lv_1);
        listView2 = (ListView) findViewById(R.id.lv_2);
        tv_experience = (TextView) findViewById(R.id.tv_experience);
        scrollView = (ScrollView) findViewById(com.mobile.auth.R.id.scrollView);
        tv_shell = (TextView) findViewById(R.id.tv_shell);
        tv_once = (TextView) findViewById(R.id.tv_once);
        tv_everyday = (TextView) findViewById(R.id.tv_everyday);
        // The adapters receive the field lists themselves, and initData later refills those lists.
        adapterGainRewardsTop = new AdapterGainRewardsTop(this, onceTasks);
        adapterGainRewardsBottom = new AdapterGainRewardsBottom(this, dailyTasks);
        listView1.setAdapter(adapterGainRewardsTop);
        UnitSociax.setMoreListViewHeightBasedOnChildren(listView1);
        listView2.setAdapter(adapterGainRewardsBottom);
        UnitSociax.setMoreListViewHeightBasedOnChildren(listView2);
    }
}
