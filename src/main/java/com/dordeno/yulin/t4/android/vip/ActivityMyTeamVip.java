/*
 * Shows the user's team as three swipeable tabs. Each tab is a FragmentMyTeamVip built with a
 * different type number, 1 to 3. The tab strip is bound to the ViewPager, and a page-change
 * listener colours the selected tab's text differently from the others. That listener is called
 * once by hand so the first tab is coloured before any swipe. The title's right button opens a
 * wallet popup dialog.
 */
package com.dordeno.yulin.t4.android.vip;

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
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowMyWalletDialog;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

/**
 * 我的团队
 */
public class ActivityMyTeamVip extends ThinksnsAbscractActivity {

    private ViewPager vp_follow;
    /**
     * Each fragment is created once here and held for the activity's lifetime; the type passed to
     * newInstance decides which group it lists.
     */
    private FragmentMyTeamVip fragment1, fragment2, fragment3;
    private AdapterTabsPage tabsAdapter;
    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vp_follow = (ViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);

        initFragments();
    }


    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        fragment1 = FragmentMyTeamVip.newInstance(1);//普通用户
        fragment2 = FragmentMyTeamVip.newInstance(2);//会员
        fragment3 = FragmentMyTeamVip.newInstance(3); //间接会员

        // The order of addTab sets the tab positions 0, 1 and 2, which onPageSelected matches
        // against the strip's child index.
        tabsAdapter.addTab("普通用户", fragment1)
                .addTab("会员用户", fragment2)
                .addTab("间接会员", fragment3);

        vp_follow.setAdapter(tabsAdapter);

        // The strip's first child holds one view per tab. The listener reads its child count each
        // time it runs, so tabs added by setViewPager are included.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(vp_follow);
        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Walks every tab and gives the one at the selected position the cursor colour and
                // the rest the grey text colour, so exactly one tab stands out.
                int currentSelect = position; //当前选中的page
                int tabCount = tabsContainer.getChildCount();
                for (int i = 0; i < tabCount; i++) {
                    View tab = tabsContainer.getChildAt(i);
                    // Each tab view must be a TextView, or this cast throws ClassCastException.
                    TextView tv_tab = (TextView) tab;
                    if (currentSelect == i) {
                        tv_tab.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    } else {
                        tv_tab.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        // A page listener fires only on a change, so the initially shown page 0 is coloured by
        // calling it directly after the tabs exist.
        mPageChangeListener.onPageSelected(0);
        tabs.setOnPageChangeListener(mPageChangeListener);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, R.drawable.icon_question_mark);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds and shows a new dialog; 3 is passed through to that dialog
                // unchanged.
                final PopupWindowMyWalletDialog dialog = new PopupWindowMyWalletDialog(ActivityMyTeamVip.this, 3);
                dialog.show();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "我的团队";
    }

    @Override
    public boolean titleShowLine() {
        return false;
    }
}
