/*
 * Backs a list of category titles in which checked entries stand out from the rest. Each row shows
 * the bean title. A checked bean gets dark text on a white background and a visible marker view.
 * An unchecked bean gets lighter text on the content background colour with the marker removed.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeibaListBean;

import java.util.List;

public class AdapterPostYuQuanLeft extends BaseAdapter {
    private Activity activity;
    /**
     * Read on every bind, so flipping an item's check flag and then asking the list to refresh is
     * enough to restyle it.
     */
    List<WeibaListBean> content_category;

    public AdapterPostYuQuanLeft(Activity activity, List<WeibaListBean> content_category) {
        this.activity = activity;
        this.content_category = content_category;
    }

    @Override
    public int getCount() {
        return content_category.size();
    }

    @Override
    public Object getItem(int position) {
        return content_category.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Reuses a recycled row and its cached holder when there is one, and inflates and tags a
        // new row only when convertView is null.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(activity, R.layout.item_post_yuquan_left, null);
            holder.v = convertView.findViewById(R.id.v);
            holder.tv_fenlei = (TextView) convertView.findViewById(R.id.tv_fenlei);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_fenlei.setText(content_category.get(position).getTitle());
        // Both branches set text colour, marker visibility and background, so a recycled row never
        // keeps the styling of its previous item.
        if (content_category.get(position).isCheck()) {
            holder.tv_fenlei.setTextColor(activity.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            holder.v.setVisibility(View.VISIBLE);
            holder.tv_fenlei.setBackgroundColor(activity.getResources().getColor(com.dordeno.tschat.R.color.white));
        } else {
            holder.v.setVisibility(View.GONE);
            holder.tv_fenlei.setTextColor(activity.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            holder.tv_fenlei.setBackgroundColor(activity.getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
        }
        return convertView;
    }

    /**
     * Caches the marker view and title TextView so findViewById runs once per inflated row, not on
     * every bind.
     */
    private static class Holder {
        public View v;
        public TextView tv_fenlei;
    }
}
