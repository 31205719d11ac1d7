/*
 * Pager adapter with one FragmentNewUserSettingWeiba page per ModelRegisterWeiba group, titled
 * with the group title. It keeps the fragments it has handed out in a list indexed by position,
 * filled in instantiateItem, so callers can reach a page through getFragment.
 */
package com.dordeno.yulin.t4.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.yulin.model.ModelRegisterWeiba;
import com.dordeno.yulin.t4.android.login.FragmentNewUserSettingWeiba;

import java.util.ArrayList;
import java.util.List;

public class AdapterNewUserWeibaTags extends FragmentPagerAdapter {
    /**
     * Entries for positions not instantiated yet are null, and getFragment past the list's size
     * throws IndexOutOfBoundsException.
     */
    private List<FragmentNewUserSettingWeiba> fragmentList = new ArrayList<>();

    private List<ModelRegisterWeiba> data;

    public AdapterNewUserWeibaTags(FragmentManager fm) {
        super(fm);
    }

    public AdapterNewUserWeibaTags(FragmentManager fm, List<ModelRegisterWeiba> data) {
        super(fm);
        // The one-argument constructor leaves data null, so setNewData must be called before the
        // pager asks for getCount.
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentNewUserSettingWeiba fragment = FragmentNewUserSettingWeiba.newInstance(data.get(position));
        // getItem runs only when the FragmentManager has no fragment for the page, so the list is
        // filled in instantiateItem, which also sees restored pages.
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Pads the list with nulls so set works when pages arrive out of order; for position 2 on
        // an empty list, three nulls are added first.
        while (fragmentList.size() <= position) {
            fragmentList.add(null);
        }
        fragmentList.set(position, (FragmentNewUserSettingWeiba) item);
        return item;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the page at position once it has been instantiated.
     */
    public FragmentNewUserSettingWeiba getFragment(int position) {
        return fragmentList.get(position);
    }

    public int getFragmentListSize() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getTitle();
    }

    public void setNewData(List<ModelRegisterWeiba> data) {
        // A null list becomes an empty one, so getCount returns 0. Fragment entries from the
        // earlier data stay in fragmentList until pages are instantiated again.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }
}
