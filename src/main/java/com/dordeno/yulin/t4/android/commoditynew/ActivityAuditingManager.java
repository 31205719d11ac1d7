/*
 * Hosts two FragmentAuditingManager pages in a ViewPager, type 0 under the goods tab and type 1
 * under the auction tab, both built with the weiba_id from the launching intent. Swiping and
 * tapping a tab label both go through changeTab, which restyles the two labels; a tap also moves
 * the pager and asks that page's fragment to refresh. Each resume after the first refreshes the
 * page currently shown.
 */
package com.dordeno.yulin.t4.android.commoditynew;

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

/**
 * 描述：审核挂拍管理
 */
public class ActivityAuditingManager extends ThinksnsAbscractActivity {

    private View topBar;
    private ImageView iv_back;
    private TextView tv_goods;
    private TextView tv_auction;
    private ViewPager vp_trades;
    private AdapterTabsPage adapterTabsPage;
    /**
     * Stays true until the first onResume, which follows onCreate, so that resume skips the
     * refresh later resumes perform.
     */
    private boolean isFirstView = true;
    private int weiba_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f).
                init();
        // Defaults to 0 when the intent carries no weiba_id.
        weiba_id = getIntent().getIntExtra("weiba_id", 0);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        // The top spacer is sized to the status bar height so the header below it starts under the
        // status bar.
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        tv_auction = (TextView) findViewById(R.id.tv_auction);
        vp_trades = (ViewPager) findViewById(R.id.vp_trades);

        // Fragment + ViewPager 的adapter
        adapterTabsPage = new AdapterTabsPage(getSupportFragmentManager());
        // Page index matches the type argument: page 0 is type 0 (goods) and page 1 is type 1
        // (auction). changeTab and the tab clicks rely on this order.
        adapterTabsPage.addTab("", FragmentAuditingManager.newInstance(weiba_id, 0));
        adapterTabsPage.addTab("", FragmentAuditingManager.newInstance(weiba_id, 1));
        vp_trades.setAdapter(adapterTabsPage);
    }

    private void initListener() {
        vp_trades.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the label styling in step with swipes.
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tv_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // changeTab is called directly because onPageSelected fires only when the page
                // actually changes; tapping the tab already shown still restyles and refreshes it.
                changeTab(1);
                vp_trades.setCurrentItem(1);
                ((FragmentAuditingManager) adapterTabsPage.getItem(1)).refreshData();
            }
        });

        tv_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(0);
                vp_trades.setCurrentItem(0);
                ((FragmentAuditingManager) adapterTabsPage.getItem(0)).refreshData();
            }
        });
    }

    private void initData() {

    }

    private void changeTab(int position) {
        // Only 0 and 1 restyle: the chosen label gets white bold text on the tab background, the
        // other gray normal text with no background. Any other position leaves both labels
        // unchanged.
        switch (position) {
            case 0:
                tv_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_goods.setBackground(getResources().getDrawable(R.drawable.bg_tab_item_39a1fb));
                tv_goods.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_auction.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_auction.setBackground(null);
                tv_auction.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                tv_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_goods.setBackground(null);
                tv_goods.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_auction.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_auction.setBackground(getResources().getDrawable(R.drawable.bg_tab_item_39a1fb));
                tv_auction.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from another screen, reload the visible page.
        if (isFirstView) {
            isFirstView = false;
        } else {
            ((FragmentAuditingManager) adapterTabsPage.getItem(vp_trades.getCurrentItem())).refreshData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auditing_manager;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
