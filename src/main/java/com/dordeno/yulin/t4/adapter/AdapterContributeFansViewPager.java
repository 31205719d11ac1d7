/*
 * Feeds a ViewPager with prebuilt ContributeFansData pages, each paired by index with a tab title
 * through addTab. When the pager creates a page, the page's view is attached and initData runs. It
 * therefore runs again each time a page is recreated after being destroyed.
 */
package com.dordeno.yulin.t4.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.t4.android.live.contributedata.ContributeFansData;

import java.util.ArrayList;
import java.util.List;

public class AdapterContributeFansViewPager extends PagerAdapter {

    List<String> pageTitles = new ArrayList<>();
    List<ContributeFansData> pageContributeViews = new ArrayList<>();

    /**
     * Returns the adapter itself so that tabs can be added in a chained call; titles and pages
     * stay aligned by index.
     */
    public AdapterContributeFansViewPager addTab(String title, ContributeFansData search) {
        pageTitles.add(title);
        pageContributeViews.add(search);
        return this;
    }

    @Override
    public int getCount() {
        return pageTitles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContributeFansData data = pageContributeViews.get(position);
        container.addView(data.getView());

        data.initData();

        return data.getView();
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
    public boolean isViewFromObject(View view, Object o) {
        // Identity is enough because instantiateItem returns the page view itself as the key.
        return view == o;
    }
}
