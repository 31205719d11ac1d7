/*
 * Lets the user pick a post from one of three tabs (their own posts, saved posts and browsing
 * history) and return it to the caller. initView builds three FragmentSendWeiBo pages with tab_id
 * 1 to 3, and each page's listener forwards to initSendWeibo. The page-change listener keeps
 * currentTabId in step with the visible page, recolours the tab titles, and tells the later tabs
 * they were selected. The title's right button calls sendWeibo on the fragment of the current tab.
 * That fragment answers through its listener, and initSendWeibo returns the chosen post as the
 * activity result and notifies the static callback.
 */
package com.dordeno.yulin.t4.android.tencentchatim.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterTabsPageSpecial;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.tencentchatim.base.IUIKitCallBack;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ActivitySendWeiBo extends ThinksnsAbscractActivity {
    private AdapterTabsPageSpecial adapter;
    private ViewPager vp_weibo;
    private FragmentSendWeiBo firstTabFragment;//基础调取用户动态列表的fragment
    private FragmentSendWeiBo secondTabFragment;//基础调取用户动态列表的fragment
    private FragmentSendWeiBo thirdTabFragment;//基础调取用户动态列表的fragment
    /**
     * Filled in the same order as the tabs are added, so the list index equals the pager position
     * that onPageSelected receives.
     */
    private List<FragmentSendWeiBo> mFragments = new ArrayList<>();
    private LinearLayout tabsContainer;
    private PagerSlidingTabStrip tabs;
    /**
     * Counts from 1, matching the tab_id arguments: pager position 0 gives 1, and position 2 gives
     * 3.
     */
    private int currentTabId = 1;
    private WeiboBean weiboBeanAll;

    /**
     * Static and shared by every instance; it is notified only after a non-null post has been
     * returned.
     */
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        vp_weibo = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the current page alive.
        vp_weibo.setOffscreenPageLimit(1);
        adapter = new AdapterTabsPageSpecial(getSupportFragmentManager());
        //基础调取用户动态列表的fragment
        firstTabFragment = new FragmentSendWeiBo();
        Bundle bundle1 = new Bundle();
        // The tab_id passed here (1, 2 or 3) is the same number that currentTabId uses to choose
        // which fragment sendWeibo is called on.
        bundle1.putInt("tab_id", 1);
        firstTabFragment.setArguments(bundle1);
        mFragments.add(firstTabFragment);
        //动态返回按钮的调取事件
        firstTabFragment.setOnSendWeiboContentListener(new FragmentSendWeiBo.SendWeiboContentListener() {
            @Override
            public void successContent(WeiboBean weiboBean) {
                initSendWeibo(weiboBean);
            }

        });

        //基础调取用户动态列表的fragment
        secondTabFragment = new FragmentSendWeiBo();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("tab_id", 2);
        secondTabFragment.setArguments(bundle2);
        mFragments.add(secondTabFragment);
        //动态返回按钮的调取事件
        secondTabFragment.setOnSendWeiboContentListener(new FragmentSendWeiBo.SendWeiboContentListener() {
            @Override
            public void successContent(WeiboBean weiboBean) {
                initSendWeibo(weiboBean);
            }

        });

        //基础调取用户动态列表的fragment
        thirdTabFragment = new FragmentSendWeiBo();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("tab_id", 3);
        thirdTabFragment.setArguments(bundle3);
        mFragments.add(thirdTabFragment);
        //动态返回按钮的调取事件
        thirdTabFragment.setOnSendWeiboContentListener(new FragmentSendWeiBo.SendWeiboContentListener() {
            @Override
            public void successContent(WeiboBean weiboBean) {
                initSendWeibo(weiboBean);
            }

        });

        // The order of addTab fixes the pager positions: position 0 is my posts, 1 is saved posts,
        // 2 is browsing history.
        adapter.addTab("我的帖子", firstTabFragment);
        adapter.addTab("收藏帖子", secondTabFragment);
        adapter.addTab("浏览记录", thirdTabFragment);
        vp_weibo.setAdapter(adapter);
        tabs.setViewPager(vp_weibo);
        // switchTabColor expects the strip's first child to be the container that holds one
        // TextView per tab, so this lookup must come after setViewPager has filled the strip.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setOnPageChangeListener(onPageChangeListener);
        // Called by hand so the first tab starts coloured as selected and currentTabId starts at
        // 1; because the position is 0, no onTabSelected call is made.
        onPageChangeListener.onPageSelected(0);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // For example, selecting position 1 sets currentTabId to 2, so the send button then
            // calls secondTabFragment.sendWeibo().
            currentTabId = (position + 1);
            switchTabColor(position);
            if (position > 0) {//第0页是在初始化的时候已经请过数据了，所以这里不用再请求一遍
                // onTabSelected runs on every selection of tabs 1 and 2, including when the user
                // returns to a tab already visited.
                mFragments.get(position).onTabSelected();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(ActivitySendWeiBo.this,
                com.dordeno.tschat.R.drawable.img_back, "发送");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "帖子列表";
    }

    // 切换tab页后改变tab的颜色
    private void switchTabColor(int selectedIndex) {
        // Colours the selected index blue and every other tab grey; the cast fails if any child of
        // the container is not a TextView.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tabView = (TextView) tabsContainer.getChildAt(i);
            tabView.setTextColor(getResources().getColor(selectedIndex == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
        }

    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any currentTabId outside 1 to 3 makes the button do nothing.
                if (currentTabId == 1) {
                    firstTabFragment.sendWeibo();
                } else if (currentTabId == 2) {
                    secondTabFragment.sendWeibo();
                } else if (currentTabId == 3) {
                    thirdTabFragment.sendWeibo();
                }
            }
        };
    }

    public void initSendWeibo(WeiboBean weiboBean) {
        weiboBeanAll = weiboBean;
        // A null post means nothing was chosen, so the screen stays open and a toast asks the user
        // to pick a post.
        if (weiboBeanAll != null) {
            Intent intent = new Intent();
            intent.putExtra("weiboBean", weiboBeanAll);
            setResult(Activity.RESULT_OK, intent);
            // finish() only schedules closing, so the callback is still notified after the result
            // has been set.
            finish();

            if (mCallBack != null) {
                mCallBack.onSuccess(intent);
            }
        } else {
            ToastUtils.showToastWithImg(ActivitySendWeiBo.this, "请选择帖子", 20);
        }
    }
}
