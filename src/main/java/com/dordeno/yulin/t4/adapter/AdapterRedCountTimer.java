/*
 * A list adapter that shows time options as text cells and highlights the one at selectIndex with
 * white text on a red cornered background. Every other cell gets black text on the disabled
 * background. setSelectIndex only stores the index, so the new highlight appears when the list is
 * next redrawn, for example after notifyDataSetChanged.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelTime;

import java.util.List;

public class AdapterRedCountTimer extends BaseAdapter {

    private Context context;
    private List<ModelTime> list;

    public AdapterRedCountTimer(Context context, List<ModelTime> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Defaults to 0, so the first option is highlighted until another index is set. An index
     * outside the list highlights nothing.
     */
    private int selectIndex;

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // The view is inflated only when none is recycled, and the holder in the tag saves the
        // findViewById lookup on reuse.
        if (convertView == null) {
            View view = View.inflate(context, R.layout.list_item_tag, null);
            holder = new MyHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_tag_cloud);//标题
            convertView = view;
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        ModelTime entity = (ModelTime) getItem(position);
        holder.title.setText(entity.getTime());

        // Text colour and background are set on both branches, so recycled cells never keep an old
        // highlight.
        if (position == selectIndex) {
            holder.title.setTextColor(Color.WHITE);
            holder.title.setBackgroundResource(R.drawable.btn_red_corner);
        } else {
            holder.title.setTextColor(Color.BLACK);
            holder.title.setBackgroundResource(R.drawable.btn_base_disable);
        }

        return convertView;
    }

    class MyHolder {
        TextView title;
    }
}
