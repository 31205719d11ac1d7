/*
 * Lists top-level categories as selectable rows. Each bind highlights a row only when its position
 * equals the static ActivityClassifyDetails.recyclerviewClickedPosition. A row tap is passed on to
 * the OnItemClickListener with the bound position. This adapter never writes that static field, so
 * the highlight moves only when something else changes it and the rows are bound again.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.t4.android.commodity.show.ActivityClassifyDetails;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.thinksnsbase.bean.ListData;

public class GoodsTypeAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Only size() and get(position) are used, so ListData acts as a plain indexed list here.
     */
    private ListData<GoodsTypeBean> types;
    private OnItemClickListener onItemClickListener;

    public GoodsTypeAdapter(Context context, ListData<GoodsTypeBean> types) {
        mContext = context;
        this.types = types;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.tv_name.setText(types.get(position).getCat_title());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the position captured at bind time. setOnItemClickListener has to be
                // called before the first tap.
                onItemClickListener.onItemClick(holder.itemView, position);

            }
        });
        // Both branches set the marker, the colour and the typeface, because a recycled holder
        // keeps whatever the previous row left on it. The selected row gets a visible marker and
        // white bold text, and the other rows get grey normal text.
        if (ActivityClassifyDetails.recyclerviewClickedPosition == position) {
            holder1.view_blue.setVisibility(View.VISIBLE);
            holder1.tv_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
            holder1.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the title does not shift
            // when the selection moves.
            holder1.view_blue.setVisibility(View.INVISIBLE);
            holder1.tv_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            holder1.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        View view_blue;
        TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view_blue = itemView.findViewById(R.id.view_blue);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

}
