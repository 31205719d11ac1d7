/*
 * Shows a two-tab pager of coupon lists, one CouponListFragment per tab, plus a rules popup opened
 * from the title bar's right text. initView builds the fragments, adds them to mFragments and to
 * the adapter in the same order, binds the pager and tab strip, and then calls the page listener
 * directly for page 0 so the first tab starts highlighted. The page listener recolors every tab
 * label and, for pages after the first, tells the fragment at that position that it was selected.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPageSpecial;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.tencentchatim.utils.ScreenUtil;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * 历史优惠券
 */
public class HistoryCouponActivity extends ThinksnsAbscractActivity {

    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;
    private ViewPager viewpager;
    private AdapterTabsPageSpecial adapter;
    /**
     * Fragments in tab order. onPageSelected looks them up by page index, so this list and the
     * adapter's tabs must be filled in the same order.
     */
    private List<CouponListFragment> mFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views first, then listeners that use getTitleBar(), then data. The page-change field is
        // assigned at construction, so it is already set when initView uses it.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side alive, so with only two tabs both fragments stay attached.
        viewpager.setOffscreenPageLimit(1);
        adapter = new AdapterTabsPageSpecial(getSupportFragmentManager());

        // Tab 0 gets the fragment built with 4 and tab 1 the one built with 5. The numbers are
        // passed straight to CouponListFragment.
        CouponListFragment fragment = CouponListFragment.newInstance(4);
        mFragments.add(fragment);
        CouponListFragment fragment2 = CouponListFragment.newInstance(5);
        mFragments.add(fragment2);
        adapter.addTab("已使用", fragment);
        adapter.addTab("已过期", fragment2);
        viewpager.setAdapter(adapter);
        tabs.setViewPager(viewpager);
        // Read after setViewPager, so the strip already holds one label per tab. switchTabColor
        // casts each child of this container to TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setOnPageChangeListener(onPageChangeListener);
        // The listener is invoked directly so the first tab is colored as selected from the start.
        // With index 0 it only recolors.
        onPageChangeListener.onPageSelected(0);
    }

    private void initListener() {
        getTitleBar().setRightTextOnClickListener(
                new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        QuickPopupBuilder.with(HistoryCouponActivity.this)
                                .contentView(R.layout.dialog_coupon_rule)
                                .width(ScreenUtil.getScreenWidth(HistoryCouponActivity.this))
                                .config(new QuickPopupConfig()
                                        .offsetX(0)
                                        .offsetY(0)
                                        .gravity(Gravity.BOTTOM)
                                        .withShowAnimation(AnimationUtils.getShowAnimation())
                                        .withDismissAnimation(AnimationUtils.getDismissAnimation())
                                        .withClick(R.id.close, new View.OnClickListener() {
                                            // The body is empty, so tapping R.id.close does
                                            // nothing beyond what the true flag passed to
                                            // withClick makes the popup do.
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }, true))
                                .show();
                    }
                });
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {

            switchTabColor(index);
            // Index 0 is skipped, so only the second tab's fragment is told of selection. For
            // example, index 1 calls onTabSelected on the fragment built with 5.
            if (index > 0) {
                CouponListFragment fragment = mFragments.get(index);
                fragment.onTabSelected();
            }
        }
    };

    private void switchTabColor(int index) {
        // The child count is read on each call. The label at the selected index gets bg_text_blue
        // and every other label gets text_333.
        for (int i = 0, j = tabsContainer.getChildCount(); i < j; i++) {
            TextView textView = (TextView) tabsContainer.getChildAt(i);
            textView.setTextColor(getResources().getColor(index == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_333));
        }
    }

    private void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_coupon;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }


    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }
}
