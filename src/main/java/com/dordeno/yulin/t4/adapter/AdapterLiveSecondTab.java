/*
 * Binds a list of CategoryPet titles into RecyclerView rows, each a single text label, and
 * highlights one row chosen by index with blue text and a light-blue stroke background while the
 * other rows show grey text on a transparent background. setCheckedPosition stores the index and
 * rebinds every row, so the highlight moves from the old row to the new one.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterLiveSecondTab extends RecyclerViewBaseAdapter<CategoryPet> {

    /**
     * Index of the highlighted row; as an int field it starts at 0, so the first row is
     * highlighted until setCheckedPosition is called.
     */
    private int checkedPosition;

    public AdapterLiveSecondTab(Context context, List datas, RefreshLoadMoreRecyclerView refreshView) {
        super(context, datas, refreshView);
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        // A full rebind is needed because both the previously highlighted row and the new one must
        // be redrawn.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_second_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        CategoryPet item = mData.get(position);
        // Both branches set colour and background, since a recycled row may still carry the other
        // state.
        if (position == checkedPosition) {
            ((ViewHolder) holder).tv_sencond_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            ((ViewHolder) holder).tv_sencond_title.setBackgroundResource(R.drawable.stroke_bg_light_blue);
        } else {
            ((ViewHolder) holder).tv_sencond_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            ((ViewHolder) holder).tv_sencond_title.setBackgroundResource(R.drawable.transparent);
        }
        ((ViewHolder) holder).tv_sencond_title.setText(item.getTitle());
        holder.itemView.setTag(item);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sencond_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_sencond_title = itemView.findViewById(R.id.tv_sencond_title);
        }
    }
}
