/*
 * Renders ranking category tabs in a RecyclerView and highlights the one at checkedPosition.
 * Selection changes only through setCheckedPosition. That method rebinds every item, so the old
 * tab reverts and the new one is highlighted.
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
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.AuctionRankListBean;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterAuctionRankTab extends RecyclerViewBaseAdapter<AuctionRankListBean> {

    /**
     * Starts at 0, so the first tab appears selected until setCheckedPosition is called.
     */
    private int checkedPosition;

    public AdapterAuctionRankTab(Context context, List list, RefreshLoadMoreRecyclerView refreshLayout) {
        super(context, list, refreshLayout);
    }

    public void setCheckedPosition(int position) {
        this.checkedPosition = position;
        // Rebinds all rows rather than only the old and new positions.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!NullUtil.isListEmpty(mData)) {
            AuctionRankListBean model = mData.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The TextPaint belongs to the row's TextView, so the fake-bold flag persists on
            // recycled rows and both branches must set it.
            TextPaint tp = viewHolder.tv_title.getPaint();
            //item选中状态改变
            if (checkedPosition == position) {
                viewHolder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                viewHolder.line_tab.setBackgroundResource(R.drawable.pwd_strength_line_39a1fb);
                viewHolder.tv_title.setTextSize(17f);
                viewHolder.line_tab.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                viewHolder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
                viewHolder.tv_title.setTextSize(15f);
                viewHolder.line_tab.setVisibility(View.GONE);

                tp.setFakeBoldText(false);
            }
            viewHolder.tv_title.setText(model.getCat_title());
            // The bean is tagged on the item view so code holding that view can recover the bound
            // category.
            holder.itemView.setTag(model);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        View line_tab;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(com.dordeno.tschat.R.id.tv_title);
            line_tab = itemView.findViewById(R.id.line_tab);
        }
    }


}
