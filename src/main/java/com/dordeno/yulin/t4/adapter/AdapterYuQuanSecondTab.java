/*
 * Renders a list of HomeTabBean tabs through RecyclerViewBaseAdapter. The tab at checkedPosition
 * is drawn with blue bold text on a light blue stroke background, and every other tab gets grey
 * normal text on a transparent background. Callers move the highlight with setCheckedPosition,
 * which redraws all rows. Each row's view carries its bean as a tag, so a click handler can read
 * back the tab that was tapped.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.HomeTabBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterYuQuanSecondTab extends RecyclerViewBaseAdapter<HomeTabBean> {

    /**
     * Index into mData of the highlighted tab. It starts at 0, so the first tab is selected until
     * a caller changes it.
     */
    private int checkedPosition;

    /**
     * Redraws every row, since both the old and the new selected row need restyling.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    public AdapterYuQuanSecondTab(Context context, List mListWithHead, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView) {
        super(context, mListWithHead, refreshLoadMoreRecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yuquan_second_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound when mData is empty. Otherwise position is used directly as an index
        // into mData.
        if (!NullUtil.isListEmpty(mData)) {
            HomeTabBean model = mData.get(position);

            // Each branch sets colour, boldness and background together, because a reused holder
            // keeps whatever style it had for its previous row.
            if (checkedPosition == position) {
                ((ViewHolder) holder).tv_sencond_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                ((ViewHolder) holder).tv_sencond_title.getPaint().setFakeBoldText(true);

                ((ViewHolder) holder).tv_sencond_title.setBackgroundResource(R.drawable.stroke_bg_light_blue_new);
            } else {
                ((ViewHolder) holder).tv_sencond_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
                ((ViewHolder) holder).tv_sencond_title.getPaint().setFakeBoldText(false);

                ((ViewHolder) holder).tv_sencond_title.setBackgroundResource(R.drawable.transparent);
            }
            ((ViewHolder) holder).tv_sencond_title.setText(model.getTitle());
            // Lets a click listener get the HomeTabBean from the tapped view.
            holder.itemView.setTag(model);

        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_sencond_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_sencond_title = itemView.findViewById(R.id.tv_sencond_title);
        }
    }
}
