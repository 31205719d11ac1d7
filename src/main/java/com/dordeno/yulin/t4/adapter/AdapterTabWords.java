/*
 * Renders CategoryPet titles as text tabs, one of them highlighted. setCheckedPosition records the
 * selected index and refreshes all rows. onBindDataViewHolder colours and bolds the match and
 * shows an underline under it only when the adapter was built with hasUnderLine. Each row's item
 * view is tagged with its CategoryPet for click handling.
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

public class AdapterTabWords extends RecyclerViewBaseAdapter<CategoryPet> {

    /**
     * Defaults to 0, so the first tab is the selected one until told otherwise.
     */
    private int checkedPosition;
    /**
     * When false, even the selected tab shows no underline; only its colour and weight mark it.
     */
    private boolean hasUnderLine;

    public AdapterTabWords(Context context, List mData, RefreshLoadMoreRecyclerView mRecyclerView) {
        // The three-argument form builds the adapter without an underline.
        this(context, mData, mRecyclerView, false);
    }

    public AdapterTabWords(Context context, List mData, RefreshLoadMoreRecyclerView mRecyclerView, boolean hasUnderLine) {
        super(context, mData, mRecyclerView);
        this.hasUnderLine = hasUnderLine;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // Refreshes every row so the previous selection loses its styling.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null or empty list leaves the row unbound instead of indexing into nothing.
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        CategoryPet data = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Fake bold is a property of this view's paint, so both branches set it to clear leftover
        // state on recycled rows.
        TextPaint textPaint = viewHolder.tv_title.getPaint();

        if (checkedPosition == position) {
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
            // INVISIBLE rather than GONE keeps the underline's space, so selected and plain tabs
            // stay the same height whether the line shows or not.
            viewHolder.v_under_line.setVisibility(hasUnderLine ? View.VISIBLE : View.INVISIBLE);
            textPaint.setFakeBoldText(true);
        } else {
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            viewHolder.v_under_line.setVisibility(View.INVISIBLE);
            textPaint.setFakeBoldText(false);
        }
        viewHolder.tv_title.setText(data.getTitle());
        // The CategoryPet is stored on the item view for listeners to read.
        holder.itemView.setTag(data);

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        View v_under_line;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(com.dordeno.tschat.R.id.tv_title);
            v_under_line = itemView.findViewById(R.id.v_under_line);
        }
    }
}
