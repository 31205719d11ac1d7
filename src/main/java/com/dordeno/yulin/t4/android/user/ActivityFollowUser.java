/*
 * Screen that lists either what a user follows, in three tabs (users, topics, stores), or a single
 * followers list, chosen by the "type" extra. initIntent reads the extras before super.onCreate,
 * so type, uid and chooseUser are set before the base class builds the view and before
 * initFragments uses them. In choose mode, tapping a user returns it under "user" with RESULT_OK
 * and closes the screen. A page-change listener recolors the tab labels to mark the selected tab.
 */
package com.dordeno.yulin.t4.android.user;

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
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.ModelUserOld;

/**
 * activity 下面有3个fragment 分别是用户（FragmentUserFollowingList） ,话题（FragmentUserFollowTopic）,店铺(FragmentUserFollowStore)
 */
public class ActivityFollowUser extends ThinksnsAbscractActivity {

    /**
     * User list fragment, used in both modes.
     */
    private FragmentUserFollowingList fragment;
    /**
     * When true, picking a user ends the screen with that user as the result instead of opening
     * it.
     */
    private boolean          chooseUser;

    private PagerSlidingTabStrip tabs;
    private AdapterTabsPage tabsAdapter;
    private ViewPager vp_follow;
    private LinearLayout tabsContainer;
    private  FragmentUserFollowTopic fragmentUserFollowTopic;
    private  FragmentUserFollowStore fragmentUserFollowStore;

    /**
     * Defaults to following mode; any other extra value gives the followers mode.
     */
    private String type = "following";

    /**
     * Stays 0 when the intent has no "uid" extra.
     */
    private int uid;
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the fields it sets are ready for the base class and for
        // initFragments.
        initIntent();
        super.onCreate(savedInstanceState);
        vp_follow = (ViewPager) findViewById(R.id.viewpager);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null,Typeface.NORMAL);
        tabs.setTabBackground(0);
        initFragments();
    }

    private void initFragments() {
        tabsAdapter=new AdapterTabsPage(getSupportFragmentManager());
        fragment=new FragmentUserFollowingList();
        if (chooseUser) {
            // The callback is only installed in choose mode, so normal browsing keeps the
            // fragment's default click behaviour.
            fragment.setCallBackUserLisener(new FragmentUserFollowingList.OnCallBackUserLisener() {
                @Override
                public void onUserCallBack(ModelUserOld user) {
                    Intent intent = new Intent();
                    intent.putExtra("user", user);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        //话题
        fragmentUserFollowTopic =new FragmentUserFollowTopic();
        //店铺
        fragmentUserFollowStore =new FragmentUserFollowStore();

        // One bundle is shared by the user and topic fragments; the store fragment gets no
        // arguments.
        Bundle args =new Bundle();
        args.putInt("uid",uid);

        // Following mode passes type 1 and shows three tabs; followers mode passes type 0, one tab
        // and hides the strip.
        if (type.equals("following")){
            args.putInt("type",1);
            fragment.setArguments(args);
            fragmentUserFollowTopic.setArguments(args);
            tabsAdapter.addTab("用户",fragment).addTab("话题", fragmentUserFollowTopic).addTab("店铺", fragmentUserFollowStore);
            vp_follow.setAdapter(tabsAdapter);
            // The strip's first child holds one view per tab; the listener below recolors those
            // children.
            tabsContainer = (LinearLayout) tabs.getChildAt(0);
            tabs.setViewPager(vp_follow);
        }else {
            args.putInt("type",0);
            fragment.setArguments(args);
            tabsAdapter.addTab("我的粉丝",fragment);
            vp_follow.setAdapter(tabsAdapter);
            tabsContainer = (LinearLayout) tabs.getChildAt(0);
            tabs.setViewPager(vp_follow);
            tabs.setVisibility(View.GONE);
        }


        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected tab gets the cursor colour and every other tab text_666; each child
                // is cast to TextView.
                int tabCount = tabsContainer.getChildCount();
                for (int j = 0; j < tabCount; j++) {
                    ((TextView) tabsContainer.getChildAt(j)).setTextColor(getResources().getColor(
                            i == j ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.text_666));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // Called directly so the first tab is coloured before any swipe happens.
        listener.onPageSelected(0);
        // Set on the strip, which receives the pager's page changes after setViewPager.
        tabs.setOnPageChangeListener(listener);
    }



    public void initIntent() {
        if(getIntent().hasExtra("type")){
            type =  getIntent().getStringExtra("type");
        }
        if(getIntent().hasExtra("uid")){
            // hasExtra is checked first, so the -1 default only applies if the extra is not an
            // int.
            setUid(getIntent().getIntExtra("uid", -1));
        }
        if(getIntent().hasExtra("chooseUser")){
            chooseUser = getIntent().getBooleanExtra("chooseUser", false);
        }
    }

    /**
     * 获取中间label
     *
     * @return 获取title中间栏目的显示名称
     */
    @Override
    public String getTitleCenter() {

        // Any type other than "following" shows the followers title.
        return type.equals("following")?"我的关注":"我的粉丝";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override
    public boolean titleShowLine() {
        return false;
    }

}
