/*
 * BaseAdapter for baike entry lists with two row layouts, chosen once by is_home. Rows show title,
 * info and an optional cover, and they reuse views through a tag-stored viewHolder.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterBaiKeSearch extends BaseAdapter {

    private Context context;
    /**
     * Defaults to false for the two-argument constructor and never changes afterwards. Because of
     * that, every recycled view comes from the same layout, so the holder cast in getView holds.
     */
    private boolean is_home = false;
    private List<BaikeEntryBean> list;

    public AdapterBaiKeSearch(Context context, List<BaikeEntryBean> list) {
        this.context = context;
        this.list = list;
    }

    public AdapterBaiKeSearch(Context context, List<BaikeEntryBean> list, boolean is_home) {
        this.context = context;
        this.list = list;
        this.is_home = is_home;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder;
        View view;

        if (convertView == null) {
            viewHolder = new viewHolder();
            // The layout is picked only while inflating, not during rebinds, which relies on
            // is_home staying fixed.
            if (is_home) {
                view = LayoutInflater.from(context).inflate(R
                        .layout.item_baike_search_home, null, false);
            } else {
                view = LayoutInflater.from(context).inflate(R
                        .layout.item_baike_search, null, false);
            }
            initViewHolder(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (viewHolder) view.getTag();
        }

        viewHolder.tv_title.setText(list.get(position).getEntry_title());
        viewHolder.tv_des.setText(list.get(position).getEntry_info());

        // An empty cover URL hides the image. A present one loads it with 0 as the third argument
        // and makes the view visible again, since a recycled row may have hidden it.
        if (!NullUtil.isStringEmpty(list.get(position).getEntry_cover_url())) {

            FrescoUtils.getInstance().setImageUri(viewHolder.iv_head, list.get(position).getEntry_cover_url(), 0);
            viewHolder.iv_head.setVisibility(View.VISIBLE);
        } else {

            viewHolder.iv_head.setVisibility(View.GONE);
        }

        return view;
    }

    private void initViewHolder(viewHolder viewHolder, View convertView) {

        // Both layouts must define iv_head, tv_title and tv_des, because getView writes to all
        // three without null checks.
        viewHolder.iv_head = convertView.findViewById(R.id.iv_head);
        viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
        viewHolder.tv_des = convertView.findViewById(R.id.tv_des);

    }

    class viewHolder {

        private SimpleDraweeView iv_head;
        private TextView tv_title;
        private TextView tv_des;
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, not the entry id.
        return position;
    }

}
