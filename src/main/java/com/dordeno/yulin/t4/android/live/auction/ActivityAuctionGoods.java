/*
 * Hosts three tabbed lists of auction lots, each a FragmentAuctionGoods given an mStatus argument
 * of 0, 2 or 3 (not started, unsold, sold). initView wires the title's right button to open
 * ActivityCreateAuctionGoods, and initFragments builds the pager, links the tab strip and colors
 * the selected tab. The selected page index is kept in state and read through getState.
 */
package com.dordeno.yulin.t4.android.live.auction;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

public class ActivityAuctionGoods extends ThinksnsAbscractActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager vp_auction_goods;
    private AdapterTabsPage tabsAdapter;
    private FragmentAuctionGoods fragmentNotStarted;
    private FragmentAuctionGoods fragmentUnsold;
    private FragmentAuctionGoods fragmentSold;
    private LinearLayout tabsContainer;
    /**
     * Index of the selected page (0 to 2), not the mStatus value: page 1 holds the fragment with
     * mStatus 2.
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initFragments();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this,R.drawable.img_back,"发布");
    }

    private void initView(){
        vp_auction_goods = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(com.dordeno.yulin.android.R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(Color.TRANSPARENT);
        // The right title button, labelled in setCustomTitle, opens the create-lot screen.
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAuctionGoods.this, ActivityCreateAuctionGoods.class);
                startActivity(intent);
            }
        });
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        fragmentNotStarted = new FragmentAuctionGoods();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("mStatus", 0);
        fragmentNotStarted.setArguments(bundle0);
        fragmentUnsold = new FragmentAuctionGoods();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("mStatus", 2);
        fragmentUnsold.setArguments(bundle2);
        fragmentSold = new FragmentAuctionGoods();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("mStatus", 3);
        fragmentSold.setArguments(bundle3);

        // Tab order fixes the page indices: 0 not started, 1 unsold, 2 sold.
        tabsAdapter.addTab("未开拍", fragmentNotStarted)
                    .addTab("已流拍", fragmentUnsold)
                    .addTab("已成交", fragmentSold);

        // A limit of 3 with three pages keeps every fragment alive while switching tabs.
        vp_auction_goods.setOffscreenPageLimit(3);
        vp_auction_goods.setAdapter(tabsAdapter);
        tabs.setViewPager(vp_auction_goods);
        // The strip's first child is taken as the row of tab TextViews that switchTabColor
        // recolors.
        tabsContainer = (LinearLayout)tabs.getChildAt(0);
        ViewPager.OnPageChangeListener listener =  new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTabColor(position);
                state = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Called by hand so the first tab is colored and state is 0 before any swipe.
        listener.onPageSelected(0);
        tabs.setOnPageChangeListener(listener);
    }

    /**
     * Highlights the tab at index in blue and grays every other tab; each child of tabsContainer
     * must be a TextView or the cast fails.
     */
    private void switchTabColor(int index) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tv = (TextView) tabsContainer.getChildAt(i);
            tv.setTextColor(getResources().getColor(index == i ? R.color.bg_text_blue : R.color.text_666));
        }
    }

    public int getState(){
        return state;
    }
    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "拍品管理";
    }

}
