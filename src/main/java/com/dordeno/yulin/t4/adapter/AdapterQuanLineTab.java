/*
 * Draws a row of small line indicators, one per item, used as page markers for a tab or pager.
 * Each item is a 15 by 3 dp line with a 3 dp gap on its right. The line at checkedPosition uses
 * the blue rounded shape and every other line uses the grey one. setCheckedTab moves the highlight
 * and redraws all items.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 圈子tab分布
 */
public class AdapterQuanLineTab extends RecyclerViewBaseAdapter<List<ModelAds>> {

    /**
     * Defaults to 0, so the first indicator is highlighted until setCheckedTab is called.
     */
    private int checkedPosition;

    public AdapterQuanLineTab(Context mContext, List mData, RefreshLoadMoreRecyclerView mRecyclerView) {
        super(mContext, mData, mRecyclerView);
    }

    public void setCheckedTab(int position) {
        checkedPosition = position;
        // A full refresh is used because both the old and the new highlighted items need
        // rebinding.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipping_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holders, int position) {
        // Skips binding when the data list is empty, leaving the inflated line unstyled.
        if (!NullUtil.isListEmpty(mData)) {
            // Size and margin are set in code on every bind, so the indicator dimensions do not
            // depend on the item layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UnitSociax.dip2px(mContext, 15), UnitSociax.dip2px(mContext, 3));
            params.setMargins(0, 0, UnitSociax.dip2px(mContext, 3), 0);
            ViewHolder holder = (ViewHolder) holders;
            holder.tab_line.setLayoutParams(params);
            holder.tab_line.setBackgroundResource(checkedPosition == position ? R.drawable.shape_round_blue : R.drawable.shape_round_gray_eee);
        }
    }

    /**
     * 标题tab线
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        View tab_line;

        public ViewHolder(View itemView) {
            super(itemView);
            tab_line = itemView.findViewById(R.id.tab_line);
        }
    }
}
