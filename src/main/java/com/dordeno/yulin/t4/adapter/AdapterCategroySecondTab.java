/*
 * Second-level category tabs built from CategoryBean entries, each showing its category name. The
 * tab at checkedPosition gets highlight text on a stroked light-blue background, and the rest get
 * grey text on a transparent background. setCheckedPosition changes the choice and rebinds all
 * rows.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CategoryBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterCategroySecondTab extends RecyclerViewBaseAdapter<CategoryBean> {
    /**
     * Starts at 0, so the first category shows as checked until a caller picks another.
     */
    private int checkedPosition;
    public AdapterCategroySecondTab(Context context, List datas, RefreshLoadMoreRecyclerView recyclerView) {
        super(context, datas, recyclerView);
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_second_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds nothing when the data list is empty.
        if (NullUtil.isListEmpty(mData)) return;

        CategoryBean bean = mData.get(position);
        // Text colour and background are both set in each branch, because a recycled row may still
        // carry the checked style.
        if (checkedPosition == position) {//选中状态
            ((ViewHolder) holder).tv_sencond_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            ((ViewHolder) holder).tv_sencond_title.setBackgroundResource(R.drawable.stroke_bg_light_blue);
        } else {//未选中状态
            ((ViewHolder) holder).tv_sencond_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            ((ViewHolder) holder).tv_sencond_title.setBackgroundResource(R.drawable.transparent);
        }
        ((ViewHolder) holder).tv_sencond_title.setText(bean.getCat_name());
        // Tags the row with its CategoryBean so listeners can read the model from the clicked
        // view.
        holder.itemView.setTag(bean);

    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sencond_title;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_sencond_title = (TextView) itemView.findViewById(R.id.tv_sencond_title);
        }

    }
}
