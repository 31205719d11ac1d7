package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of category grids: the first five entries, then the rest on a second page.
 */
public class AdapterCategoryView extends PagerAdapter {

    private Context mContext;
    protected List<ModelAds> catList = new ArrayList<>();

    public AdapterCategoryView(Context context, List<ModelAds> catList) {
        this.mContext = context;
        this.catList=catList;
        // At most two pages are built: the first five entries, then everything after them, as the
        // callers' tab line has one tab per page. subList returns views backed by catList, not
        // copies.
        if (catList.size()<=5){
            pageList.add(catList);
        }else {
            pageList.add(catList.subList(0,5));
            pageList.add(catList.subList(5,catList.size()));
        }
    }

    @Override
    public int getCount() {
        // One page per built group. For example, 7 or 12 entries give 2 pages.
        return pageList.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Filled once in the constructor. It is not rebuilt if catList changes later.
     */
    private List<List<ModelAds>> pageList = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.view_item_category, null);
        GridView gvYuquanCategory = (GridView) mView.findViewById(R.id.gv_yuquan_category);
        // Columns are forced to 3 or 4 only when the total is exactly 3 or 4. Otherwise the
        // layout's own column count applies.
        if(catList.size()==3){
            gvYuquanCategory.setNumColumns(3);
        }else if(catList.size()==4){
            gvYuquanCategory.setNumColumns(4);
        }
        final List<ModelAds> adsList = pageList.get(position);
        AdapterYuQuanCategory modelYuQuanAdapter = new AdapterYuQuanCategory(mContext, adsList);
        gvYuquanCategory.setAdapter(modelYuQuanAdapter);

        gvYuquanCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item id l is used as the index into this page's list.
                UnitSociax.adsAndNotificationJump(adsList.get((int) l), null, mContext);
            }
        });


        // The inflated view is both added and returned as the page key, so isViewFromObject can
        // match by identity.
        container.addView(mView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
