/*
 * Hosts two ViewPager tabs: collected posts (FragmentCollectedWeibo) and favourite goods
 * (FragmentFavoriteGoodsAll). The pager is linked to a PagerSlidingTabStrip. A page-change
 * listener recolours the tab titles so that the selected tab uses color_of_cursor and the others
 * use text_666. The listener is called once by hand for page 0 before it is registered, so the
 * first tab starts highlighted.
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

public class ActivityCollectedWeibo extends ThinksnsAbscractActivity {
    private PagerSlidingTabStrip pts_collect;
    private AdapterTabsPage adapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
    }

    private void initView() {
        pts_collect = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pts_collect.setTabBackground(0);
        //设置指示器的样式
        pts_collect.setTypeface(null, Typeface.NORMAL);
        //创建收藏帖子fragment
        FragmentCollectedWeibo collectedWeibo = new FragmentCollectedWeibo();
        //创建收藏商品fragment
        FragmentFavoriteGoodsAll favoriteGoodsFragment = new FragmentFavoriteGoodsAll();
        viewPager = findViewById(R.id.viewpager);
        adapter = new AdapterTabsPage(getSupportFragmentManager());
        // The order of the tabs sets the page indices: 0 for posts and 1 for goods. The listener
        // compares these indices with the tab child indices.
        adapter.addTab("帖子", collectedWeibo)
                .addTab("商品", favoriteGoodsFragment);

        viewPager.setAdapter(adapter);
        pts_collect.setViewPager(viewPager);

        // 设置Tab上的标题样式
        final LinearLayout tabsContainer = (LinearLayout) pts_collect.getChildAt(0);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int tabCount = tabsContainer.getChildCount();
                // Each child is cast to TextView, so every tab must be a text tab.
                for (int i = 0; i < tabCount; i++){
                    ((TextView)tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(position == i ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.text_666));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // No page-change event fires for the starting page, so the colours for page 0 are applied
        // here directly.
        pageChangeListener.onPageSelected(0);
        pts_collect.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collected_weibo;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

}
