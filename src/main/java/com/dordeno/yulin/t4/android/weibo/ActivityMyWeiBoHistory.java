/*
 * Shows the user's history in three swipeable tabs of browsed, liked and commented posts, each a
 * fragment loading 20 items per page. onCreate binds the pager and tab strip, then initFragments
 * builds the tab adapter and a listener that recolors the tab labels whenever the selected page
 * changes.
 */
package com.dordeno.yulin.t4.android.weibo;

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

public class ActivityMyWeiBoHistory extends ThinksnsAbscractActivity {

    private AdapterTabsPage tabsAdapter;
    private FragmentMyWeiBoHistory fragment1;
    private FragmentMyDiggWeiBoHistory fragment2;
    private FragmentUserCommentListNew fragment3;
    private ViewPager vp_follow;
    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Requests dark status bar text through ImmersionBar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        vp_follow = (ViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        initFragments();
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        fragment1 = FragmentMyWeiBoHistory.newInstance();
        fragment1.setPAGE_SIZE(20);
        fragment2 = FragmentMyDiggWeiBoHistory.newInstance();
        fragment2.setPAGE_SIZE(20);
        fragment3 = FragmentUserCommentListNew.newInstance();
        fragment3.setPAGE_SIZE(20);
        tabsAdapter.addTab("浏览", fragment1).addTab("点赞", fragment2).addTab("评论", fragment3);

        vp_follow.setAdapter(tabsAdapter);
        // ViewPager raises limits below 1 to 1, so one neighbouring page on each side stays
        // loaded.
        vp_follow.setOffscreenPageLimit(0);
        // The strip's first child is taken as the row of tab labels; onPageSelected casts each of
        // its children to TextView, so every tab must be a TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(vp_follow);
        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the cursor color and all others the grey text color.
                int tabsCount = tabsContainer.getChildCount();
                for (int i = 0; i < tabsCount; i++) {
                    TextView tabTextview = (TextView) tabsContainer.getChildAt(i);
                    tabTextview.setTextColor(getResources().getColor(position == i ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.text_666));
                }
            }
        };
        // Called once by hand so the first tab is colored before any page change.
        mPageChangeListener.onPageSelected(0);
        tabs.setOnPageChangeListener(mPageChangeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_weibo_history;
    }


    @Override
    public String getTitleCenter() {
        // No centered title is shown.
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }
}
