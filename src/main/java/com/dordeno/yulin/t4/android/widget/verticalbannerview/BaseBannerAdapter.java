package com.dordeno.yulin.t4.android.widget.verticalbannerview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a {@link VerticalBannerView}: makes an item view and fills it with an item.
 */
public abstract class BaseBannerAdapter<T> {
    private final List<T> mDatas;

    public BaseBannerAdapter(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /** A new item view; it is reused for other items through {@link #setItem}. */
    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}
