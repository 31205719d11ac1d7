/*
 * Shows a list of reasons for deleting a member-circle post, with an icon and a text on each row.
 * The icon shows whether that reason is checked. getView reuses row views through a ViewHolder
 * kept in the view tag, and it rebinds the icon and text on every call, so changing an item's
 * checked state and then refreshing the adapter redraws the icon.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelDelText;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除会员圈帖子理由adapter
 */
public class AdapterDeletePostReason extends BaseAdapter {
    private List<ModelDelText> mDatas = new ArrayList<>();
    private Context mContext;

    /**
     * The raw list is stored as given and replaces the empty default list. Its elements must be
     * ModelDelText, or the cast in getView fails.
     */
    public AdapterDeletePostReason(Context context, List datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_delete_post_reason, null);
            holder = new ViewHolder();
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_select_content = (TextView) convertView.findViewById(R.id.tv_select_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ModelDelText d = (ModelDelText) getItem(position);
        // The drawable is set in both branches, so a recycled row never keeps the previous item's
        // selection icon.
        holder.iv_select.setImageResource(d.isChecked() ?
                com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
        holder.tv_select_content.setText(d.getContent());

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_select;
        TextView tv_select_content;
    }
}
