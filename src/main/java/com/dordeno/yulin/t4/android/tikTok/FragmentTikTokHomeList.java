/*
 * Hosts a single "短视频" tab holding FragmentTiktokHome, inside a HeaderViewPager with a sliding tab
 * strip. initView finds the views and shows a loading state, then initFragments hides it and
 * builds the adapter, the tabs and a page listener. The listener colours the tab titles and tells
 * the header pager which child drives scrolling. scrollToTopAndRefresh resets the header scroll
 * and forwards the refresh to the current child page.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.LogUtil;

public class FragmentTikTokHomeList extends FragmentSociax {
    private EmptyLayout empty_layout;
    /**
     * The only child page; it is created in initFragments.
     */
    FragmentTiktokHome fragment;

    /**
     * Stores both ids in the argument bundle. initIntentData only calls getArguments and reads
     * neither id.
     */
    public static FragmentTikTokHomeList newInstance(int weiba_id, int column_id) {
        Bundle args = new Bundle();
        args.putInt("weiba_id", weiba_id);
        args.putInt("column_id", column_id);
        FragmentTikTokHomeList fragmentRecommend = new FragmentTikTokHomeList();
        fragmentRecommend.setArguments(args);
        return fragmentRecommend;
    }

    @Override
    public void initIntentData() {
        getArguments();
    }

    @Override
    public void initView() {
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout_yuquan);
        // This loading state is replaced within the same initView call, because initFragments sets
        // HIDE_LAYOUT.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mHeaderViewPager = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_weibo);
        isInit = true;
        isCanLoadData();
        initFragments();
    }

    private ViewPager mViewPager;
    private PagerSlidingTabStrip tabs;
    private AdapterTabsPage tabsAdapter;
    private LinearLayout tabsContainer;

    private void initFragments() {
        empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        // Uses the child fragment manager so the page fragments are owned by this fragment.
        tabsAdapter = new AdapterTabsPage(getChildFragmentManager());
        fragment = FragmentTiktokHome.newInstance();
        tabsAdapter.addTab("短视频", fragment);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(tabsAdapter);
        // onPageSelected reads the tab title views from this container and casts each child to
        // TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(mViewPager);
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Gives the selected tab color_of_cursor and every other tab text_666. With the
                // single tab, position 0 gets color_of_cursor.
                int tabCount = tabsContainer.getChildCount(); /// for the tabbar
                for (int i = 0; i < tabCount; i++) {
                    TextView tab_title = (TextView) tabsContainer.getChildAt(i);
                    tab_title.setTextColor(getResources().getColor(
                            position == i ? com.dordeno.tschat.R.color.color_of_cursor
                                    : com.dordeno.tschat.R.color.text_666));
                }
                // The adapter's fragment must be a HeaderViewPagerFragment. It becomes the
                // container the header pager scrolls together with.
                mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Applies the page-0 selection state directly, before any swipe happens.
        onPageChangeListener.onPageSelected(0);
        tabs.setOnPageChangeListener(onPageChangeListener);
        mHeaderViewPager.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(0));
        mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Returns early while the public isNetworkError flag is true; otherwise it only
                // logs the scroll offset.
                if (isNetworkError) {
                    return;
                }
                LogUtil.print("currentY = " + currentY);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    public void toRefresh() {

    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    private HeaderViewPager mHeaderViewPager;
    /**
     * scrollToTopAndRefresh sets isRefresh to true; nothing in this class clears it.
     */
    public boolean isNetworkError, isRefresh;

    /**
     * Both null checks make this a no-op, apart from setting isRefresh, before initView and
     * initFragments have run. The page at the current item is cast to FragmentTiktokHome before
     * the call is delegated to it.
     */
    public void scrollToTopAndRefresh() {
        if (mHeaderViewPager != null) {
            mHeaderViewPager.scrollTo(0, 0);
        }
        isRefresh = true;
        if (mViewPager != null && tabsAdapter != null && tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
            FragmentTiktokHome fragmentRecommend = (FragmentTiktokHome) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
            fragmentRecommend.scrollToTopAndRefresh();
        }
    }

    /**
     * Null until initView has run.
     */
    public View getHeadViewPager() {
        return mHeaderViewPager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tiktok_home_list;
    }
}
