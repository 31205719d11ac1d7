/*
 * Renders category tabs as rounded labels and highlights the one at checkedPosition with white
 * text on a blue shape. setCheckedPosition redraws every row, so the old highlight clears and the
 * new one appears. Each bound row stores its CategoryPet as the view tag so the item can be read
 * back from the view.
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

public class AdapterRegisterTab extends RecyclerViewBaseAdapter<CategoryPet> {
    /**
     * Defaults to 0, so the first tab is highlighted before any call to setCheckedPosition.
     */
    private int checkedPosition ;

    public AdapterRegisterTab(Context context, List data, RefreshLoadMoreRecyclerView loadMoreRecyclerView) {
        super(context,data,loadMoreRecyclerView);
    }

    /**
     * No bounds check: a position outside the list simply leaves every tab unhighlighted.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // A full refresh is needed because both the old and the new highlighted rows must be
        // rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_tab, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty or null list binds nothing, so rows keep whatever they last showed.
        if (!NullUtil.isListEmpty(mData)) {
            CategoryPet data = mData.get(position);
            if(checkedPosition == position){
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                ((ViewHolder) holder).tv_title.setBackgroundResource(R.drawable.shape_round_blue);
            }else{
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
                ((ViewHolder) holder).tv_title.setBackgroundResource(com.dordeno.tschat.R.drawable.shape_round_white_35);
            }
            ((ViewHolder) holder).tv_title.setText(data.getTitle());
            // The tag lets code holding only the row view get back the category it shows.
            holder.itemView.setTag(data);
        }
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private View line_tab;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(com.dordeno.tschat.R.id.tv_title);
            line_tab = itemView.findViewById(R.id.line_tab);
        }
    }
}
