/*
 * Draws one tab indicator per entry in the list. The entry at checkedPosition gets the blue shape
 * and every other entry gets the gray one, and setCheckedTab moves the selection and rebinds all
 * rows.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterGoodsTab extends RecyclerViewBaseAdapter<List<CommonBean>> {

    /**
     * Defaults to 0, so the first tab is highlighted until setCheckedTab is called. No range check
     * is made.
     */
    private int checkedPosition;

    public AdapterGoodsTab(Context context, List list, RefreshLoadMoreRecyclerView recyclerView) {
        super(context, list, recyclerView);
    }

    public void setCheckedTab(int position) {
        checkedPosition = position;
        // Both the old and the new highlighted rows change, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vp_tab, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped when the data list is empty, leaving the inflated layout as it is.
        if (!NullUtil.isListEmpty(mData)) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tab_line.setBackgroundResource(checkedPosition == position ? R.drawable.shape_round_blue : R.drawable.shape_round_gray);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        View tab_line;

        public ViewHolder(View itemView) {
            super(itemView);
            tab_line = itemView.findViewById(R.id.tab_line);
        }
    }

}
