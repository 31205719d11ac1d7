/*
 * A StaggeredGridLayoutManager whose child layout catches any exception and logs it at info level
 * instead of letting it propagate.
 */
package com.dordeno.yulin.t4.android.widget;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.yulin.utils.LogUtil;

/***
 * 继承自StaggeredGridLayoutManager，捕获onLayoutChildren中抛出的异常以避免崩溃
 */
public class WrapContentStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapContentStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // After a caught exception the layout pass returns normally.
            LogUtil.i("Exception", e.toString());
        }
    }
}
