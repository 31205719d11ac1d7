/*
 * Shows each second-level category as a row with its title above a non-scrolling grid of its child
 * categories. Tapping the title opens ActivityClassifyGoodsList for that category, and tapping a
 * grid cell opens the same screen for that child; both pass the id and title as the "cat_id" and
 * "cat_name" extras. Every bind builds a fresh GoodsSubType3Adapter for the row's children, or for
 * an empty list, and installs it on that row's grid.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.t4.android.commodity.show.ActivityClassifyGoodsList;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsSubTypeAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<GoodsTypeBean> types;
    private OnItemClickListener onItemClickListener;
    /**
     * Overwritten on every bind, so it holds the grid adapter of the row bound most recently, not
     * of any particular row.
     */
    private GoodsSubType3Adapter goodsSubType3Adapter;

    public GoodsSubTypeAdapter(Context context, List<GoodsTypeBean> types) {
        mContext = context;
        this.types = types;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item gets the parent's layout
        // params and RecyclerView does the attaching.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_goods_types, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.txt_name.setText(types.get(position).getCat_title());
        // A tap on the row's title lists the goods of this category itself (the grid holds its children).
        holder1.txt_name.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ActivityClassifyGoodsList.class)
                .putExtra("cat_id", types.get(position).getCat_id()).putExtra("cat_name", types.get(position).getCat_title())));
        // A null child list and an empty one both fall through to the else branch.
        if (types.get(position).getChild() != null && types.get(position).getChild().size() > 0) {
            // A new adapter per bind keeps a recycled holder from showing the previous row's
            // children.
            goodsSubType3Adapter = new GoodsSubType3Adapter(mContext, types.get(position).getChild(),holder1.gridView);
            holder1.gridView.setAdapter(goodsSubType3Adapter);
            // The transparent selector removes the default press highlight on grid cells.
            holder1.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            holder1.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    Intent intent = new Intent(mContext, ActivityClassifyGoodsList.class);
                    Bundle bundle = new Bundle();
                    // position1 indexes the child list of the row at position; for example,
                    // tapping the third cell of row 1 sends the id and title of types[1].child[2].
                    bundle.putInt("cat_id", types.get(position).getChild().get(position1).getCat_id());
                    bundle.putString("cat_name", types.get(position).getChild().get(position1).getCat_title());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Installing an empty adapter clears any children left in the grid by a recycled
            // holder.
            goodsSubType3Adapter = new GoodsSubType3Adapter(mContext, new ArrayList<>(),holder1.gridView);
            holder1.gridView.setAdapter(goodsSubType3Adapter);
        }

    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        GridViewNoScroll gridView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            // The grid id is resolved from the tschat library's R class, not the app's own R.
            gridView = (GridViewNoScroll) itemView.findViewById(com.dordeno.tschat.R.id.gridView);
        }
    }

}
