/*
 * Shows the user's auction orders as four swipeable tabs, each a FragmentBuyerAuctionList created
 * with index 0 to 3 in tab order. initView builds the pager, its adapter and the tab strip, and
 * keeps the strip's first child as the container of tab views. initListener needs that container,
 * so it must run after initView. Its page listener colours the selected tab's text and greys the
 * rest.
 */
package com.dordeno.yulin.t4.android.commodity;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.mallauction.FragmentBuyerAuctionList;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

/**
 * 直播拍卖，渲染拍卖订单
 */

public class FragmentShopAuctionTrade extends FragmentSociax {
    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;
    private ViewPager vp_auction;
    private AdapterTabsPage auctionVPAdapter;
    private ViewPager.OnPageChangeListener tabListener;

    @Override
    public void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTabBackground(0);
        tabs.setTypeface(null, Typeface.NORMAL);
        vp_auction = (ViewPager) findViewById(R.id.viewpager);
        // The child fragment manager makes the four list pages children of this fragment rather
        // than of the host activity.
        auctionVPAdapter = new AdapterTabsPage(getChildFragmentManager());
        FragmentBuyerAuctionList fragmentAuctionHalling = FragmentBuyerAuctionList.newInstance(0);
        FragmentBuyerAuctionList fragmentOrderGet = FragmentBuyerAuctionList.newInstance(1);
        FragmentBuyerAuctionList fragmentOrderFail = FragmentBuyerAuctionList.newInstance(2);
        FragmentBuyerAuctionList fragmentOrderConcern = FragmentBuyerAuctionList.newInstance(3);
        // Tab order follows the newInstance argument: "进行中" gets 0, "已中拍" 1, "未中拍" 2 and "我的关注" 3.
        auctionVPAdapter.addTab("进行中", fragmentAuctionHalling).addTab("已中拍", fragmentOrderGet).addTab("未中拍", fragmentOrderFail)
                        .addTab("我的关注", fragmentOrderConcern);
        vp_auction.setAdapter(auctionVPAdapter);
        tabs.setViewPager(vp_auction);
        // The strip's first child holds one view per tab. onPageSelected casts each child to
        // TextView to recolour it.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
    }

    @Override
    public void initListener() {
        tabListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For position 2, child 2 gets bg_text_blue and children 0, 1 and 3 get text_666,
                // so exactly one tab is highlighted.
                for (int i = 0, N = tabsContainer.getChildCount(); i < N; i++) {
                    TextView tv = (TextView) tabsContainer.getChildAt(i);
                    int color = (position == i) ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666;
                    tv.setTextColor(getResources().getColor(color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        tabs.setOnPageChangeListener(tabListener);
        // Called directly so tab 0 is coloured as selected before the user changes page. Otherwise
        // every tab would keep its default colour until the first page change.
        tabListener.onPageSelected(0);
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_auction;
    }

    @Override
    public void initData() {

    }
}
