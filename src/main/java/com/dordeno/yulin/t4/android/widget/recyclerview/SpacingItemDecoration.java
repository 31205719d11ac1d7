/*
 * Adds horizontal spacing between items in a grid of item_column columns.
 */
package com.dordeno.yulin.t4.android.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView item 间距（用于多行布局的RecyclerView）
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int item_column;

    public SpacingItemDecoration(int spacing, int item_column) {
        this.spacing = spacing;
        this.item_column = item_column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State status) {
        // Example with item_column 2: positions 0, 2 and 4 get right spacing, while 1 and 3 get
        // left spacing. An item_column of 0 throws ArithmeticException.
        if (parent.getChildPosition(view) % item_column == 0) {
            outRect.right = spacing;
        } else {
            outRect.left = spacing;
        }
    }

}
