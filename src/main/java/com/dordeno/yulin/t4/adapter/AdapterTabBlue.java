/*
 * Drives a horizontal tab strip of CategoryPet titles in which one position is highlighted.
 * setCheckedPosition stores the chosen index and rebinds every row. onBindDataViewHolder compares
 * each row's position with that index and styles the row as selected or plain. Each row's item
 * view carries its CategoryPet as a tag, so click handling elsewhere can read the bound data back
 * from the view.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.TextPaint;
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

public class AdapterTabBlue extends RecyclerViewBaseAdapter<CategoryPet> {

    /**
     * Starts at 0, so the first tab shows as selected until setCheckedPosition is called.
     */
    private int checkedPosition;

    public AdapterTabBlue(Context context, List mData, RefreshLoadMoreRecyclerView mRecyclerView) {
        super(context, mData, mRecyclerView);
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // Rebinds all rows, because both the old and the new selected rows need restyling.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item__tab_blue, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding does nothing on a null or empty list, so no index lookup runs against missing
        // data.
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        CategoryPet data = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The paint belongs to this TextView. Fake bold must therefore be set in both branches, or
        // a recycled row would keep the bold state of whatever it showed before.
        TextPaint textPaint = viewHolder.tv_title.getPaint();

        if (checkedPosition == position) {
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
            // setTextSize(float) is in sp, so the selected tab is 17sp and the others are 15sp.
            viewHolder.tv_title.setTextSize(17);
            // The indicator line uses GONE when hidden, so unselected rows give up its space
            // entirely.
            viewHolder.line_tab.setVisibility(View.VISIBLE);
            textPaint.setFakeBoldText(true);
        } else {
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            viewHolder.tv_title.setTextSize(15);
            viewHolder.line_tab.setVisibility(View.GONE);
            textPaint.setFakeBoldText(false);
        }
        viewHolder.tv_title.setText(data.getTitle());
        // The tag lets a click listener fetch the CategoryPet straight from the clicked view.
        holder.itemView.setTag(data);

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        View line_tab;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(com.dordeno.tschat.R.id.tv_title);
            line_tab = itemView.findViewById(R.id.line_tab );
        }
    }
}
