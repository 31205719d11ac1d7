/*
 * Feeds a list with WeibaListBean rows that show each bean's title. Each row is drawn as selected
 * or unselected from the bean's own isCheck flag, so selection is kept in the data rather than in
 * the adapter. To move the highlight, a caller changes the beans' flags and redraws the list.
 * getView reuses row views through a ViewHolder stored in each view's tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeibaListBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterBaikeFenLeiListLeft  extends BaseAdapter {

    List<WeibaListBean> datas_all;
    Context mContext;

    /**
     * Keeps the caller's list by reference, so later edits to that list are seen by getCount and
     * getView.
     */
    public AdapterBaikeFenLeiListLeft(Context mContext, List<WeibaListBean> datas_all) {
        this.datas_all = new ArrayList<>();
        this.mContext = mContext;
        this.datas_all = datas_all;
    }

    @Override
    public int getCount() {
        return datas_all.size();
    }

    @Override
    public Object getItem(int i) {
        return datas_all.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    boolean flag;

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_yuquan_brand_classify1, null);
            holder = new ViewHolder();
            holder.view_blue = view.findViewById(R.id.view_blue);
            holder.tv_cat1_name = (TextView) view.findViewById(R.id.tv_cat1_name);
            holder.lin_all = (LinearLayout) view.findViewById(R.id.lin_all);

            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        WeibaListBean cat1Bean = datas_all.get(i);
        if (cat1Bean.isCheck()) {
            holder.lin_all.setBackgroundResource(com.dordeno.tschat.R.color.white);
            holder.view_blue.setVisibility(View.VISIBLE);
            holder.tv_cat1_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        } else {
            holder.lin_all.setBackgroundResource(com.dordeno.tschat.R.color.bg_content_color);
            holder.view_blue.setVisibility(View.INVISIBLE);
            holder.tv_cat1_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
        }


        // Prefixing an empty string always yields a String, so a null title is shown as the text
        // null.
        holder.tv_cat1_name.setText("" + cat1Bean.getTitle());
        return view;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    static class ViewHolder {

        LinearLayout lin_all;
        TextView tv_cat1_name;
        View view_blue;

    }
}
