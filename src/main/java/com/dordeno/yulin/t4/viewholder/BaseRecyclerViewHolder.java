package com.dordeno.yulin.t4.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row holder of the app's RecyclerView adapters: both the BaseQuickAdapter lists
 * (BaseMyQuickAdapter&lt;T, BaseRecyclerViewHolder&gt;) and the plain RecyclerView.Adapter ones
 * (BaseRecyclerViewAdapter, AdapterCommonWeiBoRecyclerView) that create it from an item view.
 * Views of the row are looked up by id through getView and cached by the holder.
 */
public class BaseRecyclerViewHolder extends BaseViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
