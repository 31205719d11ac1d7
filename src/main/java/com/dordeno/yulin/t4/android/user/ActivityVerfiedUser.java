/*
 * Shows two tabbed lists of verified accounts in a ViewPager, one per FragmentVerfiedUser page.
 * onCreate finds the pager and tab strip, then initFragments builds the adapter, links the strip
 * to the pager, and recolors tab text whenever a page is selected. The base activity is given the
 * layout id, a title bar with back and help icons, the centre title and the help button's click
 * listener, which opens a web page of verification notes.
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
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

/**
 *认证用户与认证企业列表
 */
public class ActivityVerfiedUser extends ThinksnsAbscractActivity{
    private ViewPager vp_users;
    private PagerSlidingTabStrip tabs;
    private AdapterTabsPage tabsAdapter;
    private LinearLayout tabsContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pager and tab strip are found in the layout named by getLayoutId, and this class
        // never sets a content view itself, so these lookups must come after super.onCreate.
        super.onCreate(savedInstanceState);
        vp_users=(ViewPager) this.findViewById(R.id.viewpager);
        tabs=(PagerSlidingTabStrip) this.findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        initFragments();
    }


    private void initFragments() {
        tabsAdapter=new AdapterTabsPage(getSupportFragmentManager());
        // Argument 1 is used for the first tab and 0 for the second; the order of the addTab calls
        // below fixes them at positions 0 and 1.
        FragmentVerfiedUser personalUsers= FragmentVerfiedUser.newInstance(1);
        FragmentVerfiedUser companyUsers= FragmentVerfiedUser.newInstance(0);
        tabsAdapter.addTab("认证用户", personalUsers);
        tabsAdapter.addTab("认证企业", companyUsers);
        vp_users.setAdapter(tabsAdapter);
        // Only the container is kept here; its tab children are read at selection time, so tabs
        // added by setViewPager are included.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(vp_users);
        /**
         * 选中标签的文字高亮，其余恢复默认颜色
         */
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting position 1 gives tab 1 the cursor color and tab 0 text_666;
                // every child is cast to TextView.
                int tabCount = tabsContainer.getChildCount();
                for (int i = 0; i < tabCount; i++) {
                    TextView tab = (TextView) tabsContainer.getChildAt(i);
                    tab.setTextColor(
                            getResources().getColor(position == i ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.text_666));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The right-hand help icon is the button whose clicks getRightListener handles.
        return new LeftAndRightTitle(this,com.dordeno.tschat.R.drawable.img_back,R.drawable.ic_mylive_help);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "更多用户";
    }


    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                /*
                 * 打开认证说明web界面
                 */
                Intent intent = new Intent(ActivityVerfiedUser.this,
                        WebViewActivity.class);
                // The web screen receives its title and page address as extras.
                intent.putExtra("title", "认证说明");
                intent.putExtra("url","http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=7");
                startActivity(intent);
            }
        };
    }
}
