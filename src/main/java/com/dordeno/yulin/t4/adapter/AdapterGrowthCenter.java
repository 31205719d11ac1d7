/*
 * Fills a grid with benefit items from a ModelTaskCenter list, one name and one image each.
 * getView reuses recycled cells through a Holder kept in the view tag. Each image is chosen by
 * whether the benefit is owned.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelTaskCenter;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.List;

public class AdapterGrowthCenter extends BaseAdapter {
    private Context context;
    private List<ModelTaskCenter.BenefitBean> grid_list;

    public AdapterGrowthCenter(Context context, List<ModelTaskCenter.BenefitBean> grid_list) {
        this.context = context;
        this.grid_list = grid_list;
    }

    @Override
    public int getCount() {
        return grid_list.size();
    }

    @Override
    public Object getItem(int position) {
        return grid_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new cell is inflated only when none is recycled; its views are cached in a Holder
        // stored as the tag.
        if (convertView == null) {
            holder = new Holder();
            // Inflated without a parent, so the grid applies its own layout params to the cell.
            convertView = View.inflate(context, R.layout.grid_item_growth_center, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_view = (ImageView) convertView.findViewById(R.id.iv_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // is_have of 1 uses getImg; any other value, including 0, uses getImg_no.
        String url = grid_list.get(position).getIs_have() == 1 ? grid_list.get(position).getImg() : grid_list.get(position).getImg_no();
        // default_yulin is passed as the placeholder for the Glide load.
        GlideUtils.getInstance().glideLoad(context, url, holder.iv_view, R.drawable.default_yulin);
        holder.tv_name.setText(grid_list.get(position).getName());
        return convertView;
    }

    private static class Holder {
        public TextView tv_name;
        public ImageView iv_view;
    }
}
