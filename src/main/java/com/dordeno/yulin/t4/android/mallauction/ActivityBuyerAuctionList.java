/*
 * Shows the bidder's own auctions in three swipeable tabs, in progress, won and not won, each a
 * FragmentBuyerAuctionList built with index 0, 1 or 2 in that order. A page listener colours the
 * selected tab's text blue and the others grey, and it is called once by hand so the first tab
 * starts highlighted. The title's right button opens the deposit screen.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.wallet.ActivityMallBond;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

/**
 * 我的拍卖
 */
public class ActivityBuyerAuctionList extends ThinksnsAbscractActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager vp_auction;
    private LinearLayout tabsContainer;
    private ViewPager.OnPageChangeListener tabListener;
    private AdapterTabsPage auctionVPAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
    }

    private void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // A tab background of 0 and a normal typeface leave the tab look to the colour listener
        // below.
        tabs.setTabBackground(0);
        tabs.setTypeface(null, Typeface.NORMAL);

        vp_auction = (ViewPager) findViewById(R.id.viewpager);
        auctionVPAdapter = new AdapterTabsPage(getSupportFragmentManager());
        // The index passed to each fragment matches its tab position: 0 in progress, 1 won, 2 not
        // won.
        FragmentBuyerAuctionList inProgressFragment = FragmentBuyerAuctionList.newInstance(0);
        FragmentBuyerAuctionList wonFragment = FragmentBuyerAuctionList.newInstance(1);
        FragmentBuyerAuctionList notWonFragment = FragmentBuyerAuctionList.newInstance(2);

        auctionVPAdapter
                .addTab("进行中", inProgressFragment)
                .addTab("已中拍", wonFragment)
                .addTab("未中拍", notWonFragment);
        vp_auction.setAdapter(auctionVPAdapter);
        tabs.setViewPager(vp_auction);

        // The strip's first child holds one TextView per tab; the listener casts each child to
        // TextView to recolour it.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int childCount = tabsContainer.getChildCount();

                // Only the tab at the selected position turns blue; for example, selecting
                // position 2 turns tab 2 blue and tabs 0 and 1 grey.
                for (int i = 0; i < childCount; i++)
                    ((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(position == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        };
        tabs.setOnPageChangeListener(tabListener);
        // Selecting the initial page does not fire onPageSelected, so the first tab is highlighted
        // by hand.
        tabListener.onPageSelected(0);//初始进来的时候，设置第一个被选中
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityBuyerAuctionList.this, ActivityMallBond.class));
            }
        };
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The right-hand title text labels the button whose click opens the deposit screen.
        return new LeftAndRightTitle(ActivityBuyerAuctionList.this, com.dordeno.tschat.R.drawable.img_back, "保证金");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "我的拍卖";
    }
}
