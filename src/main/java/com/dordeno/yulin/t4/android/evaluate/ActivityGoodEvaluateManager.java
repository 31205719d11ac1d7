/*
 * Sorts the store's product reviews into two tabs, one for reviews waiting for a reply and one for
 * reviews already replied to. Each tab is a FragmentGoodEvaluate told apart only by its "type"
 * argument. onCreate uses the base class's no-title creation path, sets a dark status-bar font,
 * wires the tab strip to a pager, and installs a listener that colours the selected tab title blue
 * and the others grey. No product, store or category ids are passed to these fragments.
 */
package com.dordeno.yulin.t4.android.evaluate;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 商品评价管理
 */

public class ActivityGoodEvaluateManager extends ThinksnsAbscractActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager viewpager;
    private AdapterTabsPage tabsAdapter;
    private LinearLayout tabsContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_good_evaluate_manager;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This goes through the base class's onCreateNoTitle rather than onCreate, and this class
        // has no setCustomTitle override.
        super.onCreateNoTitle(savedInstanceState);
        // The dark status-bar font is applied after the screen is created and before the views are
        // looked up.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initFragments();
    }

    private void initView() {
        tabs = findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        viewpager = findViewById(R.id.viewpager);
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        FragmentGoodEvaluate notreply = new FragmentGoodEvaluate();
        Bundle bundle = new Bundle();
        bundle.putString("type", "wait_reply");
        notreply.setArguments(bundle);

        FragmentGoodEvaluate replyed = new FragmentGoodEvaluate();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "replied");
        replyed.setArguments(bundle1);
        // In addTab order, "wait_reply" becomes page 0 and "replied" becomes page 1.
        tabsAdapter.addTab("待回复", notreply);
        tabsAdapter.addTab("已回复", replyed);


        viewpager.setAdapter(tabsAdapter);
        // The strip's first child is taken as the row of tab titles that the listener recolours.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(viewpager);

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                int tabCount = tabsContainer.getChildCount();
                for (int i = 0; i < tabCount; i++) {
                    TextView tab = (TextView) tabsContainer.getChildAt(i);
                    if (position == i) {
                        // Colours come from com.dordeno.tschat.R, but the layout and view ids come
                        // from com.dordeno.yulin.android.R.
                        tab.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    } else {
                        tab.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        };
        // This is invoked once directly because the pager reports no selection for its starting
        // page, so page 0 begins highlighted.
        pageListener.onPageSelected(0);
        tabs.setOnPageChangeListener(pageListener);
    }

    @Override
    protected int getTitleRes() {
        // Gives the base class the title_bar view id from the tschat resources, while the layout
        // and tab ids come from the yulin resources.
        return com.dordeno.tschat.R.id.title_bar;
    }
}
