/*
 * Shows VIP features in the item_vip_function layout with one item marked as selected.
 * checkedPosition holds the selected index; it starts at 0, so the first item is selected until
 * setCheckedPosition is called, and that call rebinds every row so the old selection is cleared.
 * The selected item hides its shadow overlay and shows dark bold text, while the others keep the
 * shadow and gray plain text.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.VipFuctionBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterVipFunctionH extends RecyclerViewBaseAdapter<VipFuctionBean> {

    private int checkedPosition;

    /**
     * Any index is accepted; an index with no row leaves every item unselected.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    public AdapterVipFunctionH(Context cxt, List dataList, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView) {
        super(cxt, dataList, refreshLoadMoreRecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_function, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        VipFuctionBean data = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Gives each item a right margin of 28dp converted to pixels; the cast requires
        // ll_vip_function to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.ll_vip_function.getLayoutParams();
        params1.setMargins(0, 0, UnitSociax.dip2px(mContext, 28), 0);
        viewHolder.ll_vip_function.setLayoutParams(params1);
        // Boldness is set on the TextView's own paint, so setFakeBoldText changes how that view
        // draws its text.
        TextPaint title_text = viewHolder.vip_function_text.getPaint();
        FrescoUtils.getInstance().setImageUri(viewHolder.vip_function_img, data.getIcon_on_url(), R.drawable.default_yulin);

        // Both branches set shadow, color and boldness, so a reused row never keeps the look of
        // its previous position.
        if (checkedPosition == position) {
            viewHolder.v_shadow.setVisibility(View.GONE);
            viewHolder.vip_function_text.setTextColor(mContext.getResources().getColor(R.color.text_333));
            title_text.setFakeBoldText(true);
        } else {
            viewHolder.v_shadow.setVisibility(View.VISIBLE);
            viewHolder.vip_function_text.setTextColor(mContext.getResources().getColor(R.color.text_999));
            title_text.setFakeBoldText(false);
        }

        viewHolder.vip_function_text.setText(data.getTitle());
        // Tags the row with its feature.
        holder.itemView.setTag(data);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_vip_function;
        SimpleDraweeView vip_function_img;
        TextView vip_function_text;
        View v_shadow;

        public ViewHolder(View view) {
            super(view);
            ll_vip_function = (LinearLayout) view.findViewById(R.id.ll_vip_function);
            vip_function_img = (SimpleDraweeView) view.findViewById(R.id.vip_function_img);
            vip_function_text = (TextView) view.findViewById(R.id.vip_function_text);
            v_shadow = view.findViewById(R.id.v_shadow);
        }
    }
}
