/*
 * Shows record categories as a horizontal tab strip above a ViewPager of category pages. At create
 * it shows one FragmentRecordCategory for id 0 and registers on the default EventBus. The real
 * tabs arrive as a List<CategoryPet> event, which rebuilds both the tab adapter and the pager with
 * one fragment per tab, using FragmentRecordCategoryCustom for id 10000. Tab taps and page swipes
 * are kept in step. The title's right text opens ActivityCustomClassList and is shown only on the
 * last page. The optional fishType extra goes to every fragment and preselects the matching tab.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.FishTypeBean;
import com.dordeno.yulin.t4.adapter.AdapterRecordTab;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择档案分类
 */
public class ActivityRecordSelectCategory extends ThinksnsAbscractActivity {
    private RefreshLoadMoreRecyclerView rv_category_tab;
    private ViewPager vp_category;
    private AdapterRecordTab adapterTab;
    private AdapterTabsPage mPagerAdapter;
    /**
     * Optional intent extra, null when absent; passed to every page fragment and used to preselect
     * a tab.
     */
    private FishTypeBean fishType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_select_category;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Must be registered before the tab list is posted, or the event is missed; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        if (getIntent().getSerializableExtra("fishType")!=null) {
            fishType = (FishTypeBean) getIntent().getSerializableExtra("fishType");
        }
        vp_category = findViewById(R.id.vp_category);
        rv_category_tab = findViewById(R.id.rv_category_tab);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_category_tab.setLayoutManager(layoutManager);
        rv_category_tab.setHasFixedSize(true);
        mPagerAdapter = new AdapterTabsPage(getSupportFragmentManager());
        // Placeholder page for category 0, so the pager has content before the tab event arrives;
        // getTabList swaps in a new adapter.
        FragmentRecordCategory fragmentCategory = FragmentRecordCategory.newInstance(0,fishType);
        mPagerAdapter.addTab("", fragmentCategory);
        vp_category.setAdapter(mPagerAdapter);
        initData();
        // Hidden at start; onPageSelected shows it only on the last page.
        getTitleBar().getRightText().setVisibility(View.GONE);

        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //添加自定义品类页面
                startActivity(new Intent(ActivityRecordSelectCategory.this, ActivityCustomClassList.class));
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    private void initData() {


    }

    /**
     * EventBus matches the raw List type, so any posted List arrives here; the loop ignores lists
     * that hold anything but CategoryPet, and an empty list passes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTabList(List<CategoryPet> tabList) {
        for (Object obj : tabList) {
            if (!(obj instanceof CategoryPet)) {
                return;
            }
        }
        adapterTab = new AdapterRecordTab(this, tabList, rv_category_tab);
        rv_category_tab.setAdapter(adapterTab);
        adapterTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                CategoryPet categoryPet = (CategoryPet) item;
                // Page index is the tab's position in tabList; this works because tabs and pages
                // are both built from tabList in the same order.
                vp_category.setCurrentItem(tabList.indexOf(categoryPet));
            }
        });

        // Replaces the placeholder adapter; page i is built from tabList item i.
        mPagerAdapter = new AdapterTabsPage(getSupportFragmentManager());
        for (int i = 0; i < tabList.size(); i++) {
            if(tabList.get(i).getId()==10000){
                FragmentRecordCategoryCustom fragmentCategoryCustom = FragmentRecordCategoryCustom.newInstance(tabList.get(i).getId(),fishType);
                mPagerAdapter.addTab("", fragmentCategoryCustom);
            }else {
                FragmentRecordCategory fragmentCategory = FragmentRecordCategory.newInstance(tabList.get(i).getId(),fishType);
                mPagerAdapter.addTab("", fragmentCategory);
            }
        }
        // With the limit equal to the tab count, no page is destroyed while swiping.
        vp_category.setOffscreenPageLimit(tabList.size());
        vp_category.setAdapter(mPagerAdapter);
        vp_category.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (tabList.get(position) != null) {
                    adapterTab.setCheckedPosition(position);
                    rv_category_tab.smoothScrollToPosition(position);
                }
                // The right text appears only on the last page; e.g. with 5 tabs, position 4 shows
                // it and positions 0 to 3 hide it.
                if (position + 1 == tabList.size()) {
                    getTitleBar().getRightText().setVisibility(View.VISIBLE);
                    getTitleBar().getRightText().setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                } else {
                    getTitleBar().getRightText().setVisibility(View.GONE);
                }
            }
        });
        // Selects the first tab whose id equals fishType's content_category_id; with no match the
        // pager stays on page 0.
        if(fishType!=null) {
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).getId() == fishType.getContent_category_id()) {
                    vp_category.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
