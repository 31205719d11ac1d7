package com.dordeno.yulin.t4.android.widget.recyclerview;

import android.view.View;

/**
 * Item callbacks of {@link RecyclerViewBaseAdapter}. The item passed on is the one the
 * subclass stored as the row's tag (holder.itemView.setTag(item)), else the data item itself.
 */
public interface YfListInterface {

    interface OnItemClickListener<T> {
        void onItemClick(View view, T itemData);
    }

    interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T itemData);
    }
}
