/*
 * Lists top-level categories and styles each row by its CatBean checked flag. A checked row shows
 * the marker view with a white bold title; other rows hide the marker and use grey normal text.
 * The selection lives in the beans, so the caller flips the flags and refreshes the adapter to
 * move it.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类一级菜单适配器
 */
public class AdapterGoodsClassifyCat1 extends BaseAdapter {
    Context mContext;
    /**
     * The initial empty list is replaced by the constructor's argument, which is held by reference
     * and must be non-null.
     */
    List<CatBean> datas_all = new ArrayList<>();

    public AdapterGoodsClassifyCat1(Context mContext, List<CatBean> datas) {
        this.mContext = mContext;
        datas_all = datas;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_goods_classify_cat1, null);
            holder = new ViewHolder();
            holder.view_blue = convertView.findViewById(R.id.view_blue);
            holder.tv_cat1_name = (TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        CatBean catBean = datas_all.get(position);
        if (catBean.isChecked()){
            holder.view_blue.setVisibility(View.VISIBLE);
            holder.tv_cat1_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
            holder.tv_cat1_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            // INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned whether
            // or not the row is checked.
            holder.view_blue.setVisibility(View.INVISIBLE);
            holder.tv_cat1_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            holder.tv_cat1_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Concatenating with an empty string turns a null title into the text null instead of
        // throwing.
        holder.tv_cat1_name.setText(""+catBean.getCat_title());
        return convertView;
    }
    static class ViewHolder{
        View view_blue;
        TextView tv_cat1_name;
    }
}
