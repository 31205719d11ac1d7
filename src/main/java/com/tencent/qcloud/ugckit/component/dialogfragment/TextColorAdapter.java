/*
 * Shows a row of color swatches built from a list of color strings, and draws the swatch at the
 * selected position larger. Each bind parses the item's string with Color.parseColor and tints the
 * swatch's GradientDrawable background. It then sets the swatch to 26dp when its position is the
 * selected one and to 20dp otherwise, and stores the string as the item view's tag. setSelectPos
 * records a new position and rebinds every item, so both the old and the new swatch resize.
 */
package com.tencent.qcloud.ugckit.component.dialogfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.thinksnsbase.utils.YuLinUtil;
import com.tencent.qcloud.ugckit.R;

import java.util.List;

public class TextColorAdapter extends RecyclerViewBaseAdapter {

    /**
     * Starts at 0, so the first swatch is drawn large until setSelectPos is called.
     */
    private int selectPos;

    public TextColorAdapter(Context mContext, List<String> mData, RefreshLoadMoreRecyclerView recyclerView) {
        super(mContext, mData, recyclerView);
    }

    /**
     * notifyDataSetChanged rebinds all rows, because the row that was large before the change is
     * not tracked.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new TextColorViewHolder(v);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String color = (String) mData.get(position);
        TextColorViewHolder viewHolder = (TextColorViewHolder) holder;
        // This cast needs the v_color background in item_color to be a GradientDrawable, or
        // binding throws ClassCastException.
        GradientDrawable myGrad = (GradientDrawable)viewHolder.v_color.getBackground();
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
        // a string it cannot parse.
        myGrad.setColor(Color.parseColor(color));

        if (selectPos == position) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.v_color.getLayoutParams();
            layoutParams.width = YuLinUtil.dip2px(mContext, 26f);
            layoutParams.height = YuLinUtil.dip2px(mContext, 26f);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.v_color.getLayoutParams();
            layoutParams.width = YuLinUtil.dip2px(mContext, 20f);
            layoutParams.height = YuLinUtil.dip2px(mContext, 20f);
        }

        // The tag keeps the raw color string on the item view, so code that holds only the view
        // can read which color it shows.
        viewHolder.itemView.setTag(color);
    }


    public static class TextColorViewHolder extends RecyclerView.ViewHolder {
        private View v_color;
        public TextColorViewHolder(View view) {
            super(view);
            v_color = view.findViewById(R.id.v_color);
        }
    }
}
