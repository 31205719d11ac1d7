/*
 * Shows circle categories as chip-style tabs. setCheckedPosition stores the selected index and
 * rebinds all rows. In onBindDataViewHolder the selected row gets blue text and a light blue
 * stroke background, and every other row gets gray text on a transparent background. The row's
 * CategoryPet is attached as the item view's tag.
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

/**
 *  Description: 圈子分类
 */
public class AdapterTabWordsCircle extends RecyclerViewBaseAdapter<CategoryPet> {

    /**
     * Initially 0, which highlights the first category.
     */
    private int checkedPosition;

    public AdapterTabWordsCircle(Context context, List mData, RefreshLoadMoreRecyclerView mRecyclerView) {
        super(context, mData, mRecyclerView);
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // A full refresh, so both the old and the new selection are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yuquan_second_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the list is null or empty.
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        CategoryPet data = mData.get(position);
        // Both branches set colour and background, so a recycled row never keeps the other state's
        // look.
        if (checkedPosition == position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_sencond_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            viewHolder.tv_sencond_title.setBackgroundResource(R.drawable.stroke_bg_light_blue);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_sencond_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            viewHolder.tv_sencond_title.setBackgroundResource(R.drawable.transparent);
        }
        ((ViewHolder) holder).tv_sencond_title.setText(data.getTitle());
        // Gives click handlers access to the CategoryPet behind the view.
        holder.itemView.setTag(data);

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_sencond_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_sencond_title = (TextView) itemView.findViewById(R.id.tv_sencond_title);
        }
    }
}
