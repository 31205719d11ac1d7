/*
 * Registration step where the user picks interest circles by category. initView installs a single
 * placeholder page, and a later List<CategoryPet> event replaces it with a horizontal tab list and
 * one FragmentRegisterWeiba per category. ModelWeiba events toggle entries in selectedList and
 * report the new count to the fragment on screen. Finish submits the comma-joined ids and goes
 * home on success, while the title's skip action goes home without submitting.
 */
package com.dordeno.yulin.t4.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.t4.adapter.AdapterRegisterTab;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 *注册-圈子
 */
public class ActivityRegisterWeiba extends ThinksnsAbscractActivity {

    private Button btn_finish;

    /**
     * Shared by all category pages, so a selection made on one tab still counts after switching
     * tabs.
     */
    private List<ModelWeiba> selectedList = new ArrayList<>();
    /**
     * Rebuilt from selectedList on every submit.
     */
    private String weiba_ids = "";

    private RefreshLoadMoreRecyclerView rv_category_tab;
    private ViewPager vp_category;

    private AdapterRegisterTab adapterTab;
    private AdapterTabsPage mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before initView so events posted by the fragments reach this activity.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
    }
    private void initView() {
        ((TextView)getCustomTitle().getRight()).setTextColor(getResources().getColor(R.color.text_999));

        btn_finish = findViewById(com.dordeno.yulin.android.R.id.btn_finish);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NullUtil.isListEmpty(selectedList)){

                    // Records an analytics click before submitting.
                    SDKUtil.UMengClick(ActivityRegisterWeiba.this,"new_edit_complete");

                    //提交兴趣圈子至服务器
                    submitWeiba();
                }else{
                    ToastUtils.showToastWithImg(ActivityRegisterWeiba.this,"请选择您感兴趣的类别~",20);
                }

            }
        });

        vp_category = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.vp_category);

        rv_category_tab = findViewById(com.dordeno.yulin.android.R.id.rv_category_tab);
        final WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_category_tab.setLayoutManager(mLayoutManager);
        rv_category_tab.setHasFixedSize(true);
        mPagerAdapter = new AdapterTabsPage(getSupportFragmentManager());
        // Placeholder page with id 0, so getSelectedWeiba finds a fragment at the current item
        // before any categories arrive.
        FragmentRegisterWeiba fragment = FragmentRegisterWeiba.newInstance(0);
        mPagerAdapter.addTab("", fragment);
        vp_category.setAdapter(mPagerAdapter);
    }
    //圈子
    private void submitWeiba() {
        // Reset first so repeated taps don't append to an earlier list, e.g. ids 5 and 9 give
        // "5,9".
        weiba_ids = "";
        for(ModelWeiba model:selectedList){
            weiba_ids += (model.getWeiba_id()+",");
        }
        if(weiba_ids.length()>0){
            weiba_ids =  weiba_ids.substring(0,weiba_ids.length()-1);
        }
        Map<String,String> params = new HashMap<>();
        params.put("weiba_ids",weiba_ids);

        OKhttpUtils.getInstance().doPost(this,
                new String[]{"Weiba","setUserSubscribe"},
                params
                ,new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        if( JsonUtil.getInstance().isSuccess(response)){
                            // Tells EventQuan subscribers that subscriptions changed before
                            // opening the home screen.
                            EventBus.getDefault().post(new EventQuan());
                            startActivity(new Intent(ActivityRegisterWeiba.this, ActivityHome.class));
                            ActivityRegisterWeiba.this.finish();
                        }else{
                            // Closes the page, then shows the server's message or falls back to
                            // 提交失败.
                            ActivityRegisterWeiba.this.finish();
                            ToastUtils.showToastWithImg(ActivityRegisterWeiba.this,JsonUtil.getInstance().getMsgFromResponse(response,"提交失败"),30);
                        }
                    }

                    @Override
                    public void onFailure(int errorNumber, String msg) {
                        // On a network failure the page stays open for another try.
                        ToastUtils.showToastWithImg(ActivityRegisterWeiba.this,"提交失败",30);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSelectedWeiba(ModelWeiba weiba) {
        // Toggles the circle; the same event tapped twice cancels out.
        if (selectedList.contains(weiba)) {
            selectedList.remove(weiba);
        } else {
            selectedList.add(weiba);
        }
        //更新fragment按钮显示状态
        FragmentRegisterWeiba fragment = (FragmentRegisterWeiba) mPagerAdapter.getFragmentAtPosition(vp_category.getCurrentItem());
        // The fragment at the current page is cast to FragmentRegisterWeiba and shown the new
        // count.
        fragment.setSelectedCount(selectedList.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTabList(final List<CategoryPet> tabList) {
        // EventBus matches on the list's class, not its element type, so any List event arrives
        // here; this returns unless every element is a CategoryPet. An empty list passes and
        // builds no pages.
        for(Object o:tabList){
            if(!(o instanceof CategoryPet)){
                return;
            }
        }
        adapterTab = new AdapterRegisterTab(this,tabList,rv_category_tab);
        rv_category_tab.setAdapter(adapterTab);
        adapterTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                CategoryPet model = (CategoryPet) data;
                // Finds the page for a tapped tab by its index in tabList.
                vp_category.setCurrentItem(tabList.indexOf(model));
            }
        });

        // A new adapter replaces the placeholder, with each fragment built from its category id.
        mPagerAdapter = new AdapterTabsPage(getSupportFragmentManager());
        for (int i=0;i<tabList.size();i++){
            FragmentRegisterWeiba fragment = FragmentRegisterWeiba.newInstance(tabList.get(i).getId());
            mPagerAdapter.addTab("", fragment);
        }
        // Keeps every category page alive so none is recreated while switching.
        vp_category.setOffscreenPageLimit(tabList.size());
        vp_category.setAdapter(mPagerAdapter);
        vp_category.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                // On each page change, the new page gets the current count, and the tab list
                // highlights and scrolls to the same position.
                if(tabList.get(position)!=null){
                    FragmentRegisterWeiba fragment = (FragmentRegisterWeiba) mPagerAdapter.getFragmentAtPosition(position);
                    fragment.setSelectedCount(selectedList.size());

                    adapterTab.setCheckedPosition(position);
                    rv_category_tab.smoothScrollToPosition(position);
                }
            }
        });
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SDKUtil.UMengClick(ActivityRegisterWeiba.this,"new_edit_skip");
                startActivity(new Intent(ActivityRegisterWeiba.this, ActivityHome.class));
                ActivityRegisterWeiba.this.finish();

            }
        };
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this,"跳过");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_register_weiba;
    }

    @Override
    public String getTitleCenter() {
        return "选择您感兴趣";
    }
}
