/*
 * Shows the buyer's order list as a swipeable pager of five tabs, one per order status, with the
 * status and an auction flag taken from the launching intent. Each tab's fragment gets its status
 * and auction flag through its arguments bundle. After the pager and tab strip are linked, a
 * page-change listener recolours the tab labels. The pager then jumps to the page asked for in the
 * intent. The tab container must be read from the strip before the listener first runs, since the
 * recolouring reads it.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.Intent;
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

public class ActivityMyBuyed extends ThinksnsAbscractActivity{

    private AdapterTabsPage tabsAdapter;
    private ViewPager vp_trades;
    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;
    private boolean isAuctionOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the title choice is already correct if the base class asks
        // for it during setup.
        isAuctionOrder = getIntent().getBooleanExtra("isAuctionOrder",false);
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which is where the layout from getLayoutId is expected
        // to be in place.
        vp_trades = (ViewPager) findViewById(R.id.vp_trades);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        initFragments();
    }

    @Override
    public String getTitleCenter() {
        return isAuctionOrder?"我拍到的":"我买到的";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_trade;
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        // The status and titles arrays are matched by index and must stay the same length; for
        // example, tab 1 pairs "waitPay" with its title.
        String[] status = new String[]{"all", "waitPay", "waitSend",
                "waitConfirm", "waitRate"};
        String[] titles = new String[]{"全部", "待付款", "待发货", "待收货",
                "待评价"};
        for (int i = 0; i < status.length; i++) {
            FragmentOrderBuyed fragment = new FragmentOrderBuyed();
            Bundle bundle = new Bundle();
            bundle.putString("order_selled_status", status[i]);
            // The auction flag is passed as an int, so true becomes 1 and false becomes 0.
            bundle.putInt("is_auction",isAuctionOrder?1:0);
            fragment.setArguments(bundle);
            tabsAdapter.addTab(titles[i],fragment);
        }
        vp_trades.setAdapter(tabsAdapter);

        // The strip's first child is taken to be the row of tab labels that switchTabColor walks.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);

        tabs.setViewPager(vp_trades);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switchTabColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // Called by hand once because the listener is attached only after the strip is bound, so
        // the first tab is coloured before any page event arrives.
        listener.onPageSelected(0);
        tabs.setOnPageChangeListener(listener);
        Intent intent = getIntent();
        if (intent != null) {
            int index_page = intent.getIntExtra("index_page", 0);
            // An index_page of 0 to 4 picks one of the five tabs, and a missing extra falls back
            // to 0.
            vp_trades.setCurrentItem(index_page);
        }
    }


    /**
     * Every label is reset to size 14, and only the one at index is blue; for example, index 2
     * colours the third tab and greys the rest.
     */
    private void switchTabColor(int index) {
        int count = tabsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(14);
            tab.setTextColor(getResources().getColor(index == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
        }
    }
}
