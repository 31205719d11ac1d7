/*
 * Shows a brand archive page: a ViewPager with one tab holding the growth-record ranking fragment
 * for the weiba_id from the launching Intent. The tab strip is hidden, but its page listener still
 * colours the selected tab's text. That listener runs once by hand for page 0, so the starting
 * colours are set before any swipe.
 */
package com.dordeno.yulin.t4.android.record;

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
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 品牌档案页
 */
public class ActivityBrandRecordList extends ThinksnsAbscractActivity {

    private ViewPager vp_brand;
    private PagerSlidingTabStrip tabs;
    private AdapterTabsPage tabsAdapter;
    private FragmentRecordTrend fragmentRecordTrend;
    private FragmentRecordRank fragmentRecordRank;

    private LinearLayout tabsContainer;
    private ViewPager.OnPageChangeListener tabListener;

    /**
     * Read from the Intent with a default of 0 and passed unchanged to the fragment factories.
     */
    private int weiba_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the no-title variant of onCreate and then asks ImmersionBar for a dark status-bar
        // font.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        weiba_id = getIntent().getIntExtra("weiba_id", 0);
        initView();
    }

    private void initView() {
        vp_brand = (ViewPager) findViewById(R.id.viewpager);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        // Hidden because the adapter gets only one tab.
        tabs.setVisibility(View.GONE);

        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());

        fragmentRecordTrend = FragmentRecordTrend.newInstance(weiba_id);
        fragmentRecordRank = FragmentRecordRank.newInstance(weiba_id, 0);

        // Only the rank fragment, created with weiba_id and a second argument of 0, is added as a
        // page.
        tabsAdapter.addTab("成长记录榜", fragmentRecordRank);
        vp_brand.setOffscreenPageLimit(2);//  预加载
        vp_brand.setAdapter(tabsAdapter);
        // The strip is given the pager before its first child is read, so tabsContainer holds the
        // tab views built from the adapter.
        tabs.setViewPager(vp_brand);
        //  标签文字颜色
        tabsContainer = (LinearLayout) tabs.getChildAt(0);

        tabListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //  取出所有滑动控件children，并将position对应索引颜色设置为选中色，其他设置为未选中色
                int tabCount = tabsContainer.getChildCount();
                // Every child is cast to TextView; the one at the selected index becomes blue and
                // all others grey, e.g. selecting 0 leaves a single blue tab.
                for (int i = 0; i < tabCount; i++) {
                    TextView child = (TextView) tabsContainer.getChildAt(i);
                    if (position == i) {
                        child.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    } else {
                        child.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Called by hand because registering the listener does not report the page that is already
        // shown.
        tabListener.onPageSelected(0);
        tabs.setOnPageChangeListener(tabListener);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_recordlist;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "品牌档案";
    }
}
