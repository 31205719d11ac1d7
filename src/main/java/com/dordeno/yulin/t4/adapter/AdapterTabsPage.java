/*
 * Holds parallel lists of page titles and fragments for a ViewPager. addTab fills both lists at
 * the same index and notifies the pager. The lists must stay the same length, because getPageTitle
 * reads titles by position and getItem and getItemId read fragments by position.
 */
package com.dordeno.yulin.t4.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterTabsPage extends FragmentPagerAdapter {

    List<String> pageTitles= new ArrayList<>();
    List<Fragment> fragmentList= new ArrayList<>();

    public AdapterTabsPage(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns this, so tabs can be chained, for example addTab("A", f1).addTab("B", f2), and it
     * notifies the pager after each add.
     */
    public AdapterTabsPage addTab(String pageTitle,Fragment fragment ) {
        pageTitles.add(pageTitle);
        fragmentList.add(fragment);
        notifyDataSetChanged();
        return this;
    }


    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    public Fragment getFragmentAtPosition(int position) {
        // Returns null only when there are no fragments. With fragments present, an index outside
        // the list throws.
        return NullUtil.isListEmpty(fragmentList)?null:fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // With no fragments the count falls back to the number of titles; otherwise it is the
        // number of fragments.
        return  NullUtil.isListEmpty(fragmentList)? pageTitles.size():fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // give an ID different from position when position has been changed
        return fragmentList.get(position).hashCode();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException thrown by the base class while finishing the update is caught and
        // written to standard output instead of propagating.
        try{
            super.finishUpdate(container);
        }catch (NullPointerException e){
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
