/*
 * Binds BaiKeBean categories to list rows that show a logo image and a title; it adds no click
 * handling of its own. Each row view is inflated once and then reused through a holder kept in its
 * tag, so getView only rebinds the text and image for the requested position.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaiKeBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterBaikeHomeRight extends BaseAdapter{
    private Context context;
    private List<BaiKeBean> list_right;
    /**
     * Keeps the caller's list by reference, and getCount reads its size each time it is called.
     */
    public AdapterBaikeHomeRight(Context context, List<BaiKeBean> list_right) {
        this.context = context;
        this.list_right = list_right;
    }

    @Override
    public int getCount() {
        return list_right.size();
    }

    @Override
    public Object getItem(int position) {
        return list_right.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_baike_home_right, null, false);
            initViewHolder(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (viewHolder) convertView.getTag();
        }

        // Both the title and the logo are set on every call, because a recycled row still shows
        // the previous position's content.
        viewHolder.tv_name.setText(list_right.get(position).getFl_title());

        FrescoUtils.getInstance().setImageUri(viewHolder.img_fish_type,list_right.get(position).getLogo_url(),0);
        return convertView;
    }

    /**
     * Resolves the two child views once for each inflated row.
     */
    private void initViewHolder(viewHolder viewHolder, View convertView) {
        viewHolder.img_fish_type = (SimpleDraweeView) convertView.findViewById(R.id.img_fish_type);
        viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
    }

    class viewHolder{
        private SimpleDraweeView img_fish_type;
        private TextView tv_name;
    }
}
