/*
 * Tab list of ModelHeadWear entries, each labelled with its parent name. The tab at
 * checkedPosition gets a highlight text colour and a visible underline, and the others get grey
 * text with the underline hidden. setCheckedPosition moves the highlight and rebinds every row.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelHeadWear;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterCardbgTab extends RecyclerViewBaseAdapter<ModelHeadWear> {
    /**
     * Defaults to 0, so the first tab shows as checked before any call to setCheckedPosition.
     */
    private int checkedPosition;
    /**
     * The list is passed to the base adapter without a type and is read back as mData.
     */
    public AdapterCardbgTab(Context context, List datas, RefreshLoadMoreRecyclerView recyclerView) {
        super(context, datas, recyclerView);
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_bg_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds nothing when the data list is empty.
        if (NullUtil.isListEmpty(mData)) return;

        ModelHeadWear bean = mData.get(position);
        // Only the row at checkedPosition is styled as selected. The other rows hide the underline
        // with INVISIBLE rather than GONE, so they keep its space and stay the same height.
        if (checkedPosition == position) {//选中状态
            ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            ((ViewHolder) holder).line_blue_bottom.setVisibility(View.VISIBLE);
        } else {//未选中状态
            ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            ((ViewHolder) holder).line_blue_bottom.setVisibility(View.INVISIBLE);
        }
        ((ViewHolder) holder).tv_title.setText(bean.getParent_name());
        // The bound model is stored on the item view, so click handling can get it from the view
        // itself.
        holder.itemView.setTag(bean);

    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        View line_blue_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            // The title id comes from com.dordeno.tschat.R, while the underline id comes from the
            // app's R.
            this.tv_title = (TextView) itemView.findViewById(com.dordeno.tschat.R.id.tv_title);
            this.line_blue_bottom = itemView.findViewById(R.id.line_blue_bottom);
        }

    }
}
