/*
 * Lists selectable silence-time options, each showing the ModelTime text as a rounded tag. The row
 * at selectIndex is drawn white on solid blue, and every other row is blue text on a light
 * background.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelTime;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class AdapterSilenceTime extends BaseAdapter {
    private List<ModelTime> list;
    private Context context;
    /**
     * Defaults to 0, so the first option looks selected until setSelectIndex is called.
     */
    private int selectIndex;

    public AdapterSilenceTime(Context context, List<ModelTime> list)
    {
        this.context = context;
        this.list = list;
    }

    public void setSelectIndex(int i)
    {
        // Nothing is redrawn here; the new highlight appears only when getView runs again, for
        // example after notifyDataSetChanged.
        this.selectIndex = i;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        // A recycled view carries its holder as a tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            holder = new MyHolder();
            convertView = View.inflate(context, R.layout.list_item_tag, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_tag_cloud);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        final ModelTime info = (ModelTime) getItem(position);
        holder.title.setText(info.getTime());
        // Fixed padding of 27dp horizontally and 12dp vertically, converted to pixels for the
        // current density.
        holder.title.setPadding(UnitSociax.dip2px(context, 27), UnitSociax.dip2px(context, 12), UnitSociax.dip2px(context, 27), UnitSociax.dip2px(context, 12));
        if (position == this.selectIndex) {
            holder.title.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
            holder.title.setBackgroundResource(R.drawable.round_blue_6dp);
        } else {
            holder.title.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            holder.title.setBackgroundResource(R.drawable.shape_trans_blue_6dp);
        }
        return convertView;
    }

    class MyHolder {
        TextView title;
    }
}
