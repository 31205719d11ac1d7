/*
 * Shows a two-page pager with a live page at index 0 and a course page at index 1, plus two header
 * tabs whose styling follows the selected page. initView binds the views and creates the pager
 * adapter. onViewCreated then creates both child pages, attaches them and applies the first tab
 * styling. tabType is the shared selection state: onPageSelected writes it and switchTabColor
 * reads it, so tab clicks only move the pager. The live page reports through a callback whether
 * the user already has a live, which decides where the right-hand label leads.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.live.mylive.ActivityMyLive;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class FragmentLiveAndCourse extends FragmentSociax implements View.OnClickListener {
    private View view_home_bar;
    private TextView tv_live, tv_course, tv_right;
    private LinearLayout ll_live, ll_course;
    private View line_tab_live, line_tab_course;
    /**
     * Starts at TAB_LIVE to match the pager's default first page, so the first switchTabColor call
     * highlights the live tab.
     */
    private int tabType = TAB_LIVE;
    public static final int TAB_LIVE = 0;
    public static final int TAB_COURSE = 1;

    private ViewPager mViewPager;
    private AdapterTabsPage liveAndCourseAdapter;
    FragmentLiveNew fragmentLiveNew;
    FragmentCourseNew fragmentCourseNew;
    private boolean isUserHasLive;

    /**
     * Stores the given type in the arguments under the key "type".
     */
    public static FragmentLiveAndCourse newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentLiveAndCourse fragmentLiveAndCourse = new FragmentLiveAndCourse();
        fragmentLiveAndCourse.setArguments(bundle);
        return fragmentLiveAndCourse;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_home_new;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        view_home_bar = findViewById(R.id.view_home_bar);
        // The spacer is sized to the status bar height but then set to GONE, so it takes no space.
        view_home_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(mActivity)));
        view_home_bar.setVisibility(View.GONE);
        tv_live = (TextView) findViewById(R.id.tv_live);
        tv_course = (TextView) findViewById(R.id.tv_course);
        tv_right = (TextView) findViewById(R.id.tv_right);
        line_tab_live = findViewById(R.id.line_tab_live);
        line_tab_course = findViewById(R.id.line_tab_course);
        ll_course = (LinearLayout) findViewById(R.id.ll_course);
        ll_live = (LinearLayout) findViewById(R.id.ll_live);
        mViewPager = (ViewPager) findViewById(R.id.vp_live_course);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        liveAndCourseAdapter = new AdapterTabsPage(getChildFragmentManager());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentLiveNew = FragmentLiveNew.newInstance();
        // FragmentLiveNew calls this after each successful load with non-null data. The stored
        // flag drives the tv_right branch in onClick, and the label becomes "我的直播" when true and
        // "申请直播" when false.
        fragmentLiveNew.setOnCallBackDataLisener(new FragmentLiveNew.OnCallBackDataLisener() {
            @Override
            public void dataCallBack(boolean userHasLive) {
                isUserHasLive = userHasLive;
                tv_right.setText(isUserHasLive ? "我的直播" : "申请直播");
            }
        });
        fragmentCourseNew = FragmentCourseNew.newInstance();
        // Both pages were just created by newInstance, so isAdded is false and both are added.
        // Live goes first, so index 0 is live and index 1 is course, as onPageSelected, Refresh
        // and onClick assume.
        if (!fragmentLiveNew.isAdded())
            liveAndCourseAdapter.addTab("", fragmentLiveNew);
        if (!fragmentCourseNew.isAdded())
            liveAndCourseAdapter.addTab("", fragmentCourseNew);
        mViewPager.setAdapter(liveAndCourseAdapter);
        // Applies styling for the initial tabType, because no page-change event fires for the
        // first page.
        switchTabColor();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 counts as course, which with two pages means position
                // 1.
                if (position == 0) {
                    tabType = TAB_LIVE;
                } else {
                    tabType = TAB_COURSE;
                }
                switchTabColor();
            }
        });
        ll_live.setOnClickListener(this);
        ll_course.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * The selected tab gets color text_333, size 20, fake bold and a visible underline. The other
     * tab gets text_666, size 16, no bold and a hidden underline. setTextSize with a plain number
     * uses sp units.
     */
    private void switchTabColor() {
        if (tabType == TAB_LIVE) {
            tv_live.setTextColor(mActivity.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_course.setTextColor(mActivity.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_live.setTextSize(20);
            tv_course.setTextSize(16);
            TextPaint paintlive = tv_live.getPaint();
            TextPaint paintCourse = tv_course.getPaint();
            paintlive.setFakeBoldText(true);
            paintCourse.setFakeBoldText(false);
            line_tab_live.setVisibility(View.VISIBLE);
            line_tab_course.setVisibility(View.GONE);
        } else {
            tv_course.setTextColor(mActivity.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_live.setTextColor(mActivity.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_course.setTextSize(20);
            tv_live.setTextSize(16);
            TextPaint paintlive = tv_live.getPaint();
            TextPaint paintCourse = tv_course.getPaint();
            paintCourse.setFakeBoldText(true);
            paintlive.setFakeBoldText(false);
            line_tab_live.setVisibility(View.GONE);
            line_tab_course.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until the pager, adapter and both pages exist. Otherwise it scrolls the visible
     * page to the top and reloads it: page 0 is the live page and any other index is the course
     * page.
     */
    public void Refresh() {
        if (mViewPager != null && liveAndCourseAdapter != null && fragmentCourseNew != null && fragmentLiveNew != null) {
            if (mViewPager.getCurrentItem() == 0) {
                fragmentLiveNew.scrollToTopAndRefresh();
            } else {
                fragmentCourseNew.scrollToTopAndRefresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_live:
                // Only moves the pager; the tab styling changes through the onPageSelected
                // listener.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_course:
                SDKUtil.UMengClick(mActivity, "course_tab");
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_right:
                // A logged-out user goes to the login screen. A logged-in user with a live opens
                // ActivityMyLive; otherwise the apply-info request runs with smallDialog. Until
                // the first callback arrives, isUserHasLive is false, so the apply branch is
                // taken. Each logged-in branch first logs a "live_apply" analytics event with the
                // matching label.
                if (Thinksns.isLogin()) {
                    if (isUserHasLive) {
                        SDKUtil.UMengSingleProperty(mActivity,"live_apply","我的直播");
                        startActivity(new Intent(mActivity, ActivityMyLive.class));
                    } else {
                        SDKUtil.UMengSingleProperty(mActivity,"live_apply","申请直播");
                        UnitSociax.getLiveApplyInfo(mActivity, smallDialog);
                    }
                } else {
                    startActivity(new Intent(mActivity, ActivityLogin.class));
                }
                break;
        }
    }
}
