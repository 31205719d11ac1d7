/*
 * Supplies ViewPager pages from ContributeData objects registered with titles through addTab,
 * keeping titles and pages in two lists at matching indexes. Each page's view is added to the
 * container and its data initialised when the page is instantiated, and removed when destroyed.
 */
package com.dordeno.yulin.t4.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.t4.android.live.contributedata.ContributeData;

import java.util.ArrayList;
import java.util.List;

/**
 *  贡献值排行榜 - ViewPager
 */
public class AdapterContributeViewPager extends PagerAdapter {
    List<String> pageTitles = new ArrayList<>();
    List<ContributeData> pageContributeViews = new ArrayList();

    /**
     * Returns the adapter so calls can be chained; tabs added after the pager starts using it need
     * notifyDataSetChanged, since getCount reads the title list.
     */
    public AdapterContributeViewPager addTab(String title, ContributeData contributeData) {
        pageTitles.add(title);
        pageContributeViews.add(contributeData);
        return this;
    }

    @Override
    public int getCount() {
        return pageTitles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContributeData score = pageContributeViews.get(position);
        container.addView(score.getView());
        // initData runs again each time the page is instantiated, including after it was destroyed
        // and scrolled back.
        score.initData();
        return score.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison matches it.
        return view == object;
    }
}
