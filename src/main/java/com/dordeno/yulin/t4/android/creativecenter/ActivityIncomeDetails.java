/*
 * Shows income details as three pages in a ViewPager driven by a PagerSlidingTabStrip, with three
 * summary totals above them. onCreate binds the views and then builds the pages. Each page is a
 * FragmentIncomeDetails created with type 1, 2 or 3 and a page size of 20. Only the first page's
 * fragment reports its loaded ShouYiMingXiBean back, and those totals fill tv_chuchuang,
 * tv_small_store and tv_live. A page-change listener attached to the strip recolours the tab
 * labels and shifts the column headings for whichever page is selected.
 */
package com.dordeno.yulin.t4.android.creativecenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.ShouYiMingXiBean;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class ActivityIncomeDetails extends AppCompatActivity {

    Toolbar toolbar;
    private ImageView img_back;
    private TextView tv_chuchuang, tv_small_store, tv_live;
    private TextView tv_tab_用户, tv_tab_收益金额, tv_tab_时间;
    private FragmentIncomeDetails fragment1, fragment2, fragment3;


    private PagerSlidingTabStrip tabs;
    private ViewPager viewpager;
    private AdapterTabsPage tabsAdapter;
    private LinearLayout tabsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);

        tv_chuchuang = findViewById(R.id.tv_chuchuang);
        tv_small_store = findViewById(R.id.tv_small_store);
        tv_live = findViewById(R.id.tv_live);

        tv_tab_用户 = findViewById(R.id.tv_tab_用户);
        tv_tab_收益金额 = findViewById(R.id.tv_tab_收益金额);
        tv_tab_时间 = findViewById(R.id.tv_tab_时间);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("返回");

        viewpager = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        // The tab strip must be looked up before initFragments, which wires it to the pager and
        // reads its container.
        initFragments();
        initData();
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());

        fragment1 = FragmentIncomeDetails.newInstance(1);
        fragment1.setPAGE_SIZE(20);
        fragment1.setOnDateSuccessListener(new FragmentIncomeDetails.OnDateSuccessListener() {
            @Override
            public void onSuccess(ShouYiMingXiBean shouYiMingXiBean) {
                // The null check keeps the totals already shown when a response yields no data
                // object.
                if (shouYiMingXiBean != null) {
                    tv_chuchuang.setText(shouYiMingXiBean.getWindow_profit_format());
                    tv_small_store.setText(shouYiMingXiBean.getStore_profit_format());
                    tv_live.setText(shouYiMingXiBean.getLive_profit_format());
                }
            }
        });
        // fragment2 and fragment3 get no listener, so the totals only change when the first page
        // loads data, including its refreshes and further pages.
        fragment2 = FragmentIncomeDetails.newInstance(2);
        fragment2.setPAGE_SIZE(20);
        fragment3 = FragmentIncomeDetails.newInstance(3);
        fragment3.setPAGE_SIZE(20);
        tabsAdapter.addTab("橱窗", fragment1);
        tabsAdapter.addTab("店铺", fragment2);
        tabsAdapter.addTab("直播", fragment3);
        viewpager.setAdapter(tabsAdapter);

        // The strip's first child holds one view per tab. onPageSelected casts each of those
        // children to TextView, so every tab in the strip has to be a text tab.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(viewpager);

        ViewPager.OnPageChangeListener unreadCountListener;

        unreadCountListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int count = tabsContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    TextView tv = (TextView) tabsContainer.getChildAt(i);
                    // The selected tab gets color_of_cursor and every other tab gets text_666. For
                    // example, selecting position 1 colours the second label and resets the first
                    // and third.
                    tv.setTextColor(getResources().getColor(position == i ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.text_666));
                }
                LinearLayout.LayoutParams lp_tab1 = (LinearLayout.LayoutParams) tv_tab_收益金额.getLayoutParams();
                LinearLayout.LayoutParams lp_tab2 = (LinearLayout.LayoutParams) tv_tab_时间.getLayoutParams();
                // Position 2 is the third tab added. On that page tv_tab_用户 is removed from the
                // layout and the two remaining headings are pushed right by 45 and 50 dp,
                // converted to pixels. Every other page shows tv_tab_用户 again and sets the margins
                // back to 10 and 16 dp.
                if (position == 2) {
                    tv_tab_用户.setVisibility(View.GONE);
                    lp_tab1.leftMargin = UnitSociax.dip2px(ActivityIncomeDetails.this, 45);
                    lp_tab2.leftMargin = UnitSociax.dip2px(ActivityIncomeDetails.this, 50);
                } else {
                    tv_tab_用户.setVisibility(View.VISIBLE);
                    lp_tab1.leftMargin = UnitSociax.dip2px(ActivityIncomeDetails.this, 10);
                    lp_tab2.leftMargin = UnitSociax.dip2px(ActivityIncomeDetails.this, 16);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Called by hand once so the first tab is highlighted and the headings are laid out for
        // page 0 before any page change happens.
        unreadCountListener.onPageSelected(0);
        tabs.setOnPageChangeListener(unreadCountListener);

    }


    private void initData() {

    }


}
