/*
 * Shows a list of ModelWeiba entries as rows, each with the entry's name and a check icon. getView
 * reuses a recycled row through a holder saved in the view's tag, then restyles the row from the
 * entry's isChecked flag. A checked entry shows the icon and colors the name with color_of_cursor;
 * an unchecked one hides the icon and uses text_666.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelWeiba;

import java.util.List;

public class AdapterChooseCondition extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor stores the caller's list as is, so later edits to that list show up only
     * after the adapter is told to refresh.
     */
    private List<ModelWeiba> datas;

    public AdapterChooseCondition(Context context, List<ModelWeiba> datas) {
        this.mContext = context;
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so an id does not follow an entry when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderRank holder;
        if (convertView == null) {
            holder = new HolderRank();
            convertView = View.inflate(mContext, R.layout.item_choose_condition, null);
            initHolder(holder, convertView);
            // The holder is saved under the tag_position key, so the reuse branch below must read
            // it back with that same key.
            convertView.setTag(com.dordeno.tschat.R.id.tag_position, holder);
        } else {
            holder = (HolderRank) convertView.getTag(com.dordeno.tschat.R.id.tag_position);
        }

        holder.tv_title.setText(datas.get(position).getWeiba_name());
        // Both branches set visibility and color, so a recycled row never keeps the previous
        // entry's checked styling.
        if (datas.get(position).isChecked()) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
        } else {
            holder.iv.setVisibility(View.GONE);
            holder.tv_title.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
        }
        return convertView;
    }

    private void initHolder(HolderRank holder, View view) {
        holder.tv_title = view.findViewById(com.dordeno.tschat.R.id.tv_title);
        holder.iv = view.findViewById(R.id.iv);
    }

    class HolderRank {
        TextView tv_title;
        ImageView iv;
    }
}
