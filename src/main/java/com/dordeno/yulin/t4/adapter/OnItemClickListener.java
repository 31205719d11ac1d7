package com.dordeno.yulin.t4.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Row click of the BaseQuickAdapter lists nested in this package's adapters
 * (onItemClick(BaseQuickAdapter adapter, View view, int position)); it is the adapters' own
 * listener type, so it can be handed to their setOnItemClickListener.
 */
public interface OnItemClickListener extends BaseQuickAdapter.OnItemClickListener {
}
