/*
 * Shows the mall auction bond screen as three swipeable pages: 冻结中, 可提现 and 已提现. Each page is a
 * FragmentMallBond created with index 1, 2 or 3. initView fills an AdapterTabsPage, binds the
 * ViewPager to the PagerSlidingTabStrip, then installs a page-change listener that recolors the
 * tab labels. That listener is invoked once by hand with index 0, so the first tab is highlighted
 * before any swipe happens.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

/**
 * @description：商城拍卖保证金
 */
public class ActivityMallBond extends ThinksnsAbscractActivity {
    private AdapterTabsPage bondVPAdapter;
    private PagerSlidingTabStrip tabs;
    private ViewPager vp_bond;
    private LinearLayout tabsContainer;    //tabContainer是指装TextView的容器
    private ViewPager.OnPageChangeListener tabListener;
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "商城拍卖保证金";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTabBackground(0);
        tabs.setTypeface(null, Typeface.NORMAL);
        vp_bond = (ViewPager)findViewById(R.id.viewpager);
        bondVPAdapter = new AdapterTabsPage(getSupportFragmentManager());
        // The fragment indexes 1 to 3 follow the same order as the tab titles added below, so page
        // 0 shows index 1 (冻结中).
        FragmentMallBond fragmentBond1=FragmentMallBond.newInstance(1);
        FragmentMallBond fragmentBond2=FragmentMallBond.newInstance(2);
        FragmentMallBond fragmentBond3=FragmentMallBond.newInstance(3);
        bondVPAdapter.addTab("冻结中",fragmentBond1).addTab("可提现",fragmentBond2)
                .addTab("已提现",fragmentBond3);
        vp_bond.setAdapter(bondVPAdapter);
        tabs.setViewPager(vp_bond);
        // The strip's first child is taken as the row of tab views, and onPageSelected casts each
        // of its children to TextView, so every tab must be a plain text tab. This lookup comes
        // after setViewPager.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //遍历tabContainer,选中的tab设置蓝色,没选中的灰色.
                int tabCount = tabsContainer.getChildCount();
                for (int j = 0; j < tabCount; j++) {
                    TextView tabView = ((TextView) tabsContainer.getChildAt(j));
                    // The position i counts from 0 like j. For example, selecting page 2 makes the
                    // third label blue and the first two gray.
                    tabView.setTextColor(getResources().getColor(i == j ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // The listener is registered through the strip rather than on vp_bond, and it only reacts
        // to selection; the scroll callbacks are empty.
        tabs.setOnPageChangeListener(tabListener);

        //默认选中第一个tab
        tabListener.onPageSelected(0);
    }
}
