/*
 * Builds the auction home screen: a scrollable header with an ad banner and a category grid sits
 * above three tabbed lists of auction goods, each a FragmentAucGoodsList created with 1, 2 or 3.
 * onCreate registers the activity on EventBus and wires the views, while the header content
 * arrives later through initSlide. Tab selection sets both the tab text colors and the fragment
 * the header scrolls with. Pull-to-refresh is handed to the current tab's fragment, and
 * setRefreshingFalse ends the spinner and the loading layout.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionHome;
import com.dordeno.yulin.t4.adapter.AdapterNeighborCategory;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAuctionHome extends ThinksnsAbscractActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.scrollableLayout)
    HeaderViewPager mHeaderViewPager;
    @BindView(R.id.fc_ads)
    com.dordeno.yulin.t4.android.function.FunctionAdvertise fc_ads;
    @BindView(R.id.card_ads)
    CardView card_ads;
    @BindView(R.id.gv_auction_category)
    GridView gv_auction_category;
    @BindView(R.id.tv_search_aucgoods)
    TextView tv_search_aucgoods;
    @BindView(R.id.tabs_auction)
    PagerSlidingTabStrip tabs_auction;
    @BindView(R.id.vp_auction)
    ViewPager vp_auction;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipe_layout;
    @BindView(R.id.empty_layout_auction)
    EmptyLayout empty_layout;

    /**
     * Category entries for the grid. initSlide replaces its contents in place, and the grid's
     * click handler reads from the same list.
     */
    private List<ModelAds> catLists = new ArrayList<>();
    /**
     * Holds the three tab fragments in order. onPageSelected, the header scroll listener and
     * onRefresh all look up the current fragment through it by ViewPager position.
     */
    private AdapterTabsPage tabsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_home;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Registration lets initSlide receive AuctionHome events, and onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {

//      设置刷新风格
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        tv_search_aucgoods.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_my_auction).setOnClickListener(this);
        tabs_auction.setTypeface(null, Typeface.NORMAL);
        tabs_auction.setTabBackground(0);
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        // Each argument equals the tab position plus one, which is the same value onRefresh passes
        // to refreshAuctionHome.
        FragmentAucGoodsList fragmentAucGoodsList1 = FragmentAucGoodsList.newInstance(1);
        FragmentAucGoodsList fragmentAucGoodsList2 = FragmentAucGoodsList.newInstance(2);
        FragmentAucGoodsList fragmentAucGoodsList3 = FragmentAucGoodsList.newInstance(3);
        tabsAdapter.addTab("进行中", fragmentAucGoodsList1)
                .addTab("即将结束", fragmentAucGoodsList2)
                .addTab("预展中", fragmentAucGoodsList3);
        vp_auction.setAdapter(tabsAdapter);
        tabs_auction.setViewPager(vp_auction);
        // The strip's first child holds the tab views, and onPageSelected casts each of them to
        // TextView.
        final LinearLayout tabsContainer = (LinearLayout) tabs_auction.getChildAt(0);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The header scrolls together with the selected tab's list, so every tab fragment
                // must be a HeaderViewPagerFragment or this cast throws.
                mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(position));
                // The selected tab gets bg_text_blue and every other tab gets text_666. For
                // example, selecting position 2 turns tabs 0 and 1 gray and tab 2 blue.
                for (int i = 0, j = tabsContainer.getChildCount(); i < j; i++) {
                    ((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(position == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // This is called by hand because ViewPager does not report its initial page. Without it,
        // the first tab would start uncolored and the header would have no container set from
        // here.
        listener.onPageSelected(0);
        tabs_auction.setOnPageChangeListener(listener);
        mHeaderViewPager.setCurrentScrollableContainer(fragmentAucGoodsList1);
        mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Pull-to-refresh is enabled only while the header is scrolled fully back
                // (currentY 0 or less), so the swipe does not compete with header scrolling. Each
                // scroll event also returns the current tab's list to its first item.
                swipe_layout.setEnabled(currentY <= 0);
                ((FragmentAucGoodsList) (tabsAdapter.getFragmentAtPosition(vp_auction.getCurrentItem()))).getScrollableView().scrollToPosition(0);
            }
        });

        // The spinner scales in and moves from 20 px above the top to 80 px below it.
        swipe_layout.setProgressViewOffset(true, -20, 80);
        swipe_layout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        swipe_layout.setOnRefreshListener(this);
        swipe_layout.setOnRefreshListener(this);

        gv_auction_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The analytics value is the cell position with n in front, so the third cell
                // sends n2.
                SDKUtil.UMengSingleProperty(ActivityAuctionHome.this, "auction_classify_n", "n" + position);
                // The entry is taken from catLists by the item id the adapter reports for the
                // clicked cell, cast to int.
                UnitSociax.adsAndNotificationJump(catLists.get((int) id), null, ActivityAuctionHome.this);
            }
        });
    }

    /**
     * Runs on the main thread for each AuctionHome posted to the default bus, so it can run more
     * than once. Each run rebuilds the banner and the grid from that event alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initSlide(AuctionHome auctionHome) {
        mHeaderViewPager.setVisibility(View.VISIBLE);
//        广告
        if (!NullUtil.isListEmpty(auctionHome.getSlide_lists())) {
            for (ModelAds modelAds : auctionHome.getSlide_lists()) {
                modelAds.setFrom(10);
            }
            ListData listData = new ListData();
            listData.addAll(auctionHome.getSlide_lists());
            fc_ads.initAds(listData);
            card_ads.setVisibility(View.VISIBLE);
        } else {
            card_ads.setVisibility(View.GONE);
        }
//        拍卖分类
        if (!NullUtil.isListEmpty(auctionHome.getSlide_lists_1())) {
            // Clearing before adding makes a repeat event replace the categories instead of
            // appending to them. A new adapter is then set over the same list.
            catLists.clear();
            catLists.addAll(auctionHome.getSlide_lists_1());
            AdapterNeighborCategory adapterNeighborCategory = new AdapterNeighborCategory(this, catLists);
            gv_auction_category.setAdapter(adapterNeighborCategory);
            gv_auction_category.setVisibility(View.VISIBLE);
        } else {
            gv_auction_category.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //            返回
            case R.id.iv_back:
                finish();
                break;
            //            我的竞拍
            case R.id.iv_my_auction:
                SDKUtil.UMengClick(this, "auction_my");
                // A user who is not logged in is sent to the login screen instead of the auction
                // list.
                if (Thinksns.isLogin())
                    startActivity(new Intent(this, ActivityBuyerAuctionList.class));
                else
                    startActivity(new Intent(this, ActivityLogin.class));
                break;
            //            搜索拍品
            case R.id.tv_search_aucgoods:
                startActivity(new Intent(this, ActivityAucGoodsSearch.class));
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep the destroyed activity and still deliver events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Only the visible tab reloads, and it receives its one-based index, so refreshing on the
        // second tab calls refreshAuctionHome(2).
        if (tabsAdapter != null && vp_auction != null)
            ((FragmentAucGoodsList) tabsAdapter.getFragmentAtPosition(vp_auction.getCurrentItem())).refreshAuctionHome(vp_auction.getCurrentItem() + 1);
    }

    /**
     * Stops the swipe spinner and hides the loading layout shown since initView. The null checks
     * let it run even after the bound fields have been cleared.
     */
    public void setRefreshingFalse() {
        if (swipe_layout != null)
            swipe_layout.setRefreshing(false);
        if (empty_layout != null)
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }
}
