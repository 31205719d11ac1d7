/*
 * A RecyclerView adapter for category tabs that highlights one tab by position. The checked row
 * gets blue title text and a visible underline, and every other row gets grey text and a hidden
 * underline. setCheckedPosition moves the highlight and rebinds all rows, and each row's view tag
 * carries its CategoryPet.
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

public class AdapterRecordTab extends RecyclerViewBaseAdapter<CategoryPet> {

    /**
     * An int field, so it is 0 until set and the first tab is highlighted from the start. A
     * position outside the data highlights no row.
     */
    private int checkedPosition;

    public void setCheckedPosition(int position){
        this.checkedPosition = position;
        // Rebinds every row, not just the new one, so the row that was highlighted before is also
        // reset to grey.
        notifyDataSetChanged();
    }

    public AdapterRecordTab(Context context, List list, RefreshLoadMoreRecyclerView mRefreshLoadMoreRecyclerView) {
        super(context, list, mRefreshLoadMoreRecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped while the inherited data list is empty, leaving the row as inflated.
        if (!NullUtil.isListEmpty(mData)) {
            CategoryPet bean = mData.get(position);
            // Both branches set colour and underline visibility, so a recycled holder never keeps
            // the previous row's highlight.
            if (checkedPosition == position) {
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                ((ViewHolder) holder).line_tab.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
                ((ViewHolder) holder).line_tab.setVisibility(View.GONE);
            }
            ((ViewHolder) holder).tv_title.setText(bean.getTitle());
            // Stores the bound item on the row view, so code holding only the view can read its
            // category.
            holder.itemView.setTag(bean);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        View line_tab;

        public ViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(com.dordeno.tschat.R.id.tv_title);
            line_tab = view.findViewById(R.id.line_tab);
        }
    }
}
