/*
 * Draws the row of page-indicator dots for the store carousel. setCheckedTab stores the selected
 * index and rebinds every dot. Each dot is then painted blue if its position matches that index
 * and gray otherwise. Item count and mData come from RecyclerViewBaseAdapter.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterMenDianCircle extends RecyclerViewBaseAdapter<List<PhysicalStoreBean>> {

	/**
	 * Starts at 0, so the first dot is shown as selected until setCheckedTab is called.
	 */
	private int checkedPosition;

	public AdapterMenDianCircle(Context context, List<PhysicalStoreBean> topicList, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView) {
		super(context, topicList, refreshLoadMoreRecyclerView);
	}

	public void setCheckedTab(int position){
		this.checkedPosition = position;
		// Rebinds all items, because both the old and the new selected dot must change color.
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mendian_circle_tab, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
		// With no data nothing is bound, and the inflated dot keeps its layout defaults.
		if (!NullUtil.isListEmpty(mData)) {
			// The dot is square: dip2px of 4 for both width and height, plus the same amount as
			// right margin to space the dots apart.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UnitSociax.dip2px(mContext,4),UnitSociax.dip2px(mContext,4));
			layoutParams.setMargins(0,0,UnitSociax.dip2px(mContext,4),0);
			((ViewHolder)holder).tab_line.setLayoutParams(layoutParams);
			((ViewHolder) holder).tab_line.setBackgroundResource(checkedPosition == position ? R.drawable.shape_round_blue : R.drawable.shape_round_gray_eee);
		}
	}

	/**
	 * Holds only the dot view; the tab layout has no other views bound here.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {

		View tab_line;

		public ViewHolder(View view) {
			super(view);
			tab_line = view.findViewById(R.id.tab_line);
		}
	}
}
