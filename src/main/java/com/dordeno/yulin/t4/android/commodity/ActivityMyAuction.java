/*
 * Hosts two auction-trade fragments in a ViewPager, with two TextView tabs whose styling stays in
 * step with the current page. Tapping a tab restyles the tabs through changeTab and moves the
 * pager. Swiping fires onPageSelected, which restyles through the same method. A top spacer is
 * sized to the status bar height so content starts below the immersive status bar.
 */
package com.dordeno.yulin.t4.android.commodity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.gyf.barlibrary.ImmersionBar;

public class ActivityMyAuction extends ThinksnsAbscractActivity {

    private TextView tv_shop, tv_live;
    private ViewPager vp_trades;
    private AdapterTabsPage adapterTabsPage;
    private ImageView iv_back;
    private View topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.20f).init();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        // The spacer height is set directly on its existing layout params before the first layout
        // pass.
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_live = (TextView) findViewById(R.id.tv_live);

        vp_trades = (ViewPager) findViewById(R.id.vp_trades);

        adapterTabsPage = new AdapterTabsPage(getSupportFragmentManager());
        // The order of addTab fixes the indices: page 0 pairs with tv_shop and page 1 with
        // tv_live. Titles are empty because the tabs are separate TextViews.
        adapterTabsPage.addTab("", new FragmentShopAuctionTrade());
        adapterTabsPage.addTab("", new FragmentMyAuctionTrade());

        vp_trades.setAdapter(adapterTabsPage);
    }

    private void initListener() {
        vp_trades.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changeTab runs before setCurrentItem. If the page actually changes,
                // onPageSelected calls it again with the same position, so the same styles are
                // applied twice.
                changeTab(1);
                vp_trades.setCurrentItem(1);
            }
        });
        tv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
                vp_trades.setCurrentItem(0);
            }
        });
    }

    /**
     * Only positions 0 and 1 are handled. Nothing calls this at start-up, so the initial tab look
     * comes from the layout.
     */
    private void changeTab(int clickPosition) {
        switch (clickPosition) {
            case 0:
                tv_shop.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_shop.setBackground(getResources().getDrawable(R.drawable.bg_tab_item_39a1fb));
                tv_shop.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_live.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                tv_live.setBackground(null);
                tv_live.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                tv_shop.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                tv_shop.setBackground(null);
                tv_shop.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_live.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_live.setBackground(getResources().getDrawable(R.drawable.bg_tab_item_39a1fb));
                tv_live.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    private void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_auction;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
