/*
 * Hosts three review-status lists for one board in a tab strip: pending, passed and rejected,
 * either for goods or for auctions. initIntentData reads type and weiba_id. initView builds one
 * child list per status and binds the ViewPager to the tabs. On each page selection, initListener
 * recolours the tab titles and reloads that child, so it relies on tabsContainer and
 * auctionVPAdapter being set by initView first.
 */
package com.dordeno.yulin.t4.android.commoditynew;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

/**
 * Desc: 商品审核管理页
 */

public class FragmentAuditingManager extends FragmentSociax {

    private PagerSlidingTabStrip tabs;
    private ViewPager.OnPageChangeListener tabListener;
    private ViewPager vp_auction;
    private AdapterTabsPage auctionVPAdapter;
    private LinearLayout tabsContainer;

    /**
     * Passed unchanged to every child list, where it picks goods or auction content.
     */
    private int type = 0; //0->商品，1->拍卖

    /**
     * The argument order here is weiba_id then type, unlike the child factory.
     */
    public static FragmentAuditingManager newInstance(int weiba_id, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("weiba_id", weiba_id);
        FragmentAuditingManager fragmentCommodityOrAuction = new FragmentAuditingManager();
        fragmentCommodityOrAuction.setArguments(bundle);
        return fragmentCommodityOrAuction;
    }

    @Override
    public void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTabBackground(0);
        tabs.setTypeface(null, Typeface.NORMAL);

        vp_auction = (ViewPager) findViewById(R.id.viewpager);
        auctionVPAdapter = new AdapterTabsPage(getChildFragmentManager());

        // The status codes 10, 1 and 0 become each child's goods_verify filter.
        FragmentAuditingGoodsAndAuction fragmentAuditing = FragmentAuditingGoodsAndAuction.newInstance(10, type, weiba_id);
        FragmentAuditingGoodsAndAuction fragmentAuditPassed = FragmentAuditingGoodsAndAuction.newInstance(1, type, weiba_id);
        FragmentAuditingGoodsAndAuction fragmentAuditNoPassed = FragmentAuditingGoodsAndAuction.newInstance(0, type, weiba_id);

        auctionVPAdapter.addTab("待审核", fragmentAuditing).addTab("已通过", fragmentAuditPassed).addTab("未通过", fragmentAuditNoPassed);
        vp_auction.setAdapter(auctionVPAdapter);
        tabs.setViewPager(vp_auction);

        // The strip's first child is treated as the row of tab title views that onPageSelected
        // recolours.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            weiba_id = getArguments().getInt("weiba_id");
        }
    }

    @Override
    public void initListener() {
        tabListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                int tabNum = tabsContainer.getChildCount();
                for (int i = 0; i < tabNum; i++) {
                    // Each tab is cast to TextView; the selected one gets bg_text_blue and the
                    // others text_666.
                    TextView textView = (TextView) tabsContainer.getChildAt(i);
                    int color = position == i ? getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue) : getResources().getColor(com.dordeno.tschat.R.color.text_666);
                    textView.setTextColor(color);
                }

                // Each selection reloads that child from page 1, so switching tabs always shows
                // fresh data.
                FragmentAuditingGoodsAndAuction auctionIndexFragment = (FragmentAuditingGoodsAndAuction) auctionVPAdapter.getItem(position);
                auctionIndexFragment.refreshData();
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        tabs.setOnPageChangeListener(tabListener);
        // Called by hand so the first tab is coloured and its list loaded, since initData does
        // nothing here.
        tabListener.onPageSelected(0);
    }


    @Override
    public void initData() {

    }

    /**
     * Reloads only the child on the currently shown page.
     */
    public void refreshData() {
        ((FragmentAuditingGoodsAndAuction) auctionVPAdapter.getItem(vp_auction.getCurrentItem())).refreshData();
    }

    private int weiba_id = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auditing_manager;
    }
}
