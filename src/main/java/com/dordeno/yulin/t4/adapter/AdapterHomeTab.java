/*
 * Draws the home page tabs in a RecyclerView through the data hooks of RecyclerViewBaseAdapter.
 * The tab at checkedPosition gets a bold dark title and a blue subtitle wrapped in "·", and every
 * other tab is reset to grey normal styling. A non-empty icon replaces the title text with an
 * image. The two setters change shared flags and rebind every tab, so a single call restyles both
 * the old and the new checked tab.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.HomeTabBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 首页tab  适配器
 */

public class AdapterHomeTab extends RecyclerViewBaseAdapter<HomeTabBean> {
    /**
     * Defaults to 0, so the first tab is drawn as checked until setCheckedPosition is called.
     */
    private int checkedPosition;
    private boolean isHideSecond;

    /**
     * Rebinds all tabs, because the previously checked tab also needs its styling reset.
     */
    public void setCheckedPosition(int position) {
        this.checkedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * When true, subtitles become INVISIBLE, which keeps their space, and the blue underline
     * appears under the checked tab instead.
     */
    public void setHideSecond(boolean hideSecond) {
        isHideSecond = hideSecond;
        notifyDataSetChanged();
    }

    public AdapterHomeTab(Context context, List data, RefreshLoadMoreRecyclerView RecyclerView) {
        super(context, data, RecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped while the data list is empty.
        if (!NullUtil.isListEmpty(mData)) {
            HomeTabBean data = mData.get(position);
            // The unchecked branch resets every attribute that the checked branch sets, because
            // holders are recycled between checked and unchecked tabs.
            if (checkedPosition == position) {
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                ((ViewHolder) holder).tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((ViewHolder) holder).tv_small_title.setText("·" + data.getDesc() + "·");
                ((ViewHolder) holder).tv_small_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                ((ViewHolder) holder).line_blue_bottom.setVisibility(isHideSecond ? View.VISIBLE : View.GONE);
            } else {
                ((ViewHolder) holder).tv_title.setTextColor(mContext.getResources()
                        .getColor(com.dordeno.tschat.R.color.text_666));
                ((ViewHolder) holder).tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((ViewHolder) holder).tv_small_title.setText(data.getDesc());
                ((ViewHolder) holder).tv_small_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                ((ViewHolder) holder).tv_small_title.setBackgroundResource(R.drawable.transparent);
                ((ViewHolder) holder).line_blue_bottom.setVisibility(View.GONE);
            }

            ((ViewHolder) holder).tv_small_title.setVisibility(isHideSecond ? View.INVISIBLE : View.VISIBLE);

            // A tab with an icon shows only the image. The title is hidden, although its text is
            // still set below.
            if (!NullUtil.isStringEmpty(data.getIcon())) {
                GlideUtils.getInstance().glideLoad(mContext, data.getIcon(), ((ViewHolder) holder).img_activity, R.drawable.transparent);
                ((ViewHolder) holder).img_activity.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tv_title.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).img_activity.setVisibility(View.GONE);
                ((ViewHolder) holder).tv_title.setVisibility(View.VISIBLE);
            }
            ((ViewHolder) holder).tv_title.setText(data.getTitle());
            new LinearLayout.LayoutParams(2, UnitSociax.dip2px(mContext, 22)).setMargins(UnitSociax.dip2px(mContext, 8), UnitSociax.dip2px(mContext, 2), UnitSociax.dip2px(mContext, 12), 0);
            new LinearLayout.LayoutParams(2, UnitSociax.dip2px(mContext, 32)).setMargins(UnitSociax.dip2px(mContext, 8), UnitSociax.dip2px(mContext, 2), UnitSociax.dip2px(mContext, 12), 0);
            // The bean travels with the row view, so code holding the view can read which tab it
            // shows.
            holder.itemView.setTag(data);
        }

    }

    /**
     * Looks up the four child views once when the holder is created. tv_title comes from the
     * tschat resource ids, while the others come from the app's resource ids.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_small_title;
        View line_blue_bottom;
        ImageView img_activity;

        public ViewHolder(View view) {
            super(view);
            this.tv_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
            this.tv_small_title = (TextView) view.findViewById(R.id.tv_small_title);
            this.line_blue_bottom = view.findViewById(R.id.line_blue_bottom);
            this.img_activity = (ImageView) view.findViewById(R.id.img_activity);
        }
    }
}
