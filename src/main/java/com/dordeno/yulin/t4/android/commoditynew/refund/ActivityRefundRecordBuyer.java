/*
 * Shows the buyer's after-sale records as two swipeable tabs, each a FragmentRefundRecordNew
 * created with a tab_id argument of 1 or 2. initView builds the fragments and hands them to the
 * pager adapter. It then binds the tab strip to the pager and fires the page listener once by hand
 * for position 0. On each page change the listener recolours the tab titles and, for any page
 * after the first, asks that fragment to load, which it does once; the first page loads through
 * its own initData because its tab_id is 1. mFragments and the adapter's tabs are filled in the
 * same order, so one pager position indexes both.
 */
package com.dordeno.yulin.t4.android.commoditynew.refund;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPageSpecial;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class ActivityRefundRecordBuyer extends ThinksnsAbscractActivity {
    private ViewPager vp_refund_list;
    private AdapterTabsPageSpecial adapter;
    /**
     * Kept in the same order as the addTab calls, so a position from the page listener can index
     * it directly.
     */
    private List<FragmentRefundRecordNew> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        //初始化沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_record_buyer;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    /**
     * The tab strip and its first child, the row holding one TextView per tab, which
     * switchTabColor walks.
     */
    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;

    private void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        vp_refund_list = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of one keeps both fragments alive, so swiping back does not
        // rebuild the other list.
        vp_refund_list.setOffscreenPageLimit(1);

        adapter = new AdapterTabsPageSpecial(getSupportFragmentManager());

        FragmentRefundRecordNew refundRecord1 = new FragmentRefundRecordNew();
        Bundle bundle = new Bundle();
        // tab_id 1 is one of the two ids whose fragment loads at once in initData; tab_id 2 waits
        // for onTabSelected.
        bundle.putInt("tab_id", 1);
        refundRecord1.setArguments(bundle);
        mFragments.add(refundRecord1);
        FragmentRefundRecordNew refundRecord2 = new FragmentRefundRecordNew();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("tab_id", 2);
        refundRecord2.setArguments(bundle2);
        mFragments.add(refundRecord2);

        adapter.addTab("售后中", refundRecord1);
        adapter.addTab("售后完成", refundRecord2);
        vp_refund_list.setAdapter(adapter);
        tabs.setViewPager(vp_refund_list);
        // Must be assigned before the manual onPageSelected call below, because switchTabColor
        // reads tabsContainer and would hit null otherwise.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setOnPageChangeListener(onPageChangeListener);
        // Colours the first tab at start; position 0 skips onTabSelected, since the first fragment
        // loads itself.
        onPageChangeListener.onPageSelected(0);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switchTabColor(position);
            // Position 0 is left out because its fragment already loaded on creation; for later
            // pages onTabSelected fetches only on the first visit, guarded by the fragment's
            // has_request flag.
            if (position > 0) {
                mFragments.get(position).onTabSelected();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 改变tab颜色
     *
     * @param currentTab 选中的tab position
     */
    private void switchTabColor(int currentTab) {
        // Example: selecting page 1 of two tabs gives the second title bg_text_blue and the first
        // text_666; every child must be a TextView or the cast fails.
        int tabCount = tabsContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tabTitle = (TextView) tabsContainer.getChildAt(i);
            tabTitle.setTextColor(getResources().getColor(currentTab == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
        }
    }
}
