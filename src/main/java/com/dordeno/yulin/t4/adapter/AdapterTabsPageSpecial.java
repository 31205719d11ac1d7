/*
 * Stores page titles and fragments in parallel lists for the MyFragmentViewPagerAdapter base. The
 * page count comes from the titles list alone, so every title needs a fragment at the same index.
 */
package com.dordeno.yulin.t4.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class AdapterTabsPageSpecial extends MyFragmentViewPagerAdapter {

    List<String> pageTitles= new ArrayList<>();
    List<Fragment> fragmentList= new ArrayList<>();

    public AdapterTabsPageSpecial(FragmentManager fm) {
        super(fm);
    }

    public AdapterTabsPageSpecial addTab(String pageTitle,Fragment fragment ) {
        pageTitles.add(pageTitle);
        fragmentList.add(fragment);
        // Unlike AdapterTabsPage, adding a tab here does not notify the pager.
        return this;
    }

    public void setTabTitle(String title, int currentIndex) {
        // Replaces the stored title in place. Nothing here notifies observers, and an index
        // outside the list throws.
        pageTitles.set(currentIndex, title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }


    @Override
    public int getCount() {
        // Counts titles, not fragments.
        return pageTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

}
