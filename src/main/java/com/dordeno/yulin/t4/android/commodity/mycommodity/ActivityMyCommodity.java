/*
 * Shows the user's own listed goods in two swipeable tabs, one backed by FragmentSelling and one
 * by FragmentUnderCarriage, with a PagerSlidingTabStrip bound to the ViewPager. Selecting a page
 * recolors the tab labels so the chosen one stands out. The title bar's right button starts a
 * publishing permission flow with request code 111. onActivityResult hands the returned data to
 * the commodity-creation photo step only when that same code comes back with RESULT_OK.
 */
package com.dordeno.yulin.t4.android.commodity.mycommodity;

import android.app.Activity;
import android.content.Intent;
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
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;

/**
 * 我发布的商品
 *
 */
public class ActivityMyCommodity extends ThinksnsAbscractActivity {

    private PagerSlidingTabStrip tabs;

    private LinearLayout tabsContainer;

    private AdapterTabsPage tabsAdapter;

    private ViewPager vp_trades;
    private TextView tv_warn;

    @Override
    protected int getLayoutId() {
        // Layouts and view ids come from the com.dordeno.yulin.android R class. The drawables and
        // colors below come from com.dordeno.tschat R, so each name must exist in the class it is
        // read from.
        return com.dordeno.yulin.android.R.layout.activity_my_trade;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "发布");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 111 here must match the check in onActivityResult, otherwise
                // the returned data never reaches getPhotosForCreateCommodity.
                UnitSociax.publishFishGoodsPermission(ActivityMyCommodity.this, smallDialog, 111);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_warn = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_warn);
        vp_trades = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.vp_trades);
        tabs = (PagerSlidingTabStrip) findViewById(com.dordeno.yulin.android.R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        PublicMethodUtil.viewSetLocalTextAndShow(tv_warn,"linjie_service_txt", "String");
        // initFragments must run after the tabs lookup above, since it binds the strip to the
        // pager and reads the strip's first child.
        initFragments();
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());

        FragmentSelling sellingFragment = new FragmentSelling();
        FragmentUnderCarriage tFUnderCarriage = new FragmentUnderCarriage();

        // Tab order fixes the page indexes: 0 is the selling list and 1 the taken-down list, and
        // switchTabColor compares these indexes against child positions.
        tabsAdapter.addTab("出售中", sellingFragment).addTab("已下架", tFUnderCarriage);
        vp_trades.setAdapter(tabsAdapter);
        // Child 0 of the strip is the container holding one label per tab, and switchTabColor
        // walks its children.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(vp_trades);

        // Only onPageSelected does work; the scroll callbacks are ignored, so colors change only
        // when the selected page changes.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switchTabColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each label gets the cursor color if its index equals the selected position and the grey text
     * color otherwise; for example, position 1 colors child 1 with color_of_cursor and child 0
     * with text_666. Every child must be a TextView or the cast throws.
     */
    private void switchTabColor(int position) {
        int cCount = tabsContainer.getChildCount();
        for (int i = 0; i < cCount; i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(position == i ? R.color.color_of_cursor : R.color.text_666));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are required, so a cancelled pick or a different request code leaves the
        // screen unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            UnitSociax.getPhotosForCreateCommodity(data, this);
        }
    }

    @Override
    public String getTitleCenter() {
        return "我发布的";
    }

}
