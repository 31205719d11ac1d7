/*
 * Shows the seller's after-sale records as three swipeable tabs, each a FragmentRefundRecord
 * created with a tab_id argument of 3, 4 or 5. Setup runs in initView: the fragments are built and
 * added to the pager adapter in matching order, the tab strip is bound to the pager, and the page
 * listener is called once by hand for position 0. Each page change recolours the tab titles, and
 * for pages after the first it asks the matching fragment to load. The first page loads itself,
 * because tab_id 3 is one of the ids that FragmentRefundRecord.initData fetches at once.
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

public class ActivityRefundRecordSeller extends ThinksnsAbscractActivity {
    private ViewPager vp_refund_list;
    private AdapterTabsPageSpecial adapter;
    /**
     * Holds the fragments in tab order; the listener's position indexes it, so additions here and
     * the addTab calls must stay in step.
     */
    private List<FragmentRefundRecord> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        //初始化沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_record_seller;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;

    private void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTabBackground(0);
        tabs.setTypeface(null, Typeface.NORMAL);
        vp_refund_list = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 with three pages keeps every fragment alive, so each keeps its loaded rows
        // and page counter when the user swipes away.
        vp_refund_list.setOffscreenPageLimit(3);

        adapter = new AdapterTabsPageSpecial(getSupportFragmentManager());

        FragmentRefundRecord refundRecord1 = new FragmentRefundRecord();
        Bundle bundle = new Bundle();
        // Only tab_id 3 loads in initData; tab_ids 4 and 5 fetch when their tab is first selected.
        bundle.putInt("tab_id", 3);
        refundRecord1.setArguments(bundle);
        mFragments.add(refundRecord1);
        FragmentRefundRecord refundRecord2 = new FragmentRefundRecord();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("tab_id", 4);
        refundRecord2.setArguments(bundle2);
        mFragments.add(refundRecord2);
        FragmentRefundRecord refundRecord3 = new FragmentRefundRecord();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("tab_id", 5);
        refundRecord3.setArguments(bundle3);
        mFragments.add(refundRecord3);

        adapter.addTab("待处理", refundRecord1);
        adapter.addTab("处理中", refundRecord2);
        adapter.addTab("已处理", refundRecord3);
        vp_refund_list.setAdapter(adapter);
        tabs.setViewPager(vp_refund_list);
        // Must be set before the manual onPageSelected call below, since switchTabColor reads
        // tabsContainer and would hit null otherwise.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setOnPageChangeListener(onPageChangeListener);
        // Colours the first tab at start; position 0 does not call onTabSelected because that
        // fragment loads in initData.
        onPageChangeListener.onPageSelected(0);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switchTabColor(position);
            // Positions 1 and 2 reach onTabSelected, which requests page 1 only on the fragment's
            // first visit.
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
        // Example: with three tabs and currentTab 2, titles 0 and 1 get text_666 and title 2 gets
        // bg_text_blue; each child must be a TextView or the cast fails.
        int tabCount = tabsContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tabTitle = (TextView) tabsContainer.getChildAt(i);
            tabTitle.setTextColor(getResources().getColor(currentTab == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
        }
    }
}
