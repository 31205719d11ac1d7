// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): an item that tells its row type.
package com.chad.library.adapter.base.entity;

/** Items of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}: the type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
