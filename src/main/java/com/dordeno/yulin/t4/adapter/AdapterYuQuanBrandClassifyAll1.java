/*
 * Shows a list of CategoryPet categories with the same row layout and highlight rules as
 * AdapterYuQuanBrandClassify1. An item's isChecked() flag decides its marker, background, text
 * color and boldness. Rows are reused through a holder in the view's tag, and the selection lives
 * only in the models, so the highlight reflects their flags at bind time.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CategoryPet;

import java.util.ArrayList;
import java.util.List;

public class AdapterYuQuanBrandClassifyAll1 extends BaseAdapter {
    List<CategoryPet> datas_all = new ArrayList<>();
    Context mContext;

    public AdapterYuQuanBrandClassifyAll1(Context mContext, List<CategoryPet> datas_all) {
        this.mContext = mContext;
        // The caller's list replaces the default empty list and is kept by reference.
        this.datas_all = datas_all;
    }

    @Override
    public int getCount() {
        return datas_all.size();
    }

    @Override
    public Object getItem(int position) {
        return datas_all.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its three views are cached in a holder set as the tag. A
        // recycled row reads the holder back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_yuquan_brand_classify1, null);
            holder = new ViewHolder();
            holder.view_blue = convertView.findViewById(R.id.view_blue);
            holder.tv_cat1_name = (TextView) convertView.findViewById(R.id.tv_cat1_name);
            holder.lin_all = (LinearLayout) convertView.findViewById(R.id.lin_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryPet item = datas_all.get(position);
        // Every styled property is set in both branches, because a recycled row may hold the
        // opposite state. INVISIBLE keeps the marker's space, so the title stays aligned.
        if (item.isChecked()) {
            holder.view_blue.setVisibility(View.VISIBLE);
            holder.lin_all.setBackgroundResource(R.color.white);
            holder.tv_cat1_name.setTextColor(mContext.getResources().getColor(R.color.text_333));
            holder.tv_cat1_name.getPaint().setFakeBoldText(true);
        } else {
            holder.lin_all.setBackgroundResource(R.color.bg_content_color);
            holder.view_blue.setVisibility(View.INVISIBLE);
            holder.tv_cat1_name.setTextColor(mContext.getResources().getColor(R.color.text_666));
            holder.tv_cat1_name.getPaint().setFakeBoldText(false);
        }
        // The empty-string prefix always gives setText a String, and a null title appears as the
        // text null.
        holder.tv_cat1_name.setText("" + item.getTitle());

        return convertView;
    }


    static class ViewHolder {
        private TextView tv_cat1_name;
        private View view_blue;
        private LinearLayout lin_all;
    }
}
