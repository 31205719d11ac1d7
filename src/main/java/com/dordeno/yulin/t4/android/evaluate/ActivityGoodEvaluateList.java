/*
 * Shows the reviews of one product in two swipeable tabs. Both tabs are FragmentGoodEvaluate
 * instances, told apart by a "type" argument. onCreate reads the product, store and category ids
 * from the launching intent, finds the tab strip and pager, and builds one fragment per tab with
 * those ids in its arguments. A page-change listener colours the selected tab title blue and the
 * others grey, and it is also called once by hand for page 0 at start.
 */
package com.dordeno.yulin.t4.android.evaluate;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

/**
 * 商品评价列表
 */

public class ActivityGoodEvaluateList extends ThinksnsAbscractActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager viewpager;

    private AdapterTabsPage tabsAdapter;
    /**
     * When an extra is missing, its id stays at 0 and is passed on to both fragments as it is.
     */
    private int goods_commonid;
    private int store_id;
    private int cat_id_1;
    private LinearLayout tabsContainer;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, ActivityGoodEvaluateList.this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "商品评价";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the ids are already set before any of the
        // base class's setup runs. initView comes after it because it looks views up by id.
        initIntent();
        super.onCreate(savedInstanceState);
        initView();
        initFragments();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            goods_commonid = intent.getIntExtra("goods_commonid", 0);
            store_id = intent.getIntExtra("store_id", 0);
            cat_id_1 = intent.getIntExtra("cat_id_1", 0);
        }
    }

    private void initView() {
        tabs = findViewById(com.dordeno.yulin.android.R.id.tabs);
        viewpager = findViewById(com.dordeno.yulin.android.R.id.viewpager);

        tabs.setTabBackground(0);
        tabs.setTypeface(null, Typeface.NORMAL);
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        FragmentGoodEvaluate relate = new FragmentGoodEvaluate();
        Bundle bundle = new Bundle();
        bundle.putString("type", "relate");
        bundle.putInt("goods_commonid", goods_commonid);
        bundle.putInt("store_id", store_id);
        bundle.putInt("cat_id_1", cat_id_1);
        relate.setArguments(bundle);

        FragmentGoodEvaluate only = new FragmentGoodEvaluate();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "only");
        bundle1.putInt("goods_commonid", goods_commonid);
        bundle1.putInt("store_id", store_id);
        bundle1.putInt("cat_id_1", cat_id_1);
        only.setArguments(bundle1);
        // Tab order follows addTab order, so "only" is page 0 and "relate" is page 1, even though
        // "relate" was built first.
        tabsAdapter.addTab("仅该商品", only);
        tabsAdapter.addTab("相关评价", relate);


        viewpager.setAdapter(tabsAdapter);
        // The strip's first child is taken as the row that holds the tab titles, and
        // switchTabColor walks that row's children.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(viewpager);

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switchTabColor(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        };
        // This call is made by hand because the pager reports no selection for its starting page,
        // so without it no title would start highlighted.
        pageListener.onPageSelected(0);
        tabs.setOnPageChangeListener(pageListener);
    }


    /**
     * 根据position改变标签颜色
     */
    private void switchTabColor(int position) {
        // Each child of the container is cast to TextView, and child index i is matched to pager
        // position i. For example, position 1 turns the second title blue and the first one grey.
        int tabCount = tabsContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if (position == i) {
                tab.setTextColor(getResources().getColor(R.color.bg_text_blue));
            } else {
                tab.setTextColor(getResources().getColor(R.color.text_666));
            }
        }
    }

}
