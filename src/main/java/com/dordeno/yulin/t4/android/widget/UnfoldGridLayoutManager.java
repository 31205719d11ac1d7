package com.dordeno.yulin.t4.android.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager that never scrolls in its own direction, so inside a scroll view its
 * RecyclerView unfolds to show every row (wrap_content measures all items).
 */
public class UnfoldGridLayoutManager extends GridLayoutManager {

    public UnfoldGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
