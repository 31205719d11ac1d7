/*
 * Full-screen activity that hosts the short-video player fragment in a ViewPager below a strip of
 * two labelled tabs. initView reads the feed list, list position, single item, data string and
 * jump type from the launching intent and hands them to FragmentTikTokByTXVodPlayer, the single
 * page added to the adapter here. Page selection sets tabType, and switchTabColor restyles both
 * labels and underlines from it. Back presses go to the fragment first, and on a non-WiFi network
 * a data-usage toast is shown once.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.live.TCUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;

import java.util.List;

@Deprecated
public class TikTokActivityByTabs extends BaseActivityTikTok {

    /**
     * Extra key under which start stores the requested tab index.
     */
    private static final String KEY_INDEX = "index";
    /**
     * Values of tabType: TAB_TOKTOK1 styles tv_live as selected, TAB_TOKTOK2 styles tv_course.
     */
    public static final int TAB_TOKTOK1 = 0;
    public static final int TAB_TOKTOK2 = 1;
    private TextView tv_live;
    private TextView tv_course;
    private View line_tab_live;
    private View line_tab_course;
    private LinearLayout ll_course;
    private LinearLayout ll_live;
    private LinearLayout ll_tabs;
    private AdapterTabsPage adapterTabsPageTikTok;

    private int mIndex;
    private ViewPager mViewPager;
    FragmentTikTok fragmentTikTok2;

    FragmentTikTokByTXVodPlayer fragmentTikTokByTXVodPlayer;

    /**
     * Starts on TAB_TOKTOK1, so the first switchTabColor call highlights tv_live.
     */
    private int tabType = TAB_TOKTOK1;

    private int weiBoListPosition;
    private List<WeiboBean> weiboData;
    private WeiboBean weiboBean;
    private String data;
    private int jumpType ;

    /**
     * Puts only the index extra, so the list, bean, data and jumpType extras read in initView are
     * absent and arrive as null or 0.
     */
    public static void start(Context mContext, int index) {
        Intent intent = new Intent(mContext, TikTokActivityByTabs.class);
        intent.putExtra(KEY_INDEX, index);
        mContext.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tiktok_by_tabs;
    }

    @Override
    protected void initView() {
        super.initView();
        setStatusBarTransparent();

        // Missing extras fall back to 0 for the two int keys and null for the list, bean and
        // string. All five pass unchanged to the fragment's factory.
        weiBoListPosition = getIntent().getIntExtra("weiBoListPosition", 0);
        weiboData = (List<WeiboBean>) getIntent().getSerializableExtra("weiBoList");
        weiboBean = (WeiboBean) getIntent().getSerializableExtra("weiboBean");
        data = getIntent().getStringExtra("data");
        jumpType = getIntent().getIntExtra("jumpType",0);

        tv_live = (TextView) findViewById(R.id.tv_live);
        tv_course = (TextView) findViewById(R.id.tv_course);
        line_tab_live = findViewById(R.id.line_tab_live);
        line_tab_course = findViewById(R.id.line_tab_course);
        ll_course = (LinearLayout) findViewById(R.id.ll_course);
        ll_live = (LinearLayout) findViewById(R.id.ll_live);
        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
        mViewPager = (ViewPager) findViewById(R.id.vp_live_course);
        // The cast requires ll_tabs to sit in a RelativeLayout. The status bar was made
        // transparent above, so a margin equal to its height keeps the tabs from drawing under it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_tabs.getLayoutParams();
        // 给顶部的布局留出空间
        layoutParams.topMargin = TDevice.getStatuBarHeight(this);
        ll_tabs.setLayoutParams(layoutParams);
        adapterTabsPageTikTok = new AdapterTabsPage(getSupportFragmentManager());
        // The field is null on first entry, so the fragment is built once. The isAdded check keeps
        // an already attached fragment from being added as a second page.
        if (fragmentTikTokByTXVodPlayer == null) {
            fragmentTikTokByTXVodPlayer = FragmentTikTokByTXVodPlayer.newInstance(weiboData,weiboBean,data,jumpType,weiBoListPosition);
        }
        if (!fragmentTikTokByTXVodPlayer.isAdded()) {
            adapterTabsPageTikTok.addTab("",fragmentTikTokByTXVodPlayer);
        }
        mViewPager.setAdapter(adapterTabsPageTikTok);
        // Applies the starting style before any page event, because onPageSelected fires only on a
        // change.
        switchTabColor();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position 0 maps to TAB_TOKTOK1 and any other position to TAB_TOKTOK2. For
                // example, selecting page 1 highlights tv_course.
                if (position == 0) {
                    tabType = TAB_TOKTOK1;
                } else {
                    tabType = TAB_TOKTOK2;
                }
                switchTabColor();
            }
        });
        // 0 means WiFi; warn once about mobile data usage
        if (TCUtils.getNetWorkType(TikTokActivityByTabs.this) != 0 && !AppConstant.NOT_SHOW_4G_ALERT_TIKTOK) {
            ToastUtils.showToastWithImg(TikTokActivityByTabs.this,"当前为非WiFi环境，请注意流量消耗",20);
            AppConstant.NOT_SHOW_4G_ALERT_TIKTOK = true;
        }
    }
    /**
     * The selected label gets colour text_333, size 20, fake bold and a visible underline. The
     * other gets text_666, size 16, normal weight and a hidden underline. Sizes are in sp, the
     * TextView default unit.
     */
    private void switchTabColor() {
        if (tabType == TAB_TOKTOK1) {
            tv_live.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_course.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_live.setTextSize(20);
            tv_course.setTextSize(16);
            TextPaint paint1 = tv_live.getPaint();
            TextPaint paint2 = tv_course.getPaint();
            paint1.setFakeBoldText(true);//加粗
            paint2.setFakeBoldText(false);
            line_tab_live.setVisibility(View.VISIBLE);
            line_tab_course.setVisibility(View.GONE);
        } else {
            tv_course.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_live.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_course.setTextSize(20);
            tv_live.setTextSize(16);
            TextPaint paint = tv_live.getPaint();
            TextPaint paint2 =tv_course.getPaint();
            paint2.setFakeBoldText(true);//加粗
            paint.setFakeBoldText(false);
            line_tab_live.setVisibility(View.GONE);
            line_tab_course.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles the press first. It returns true when it handled the press, and
        // only false lets the activity close. This relies on initView having created the fragment.
        if (!fragmentTikTokByTXVodPlayer.onBack()){
            super.onBackPressed();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.chat_title;
    }
}
