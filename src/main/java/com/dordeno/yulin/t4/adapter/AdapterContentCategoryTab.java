/*
 * Shows category tabs in a RecyclerView. The tab at checkedPosition is drawn with blue text and a
 * stroked background, and the others with grey text on a transparent background.
 * setCheckedPosition rebinds every row, so the old highlight is cleared and the new one drawn in
 * one pass.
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

public class AdapterContentCategoryTab extends RecyclerViewBaseAdapter<CategoryPet> {


    /**
     * Starts at 0, so the first tab is highlighted until setCheckedPosition is called.
     */
    private int checkedPosition;

    public AdapterContentCategoryTab(Context context, List datas, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView) {
        super(context, datas, refreshLoadMoreRecyclerView);
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // A full rebind is used because both the previously highlighted row and the newly
        // highlighted row must be redrawn.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_category_tab, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches set the colour and the background, so a recycled row never keeps the
        // highlight from another position.
        if (!NullUtil.isListEmpty(mData)) {
            CategoryPet modelPet = mData.get(position);
            if (checkedPosition == position) {
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(R.color.bg_text_blue));
                ((ViewHolder) holder).tv_title.setBackgroundResource(R.drawable.stroke_bg_light_blue);
            } else {
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(R.color.text_666));
                ((ViewHolder) holder).tv_title.setBackgroundResource(R.drawable.transparent);

            }

            ((ViewHolder) holder).tv_title.setText(modelPet.getTitle());

            // Stores the bound category on the row view so it can be read back from that view.
            holder.itemView.setTag(modelPet);

        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
