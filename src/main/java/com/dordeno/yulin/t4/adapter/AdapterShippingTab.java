/*
 * Draws a row of shipping tabs in which only the checked tab shows a blue line shape and every
 * other tab's line is transparent. The checked index starts at 0 and is changed through
 * setCheckedTab. That method redraws all rows so the previous tab loses its highlight.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterShippingTab extends RecyclerViewBaseAdapter<LogisticalInfoBean> {
    /**
     * Position of the highlighted tab; it is not compared with the data size, so a value past the
     * end highlights nothing.
     */
    private int checkedPosition = 0;
    public AdapterShippingTab(Context context, List data, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView) {
        super(context, data, refreshLoadMoreRecyclerView);
    }

    public void setCheckedTab(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipping_tab,
                parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding does nothing while the data list is empty; otherwise it sets only the line
        // state, with no text taken from the data.
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        ((ViewHolder) holder).tab_line.setBackgroundResource(checkedPosition == position ? R.drawable.shape_round_blue:R.drawable.transparent);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        View tab_line;

        public ViewHolder(View itemView) {
            super(itemView);
            tab_line = itemView.findViewById(R.id.tab_line);

        }
    }

}
