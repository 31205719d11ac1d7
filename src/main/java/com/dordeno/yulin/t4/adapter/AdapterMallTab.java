/*
 * Renders category tabs in a RecyclerView and highlights the one at checkedPosition with larger
 * bold text and a visible indicator line. themeType picks the colours: theme 1 uses black and 666
 * tones, theme 2 uses white and 70% transparent white. setCheckedPosition stores the choice and
 * rebinds every tab so only one stays highlighted.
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

public class AdapterMallTab extends RecyclerViewBaseAdapter<CategoryPet> {

    /**
     * Defaults to 0, so the first tab is highlighted until setCheckedPosition is called.
     */
    private int checkedPosition;
    /**
     * Only 1 and 2 set colours; any other value leaves text colour and indicator background as the
     * recycled view had them.
     */
    private int themeType;

    public AdapterMallTab(Context context, List list, RefreshLoadMoreRecyclerView rvView, int themeType) {
        super(context, list, rvView);
        this.themeType = themeType;
    }

    public void setCheckedPosition(int position) {
        this.checkedPosition = position;
        // A full rebind is needed because both the old and the new tab change look.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mall_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null or empty data binds nothing.
        if (NullUtil.isListEmpty(mData)){
            return;
        }
        CategoryPet info = mData.get(position);

        ViewHolder itemHolder = (ViewHolder) holder;

        // Fake bold is set on the TextView's own paint, so it must be set both ways on every bind
        // or recycled views would keep it.
        TextPaint mTextPaint = itemHolder.tv_title.getPaint();
        if (checkedPosition == position) {
            // 当前位置选中
            switch (themeType) {
                case 1:
                    itemHolder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.black));
                    itemHolder.line_tab.setBackgroundResource(R.drawable.bg_round_black100);
                    break;
                case 2:
                    itemHolder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                    itemHolder.line_tab.setBackgroundResource(com.dordeno.tschat.R.drawable.shape_round_white_35);
                    break;
            }
            // Selected tabs use 17sp text and a visible line; unselected ones drop to 15sp with
            // the line gone.
            itemHolder.tv_title.setTextSize(17f);
            itemHolder.line_tab.setVisibility(View.VISIBLE);
            mTextPaint.setFakeBoldText(true);
        } else {
            switch (themeType) {
                case 1:
                    itemHolder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
                    break;
                case 2:
                    itemHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white_transparent70));
                    break;
            }
            itemHolder.tv_title.setTextSize(15f);
            itemHolder.line_tab.setVisibility(View.GONE);
            mTextPaint.setFakeBoldText(false);
        }

        itemHolder.tv_title.setText(info.getTitle());
        // Stores the bound category on the item view so it can be read back from the view.
        holder.itemView.setTag(info);
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        View line_tab;
        TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            // tv_title comes from the tschat resources, while line_tab comes from the app's own
            // resources.
            tv_title = view.findViewById(com.dordeno.tschat.R.id.tv_title);
            line_tab = view.findViewById(R.id.line_tab);
        }
    }
}
