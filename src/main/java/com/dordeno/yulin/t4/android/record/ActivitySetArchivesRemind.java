/*
 * Shows a tabbed pager of reminder settings for one archive, built from the archive_id and
 * content_category_id string extras. For category 103 only the custom-reminder page (tab_id 2) is
 * added and the tab strip is hidden. For any other category a recommended-reminder page (tab_id 1)
 * comes first and the strip is visible. Each page reports completion through
 * OnDataCallBackListener, which makes this activity return RESULT_OK and finish. Selecting a page
 * recolors the tab labels through switchTabColor.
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
import com.dordeno.yulin.t4.adapter.AdapterTabsPageSpecial;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ActivitySetArchivesRemind extends ThinksnsAbscractActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager vp_remind;
    /**
     * Holds every page created in initView, in tab order. It is only filled, because the pager
     * takes its pages from adapter.
     */
    private List<FragmentSetArchivesremind> mFragments = new ArrayList<FragmentSetArchivesremind>();
    private FragmentSetArchivesremind f1;
    private FragmentSetArchivesremind f2;
    private String archive_id;
    private String content_category_id;
    private AdapterTabsPageSpecial adapter;
    private LinearLayout tabsContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        archive_id = getIntent().getStringExtra("archive_id");
        content_category_id = getIntent().getStringExtra("content_category_id");
        initView();
    }

    private void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTabBackground(0);
        tabs.setTypeface(null, Typeface.NORMAL);
        vp_remind = (ViewPager) findViewById(R.id.viewpager);
        // There are at most two pages, so a limit of 1 keeps both alive when the user switches
        // tabs.
        vp_remind.setOffscreenPageLimit(1);
        adapter = new AdapterTabsPageSpecial(getSupportFragmentManager());
        // The comparison is by string, so the id must arrive as the exact text 103 to get the
        // single-page layout.
        if(!content_category_id.equals("103")){
            //添加推荐提醒的fragment
            f1 = new FragmentSetArchivesremind();
            Bundle b1 = new Bundle();
            b1.putInt("tab_id",1);
            b1.putString("archive_id",archive_id);
            b1.putString("content_category_id",content_category_id);
            f1.setArguments(b1);
            mFragments.add(f1);
            f1.setOnDataCallBackListener(new FragmentSetArchivesremind.OnDataCallBackListener() {
                @Override
                public void onDataCallBack() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            adapter.addTab("推荐提醒", f1);
            tabs.setVisibility(View.VISIBLE);
        }else{
            tabs.setVisibility(View.GONE);
        }
        //添加自定义推送的fragment
        f2 = new FragmentSetArchivesremind();
        // Both fragments get the same archive and category ids and differ only in tab_id.
        Bundle b2 = new Bundle();
        b2.putInt("tab_id",2);
        b2.putString("archive_id",archive_id);
        b2.putString("content_category_id",content_category_id);
        f2.setArguments(b2);
        mFragments.add(f2);
        f2.setOnDataCallBackListener(new FragmentSetArchivesremind.OnDataCallBackListener() {
            @Override
            public void onDataCallBack() {
                setResult(RESULT_OK);
                finish();
            }
        });
        adapter.addTab("自定提醒", f2);
        vp_remind.setAdapter(adapter);
        tabs.setViewPager(vp_remind);
        // The labels are read as children of the strip's first child, and switchTabColor casts
        // each one to TextView, so the coloring depends on that layout.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setOnPageChangeListener(onPageChangeListener);
        // Called by hand so the first tab starts highlighted, because the listener is attached
        // after the pager already shows page 0.
        onPageChangeListener.onPageSelected(0);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "添加提醒";
    }


    /**
     * Colors the label at index checkedId blue and every other label grey. For example, checkedId
     * 1 with two tabs leaves index 0 grey and turns index 1 blue. The indices match pager
     * positions because labels are added in tab order.
     */
    private void switchTabColor(int checkedId) {
        int childCount = tabsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView child = (TextView) tabsContainer.getChildAt(i);
            child.setTextColor(getResources().getColor(checkedId == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
        }
    }

    /**
     * Only page selection matters here, so the scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            switchTabColor(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
}
