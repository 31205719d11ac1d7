/*
 * Pages fragments behind tabs, holding tab records and fragments in two lists that line up by
 * index. addTab inserts into both at the front, and removeTab removes each by equality. Titles and
 * ids come from the record list and pages from the fragment list. getItemPosition forces every
 * page to be looked up again after notifyDataSetChanged.
 */
package com.dordeno.yulin.t4.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.yulin.model.InfoWeibaNew;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterNewQuanTags extends FragmentPagerAdapter {
    private List<InfoWeibaNew> data;
    private List<Fragment> fragmentList;

    public AdapterNewQuanTags(FragmentManager fm, List<InfoWeibaNew> data, List<Fragment> fragmentList) {
        super(fm);
        this.data = data;
        this.fragmentList = fragmentList;
    }

    /**
     * Starts with two empty lists, so getCount falls back to the record list until fragments are
     * added.
     */
    public AdapterNewQuanTags(FragmentManager fm) {
        super(fm);
        this.data = new ArrayList<>();
        this.fragmentList = new ArrayList<>();
    }

    public List<InfoWeibaNew> getData() {
        return this.data;
    }

    @Override
    public Fragment getItem(int position) {
        // Assumes fragmentList is at least as long as the count; when the count comes from the
        // record list while fragmentList is empty, this index fails.
        return fragmentList.get(position);
    }

    public Fragment getFragmentAtPosition(int position){
        if (NullUtil.isListEmpty(fragmentList)){
            return null;
        }
        return fragmentList.get(position);
    }

    public AdapterNewQuanTags addTab(InfoWeibaNew title, Fragment fragment) {
        // The new tab becomes position 0 and every existing tab shifts right by one in both lists.
        data.add(0, title);
        fragmentList.add(0, fragment);
        notifyDataSetChanged();
        return this;
    }

    public AdapterNewQuanTags removeTab(InfoWeibaNew title,Fragment fragment){
        // Each list removes the first element that equals its argument, on its own. Both the
        // record and the fragment must be present for the two lists to stay aligned by index.
        data.remove(title);
        fragmentList.remove(fragment);
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        // Counts fragments when there are any; otherwise it counts tab records.
        List<?> list = NullUtil.isListEmpty(fragmentList) ? data : fragmentList;
        return list.size();
    }

    public Fragment getFragment(int index){
        return fragmentList.get(index);
    }

    public int getFragmentListSize(){
        List<?> list = NullUtil.isListEmpty(fragmentList) ? data : fragmentList;
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Both the page title and getPageWeibaID read the record list by position, so they depend
        // on its order matching fragmentList.
        return data.get(position).getWeiba_name_short();
    }

    public int getPageWeibaID(int postion){
        return data.get(postion).getWeiba_id();
    }

    @Override
    public long getItemId(int position) {
        // Using the fragment's hashCode as the id ties the pager's fragment key to the fragment
        // object, not to its position, so fragments moved by addTab keep their identity.
        return fragmentList.get(position).hashCode();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException from the superclass here is caught and printed to standard
            // output instead of crashing the pager.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getItemPosition(Object object) {
        //提示FragmentPagerAdapter，每个项目的位置都无法预知改变
        //重新刷新数据的时候，item就不会有缓存
        return POSITION_NONE;
    }
}
