/*
 * Shows a buyer's or a shop's orders as five tabbed fragment pages, one per status code 0, 10, 20,
 * 30 and 50, chosen by the person_status extra (1 buyer, 2 shop). onCreate reads person_status
 * first, builds the pages in initFragments, then selects the page_index extra. The page listener
 * records the selected status code, which the search button passes on for buyers, recolors the tab
 * labels and hides the red badge of the tab opened. setTabRed lets callers show the shop's badges
 * from any thread.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.android.widget.TitleBar;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 订单列表
 */
public class ActivityOrderLists extends ThinksnsAbscractActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager vp_trades;
    private AdapterTabsPage tabsAdapter;
    private OnPageChangeListener tabListener;
    private int personStatus;//1：个人，2:店铺
    private int[] order_status;
    private String[] tab_status;
    private LinearLayout tabsContainer;

    private TextView tv_tab_red1;
    private TextView tv_tab_red2;
    private int orderStatus;//买家使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first because initFragments and the title text below both branch on it.
        personStatus = getIntent().getIntExtra("person_status", -1);
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        vp_trades = (ViewPager) findViewById(R.id.vp_trades);
        // A limit of 5 on each side keeps all five order pages alive while switching tabs.
        vp_trades.setOffscreenPageLimit(5);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tv_tab_red1 = (TextView) findViewById(R.id.tv_tab_red1);
        tv_tab_red2 = (TextView) findViewById(R.id.tv_tab_red2);
        tabs.setTypeface(null, Typeface.NORMAL);
        initFragments();
        vp_trades.setCurrentItem(getIntent().getIntExtra("page_index", 0));

        TitleBar titleBar = getTitleBar();
        if (personStatus == 2) {
            titleBar.setTitleText("店铺订单", com.dordeno.tschat.R.color.text_333);
        } else {
            titleBar.setTitleText("我的订单", com.dordeno.tschat.R.color.text_333);
        }
        titleBar.setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(ActivityOrderLists.this, ActivityOrderSearch.class);
                // Only buyers get the isBuyer flag and the status code of the current tab; shop
                // searches start without them.
                if (personStatus == 1) {
                    searchIntent.putExtra("isBuyer", true);
                    searchIntent.putExtra("order_status", orderStatus);
                }
                startActivity(searchIntent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the field is updated here; the tabs and title built in onCreate are not rebuilt.
        personStatus = intent.getIntExtra("person_status", -1);
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(this.getSupportFragmentManager());
        // Indexes line up with tab_status, for example tab 2 lists status 20 under its label.
        order_status = new int[]{0, 10, 20, 30, 50};
        if (personStatus == 1) {
            tab_status = new String[]{"全部", "待付款", "待发货", "待收货", "待评价"};
        } else if (personStatus == 2) {
            tab_status = new String[]{"全部", "待付款", "待发货", "已发货", "待评价"};
        }
        for (int i = 0; i < order_status.length; i++) {
            FragmentOrderLists fragment = FragmentOrderLists.newInstance(order_status[i], personStatus, null);
            tabsAdapter.addTab(tab_status[i], fragment);
        }
        vp_trades.setAdapter(tabsAdapter);
        // First child of the tab strip holds the tab labels; onPageSelected casts each child to
        // TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(vp_trades);
        tabs.setTabBackground(0);
        // Kept in a field so it can be called directly below.
        tabs.setOnPageChangeListener(tabListener = new OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // For example, selecting index 3 sets orderStatus to 30 for the next buyer search.
                orderStatus = order_status[i];
                for (int i1 = 0, len = tabsContainer.getChildCount(); i1 < len; ++i1) {
                    ((TextView) tabsContainer.getChildAt(i1)).setTextColor(getResources()
                            .getColor(i == i1 ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
                }
                // Opening tab 1 or 2 hides its badge; setTabRed shows it again only for a shop
                // with a positive count.
                if (i == 1) {
                    tv_tab_red1.setVisibility(View.GONE);
                }
                if (i == 2) {
                    tv_tab_red2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Direct call for tab 0 sets the first label colors and orderStatus before the requested
        // page is selected in onCreate.
        tabListener.onPageSelected(0);
    }

    /**
     * 设置卖家代发货和待确认的数量
     */
    public void setTabRed(final int wait_send_count, final int wait_confirm_count) {
        // Posted to the UI thread so callers on other threads can update the badge views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (personStatus == 2) {
                    tv_tab_red1.setVisibility(wait_send_count > 0 ? View.VISIBLE : View.GONE);
                    tv_tab_red2.setVisibility(wait_confirm_count > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public String getTitleCenter() {
        // Empty because the title text is set on the TitleBar in onCreate.
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }
}
