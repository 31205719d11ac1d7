package com.dordeno.yulin.t4.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.yulin.t4.android.commoditynew.coupon.NewUserCouponMoreFragment;
import com.dordeno.yulin.t4.model.OnNavInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of coupon fragments, one per OnNavInfoModel id.
 */
public class AdapterNewUserTags extends FragmentPagerAdapter {
    private List<NewUserCouponMoreFragment> fragmentList = new ArrayList<>();

    private List<OnNavInfoModel> data;

    /**
     * data stays null here until setNewData; getCount and getPageTitle need it set.
     */
    public AdapterNewUserTags(FragmentManager fm) {
        super(fm);
    }

    public AdapterNewUserTags(FragmentManager fm, List<OnNavInfoModel> data) {
        super(fm);
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem runs only when the FragmentManager has no fragment for the page's nav id, so the
        // list is filled in instantiateItem, which also sees pages found again by id.
        return NewUserCouponMoreFragment.newInstance(data.get(position).getId());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        while (fragmentList.size() <= position) {
            fragmentList.add(null);
        }
        fragmentList.set(position, (NewUserCouponMoreFragment) item);
        return item;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Pages are kept per nav id, so new navigation items get new pages.
     */
    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    /**
     * Returns the page at position once it has been instantiated.
     */
    public NewUserCouponMoreFragment getFragment(int position) {
        return fragmentList.get(position);
    }

    public int getFragmentListSize() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getTitle();
    }

    public void setNewData(List<OnNavInfoModel> data) {
        // A null argument becomes an empty list, so the pager then shows no pages.
        this.data = data == null ? new ArrayList<>() : data;
        fragmentList.clear();
        notifyDataSetChanged();
    }
}
