/*
 * Pages one GoodsClassifyFragment per OnNavInfoModel, built from the model id and titled from the
 * model. instantiateItem records each page fragment by position so getFragment can return it.
 * setNewData swaps the list and drops those references. Because getItemPosition always returns
 * POSITION_NONE, the pager then rebuilds every page. SpacesItemBottomDecoration adds a fixed
 * bottom gap to RecyclerView items.
 */
package com.dordeno.yulin.t4.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.GoodsClassifyFragment;
import com.dordeno.yulin.t4.model.OnNavInfoModel;

import java.util.ArrayList;
import java.util.List;

public class AdapterGoodsTags extends FragmentPagerAdapter {

    private List<OnNavInfoModel> data;
    private List<GoodsClassifyFragment> fragmentList = new ArrayList<>();

    /**
     * Leaves data null, so setNewData must be called before the pager asks for getCount.
     */
    public AdapterGoodsTags(FragmentManager fm) {
        super(fm);
    }


    public AdapterGoodsTags(FragmentManager fm, List<OnNavInfoModel> data) {
        super(fm);
        this.data = data;
    }

    @Override
    public Fragment getItem(int i) {
        // The pager calls getItem only for pages not yet held by the FragmentManager. The list
        // is filled by position in instantiateItem, which also sees restored fragments.
        return GoodsClassifyFragment.newInstance(data.get(i).getId());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Pads with nulls so set can store a page created out of order. Example: position 2 first
        // on an empty list gives [null, null, fragment].
        while (fragmentList.size() <= position) {
            fragmentList.add(null);
        }
        fragmentList.set(position, (GoodsClassifyFragment) item);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds each fragment's tag from this id. Using the model id lets a
        // category keep its fragment even if its position changes.
        return data.get(position).getId();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page stale on notifyDataSetChanged, so all pages are destroyed and created
        // again.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns null for a position not yet instantiated, or any position after setNewData cleared
     * the list.
     */
    public GoodsClassifyFragment getFragment(int position) {
        return position < fragmentList.size() ? fragmentList.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getTitle();
    }

    public void setNewData(List<OnNavInfoModel> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.data = data == null ? new ArrayList<OnNavInfoModel>() : data;
        // Old references are dropped before the refresh, so instantiateItem fills the list with
        // the new pages.
        fragmentList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the bottom offset is set; the other sides of outRect are left as they are.
     */
    public static class SpacesItemBottomDecoration extends RecyclerView.ItemDecoration {
        private int space = 0;

        public SpacesItemBottomDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
