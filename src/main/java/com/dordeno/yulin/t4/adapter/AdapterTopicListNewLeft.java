/*
 * Backs a left-hand category list in which each CatBean becomes one row. A row's look depends on
 * the bean's checked state, and its label comes from either the weiba name or the category title,
 * chosen once per adapter by the flag. The adapter keeps no selection of its own, so callers
 * change isChecked on the beans and then refresh the list to move the highlight. Rows are recycled
 * through a ViewHolder stored as the view's tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterTopicListNewLeft extends BaseAdapter {
    Context mContext;
    List<CatBean> datas_all = new ArrayList<>();
    /**
     * Defaults to false, so the two-argument constructor shows category titles.
     */
    boolean flag;//为true时显示weiba名称，否则显示分类标题
    /**
     * The passed list replaces the initial empty one and is kept by reference, so later changes to
     * it appear after notifyDataSetChanged.
     */
    public AdapterTopicListNewLeft(Context mContext, List<CatBean> datas_all) {
        this.mContext = mContext;
        this.datas_all = datas_all;
    }

    public AdapterTopicListNewLeft(Context mContext, List<CatBean> datas_all,boolean flag) {
        this.mContext = mContext;
        this.datas_all = datas_all;
        this.flag = flag;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_yuquan_brand_classify1, null);
            holder = new ViewHolder();
            holder.view_blue = convertView.findViewById(R.id.view_blue);
            holder.tv_cat1_name = convertView.findViewById(R.id.tv_cat1_name);
            holder.lin_all = convertView.findViewById(R.id.lin_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CatBean catBean = datas_all.get(position);
        // Both branches set background, marker and text colour because a recycled view still
        // carries the previous row's state. The unchecked marker uses INVISIBLE rather than GONE,
        // so the row keeps the marker's space.
        if(catBean.isChecked()){
            holder.lin_all.setBackgroundResource(R.color.white);
            holder.view_blue.setVisibility(View.VISIBLE);
            holder.tv_cat1_name.setTextColor(mContext.getResources().getColor(R.color.text_333));
        }else{
            holder.lin_all.setBackgroundResource(R.color.bg_content_color);
            holder.view_blue.setVisibility(View.INVISIBLE);
            holder.tv_cat1_name.setTextColor(mContext.getResources().getColor(R.color.text_666));
        }
        if (flag){
            // Concatenating with an empty string renders a null value as the text "null".
            holder.tv_cat1_name.setText("" + catBean.getWeiba_name());
        }else {
            holder.tv_cat1_name.setText("" + catBean.getCat_title());
        }

        return convertView;
    }

    static class ViewHolder {
        View view_blue;
        TextView tv_cat1_name;
        LinearLayout lin_all;
    }
}
