/*
 * Shows interest circles in a tabbed pager and lets the user pick at least one before moving on to
 * the home screen. onCreate registers with EventBus and builds the views, then getWeiba loads the
 * circle groups and binds them to the pager and tab strip. Each tap in a page arrives as a
 * ModelWeiba event that toggles the item in selectedList and updates the finish button. Finish
 * saves the joined ids to preferences, then either posts them to the server (logged in) or goes
 * straight to ActivityHome. The EventBus registration in onCreate is paired with the unregister in
 * onDestroy.
 */
package com.dordeno.yulin.t4.android.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRegisterWeiba;
import com.dordeno.yulin.t4.adapter.AdapterNewUserWeibaTags;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 用户兴趣圈子选择页
 */
public class ActivityNewUserSettingWeiba2022 extends ThinksnsAbscractActivity {

    private View topBar;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewpager;
    private AdapterNewUserWeibaTags adapter;
    private Button btn_finish;

    /**
     * Holds the circles picked so far, in tap order; contains/remove decide membership, so
     * ModelWeiba's equality decides what counts as the same circle.
     */
    private List<ModelWeiba> selectedList = new ArrayList<>();
    private String weiba_ids = "";

    //标签栏的子视图容器，用于切换选中颜色
    private LinearLayout tabsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before getWeiba so selection events from the pages are received.
        // initView must run first because the response callback uses adapter, viewpager and tabs.
        super.onCreateNoTitle(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        getWeiba();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user_setting_weiba_new;
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        topBar = findViewById(R.id.topBar);

        // Sizes the top spacer view to the status-bar height that TDevice reports, leaving room
        // under the status bar styled by ImmersionBar.
        ViewGroup.LayoutParams lp = topBar.getLayoutParams();
        lp.height = TDevice.getStatuBarHeight(this);
        tabs = findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        viewpager = findViewById(R.id.viewpager);
        // Keeps up to four pages on each side of the current one alive, so their fragments are not
        // rebuilt while switching tabs.
        viewpager.setOffscreenPageLimit(4);
        adapter = new AdapterNewUserWeibaTags(getSupportFragmentManager());

        // The strip's first child is taken as the row of tab views; switchTabColor casts every
        // child of it to TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setOnPageChangeListener(onPageChangeListener);

        btn_finish = findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(view -> {
            // With nothing selected the tap does nothing.
            if (!NullUtil.isListEmpty(selectedList)) {
                // The ids are stored before branching so both paths keep the choice; submitWeiba
                // later reads this key back as subscribe_weiba_ids.
                PreferenceUtils.put("subscribeWeibaIds", getWeibaIds());
                if (Thinksns.isLogin()) {
                    //提交兴趣至服务器
                    submitWeiba();
                } else {
                    //跳转至主页
                    startActivity(new Intent(this, ActivityHome.class));
                    finish();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSelectedWeiba(ModelWeiba weiba) {
        if (selectedList.contains(weiba)) {
            selectedList.remove(weiba);
        } else {
            selectedList.add(weiba);
        }
        if (selectedList.size() == 0) {
            btn_finish.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_gradient_round_blue_trans30);
            btn_finish.setText("至少关注1个兴趣");
            btn_finish.setEnabled(false);
        } else {
            btn_finish.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_gradient_round_blue);
            btn_finish.setText("完成");
            btn_finish.setEnabled(true);
        }
    }

    /**
     * Posts to Weiba/getNewRegisterStep3_5 with no parameters; the pager stays empty until this
     * succeeds.
     */
    public void getWeiba() {

        //获取圈子列表
        OKhttpUtils.getInstance().doPost(this,
                new String[]{"Weiba", "getNewRegisterStep3_5"},
                null
                ,new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            List<ModelRegisterWeiba> new_list = JsonUtil.getInstance().getDataArrayByName(response, "data", ModelRegisterWeiba.class);
                            // The data must reach the adapter before it is attached, and the pager
                            // must have its adapter before the tab strip binds to it.
                            adapter.setNewData(new_list);
                            viewpager.setAdapter(adapter);
                            tabs.setViewPager(viewpager);
                            viewpager.setCurrentItem(0);
                            // Calls the listener directly so the first tab is highlighted, since
                            // selecting the page already showing is not a page change.
                            onPageChangeListener.onPageSelected(0);
                        }
                    }

                    @Override
                    public void onFailure(int errorNumber, String msg) {
                        // Only a toast is shown; nothing retries the load.
                        Toast.makeText(ActivityNewUserSettingWeiba2022.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //提交服务器
    private void submitWeiba() {

        Map<String, String> params = new HashMap<>();
        // weiba_ids and subscribe_weiba_ids carry the same comma list here, because the click
        // handler stored it just before calling this. dev_code is empty if phoneIMEI was never
        // saved.
        params.put("weiba_ids", getWeibaIds());
        params.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
        params.put("subscribe_weiba_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));

        OKhttpUtils.getInstance().doPost(this,
                new String[]{"Weiba", "setUserSubscribe"},
                params
                ,new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        // Only a success response leaves the page; otherwise the user stays and
                        // can tap finish again.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            startActivity(new Intent(ActivityNewUserSettingWeiba2022.this, ActivityHome.class));
                            ActivityNewUserSettingWeiba2022.this.finish();
                        } else {
                            // A response that is not a success tells the user so they can
                            // tap finish again.
                            Toast.makeText(ActivityNewUserSettingWeiba2022.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorNumber, String msg) {
                        Toast.makeText(ActivityNewUserSettingWeiba2022.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds "tag_"-prefixed ids, e.g. ids 3 and 7 give {"tag_3", "tag_7"}; the HashSet drops the
     * tap order.
     */
    private Set<String> getWeibaSet() {
        Set<String> set = new HashSet<>();
        for (ModelWeiba model : selectedList) {
            set.add("tag_" + model.getWeiba_id());
        }
        return set;
    }

    /**
     * Joins the ids with commas and trims the trailing one, e.g. 3, 7, 12 gives "3,7,12"; an empty
     * selection gives "".
     */
    private String getWeibaIds() {
        String ids = "";
        for (ModelWeiba model : selectedList) {
            ids += model.getWeiba_id() + ",";
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Only page selection matters; scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            switchTabColor(position);
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Colours the tab at position blue and bold and every other tab grey and normal; a position
     * with no tab leaves all tabs grey.
     */
    private void switchTabColor(int position) {
        final int tabsSize = tabsContainer.getChildCount();

        for (int index = 0; index < tabsSize; index++) {
            TextView tab = (TextView) tabsContainer.getChildAt(index);
            tab.setTextColor(getResources().getColor(position == index ? com.dordeno.tschat.R.color.color_39A1FB : com.dordeno.tschat.R.color.text_666));
            tab.setTypeface(position == index ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    /**
     * Returns the list itself, so callers see and change the same instance.
     */
    public List<ModelWeiba> getSelectedList() {
        return selectedList;
    }
}
