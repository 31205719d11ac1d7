/*
 * Draws a vertical menu of category titles and highlights the row whose index is selectItem: white
 * background, darker text and a visible mark. The other rows get the content background colour,
 * grey text and a hidden mark. setSelectItem only stores the index; the highlight moves when the
 * list is redrawn, for example through setData or notifyDataSetChanged.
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

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private List<CatBean> list;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted. An index
     * outside the list highlights nothing.
     */
    private int selectItem = 0;
    private Context context;

    public MenuAdapter(Context context, List<CatBean> list) {
        this.list = list;
        this.context = context;

    }

    /**
     * Replaces the backing list and redraws every row.
     */
    public void setData(List<CatBean> list) {
        this.list = list;
        this.notifyDataSetChanged();

    }

    public int getSelectItem() {
        return selectItem;
    }

    /**
     * Does not call notifyDataSetChanged, so the new highlight shows only on the next redraw.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        // list must be non-null here, unlike in HomeAdapter, which treats null as empty.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Inflates and caches the views only for a new row; a recycled row gets its holder back
        // from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_menu, null);
            holder.tv_name = (TextView) view.findViewById(R.id.item_name);
            holder.item_tv_mark = view.findViewById(R.id.item_tv_mark);
            holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the background, the text colour and the mark, because a recycled row
        // keeps the previous row's styling.
        if (i == selectItem) {
            holder.tv_name.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            holder.item_layout.setBackgroundColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
            holder.item_tv_mark.setVisibility(View.VISIBLE);
        } else {
            holder.item_layout.setBackgroundColor(context.getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
            holder.tv_name.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            holder.item_tv_mark.setVisibility(View.INVISIBLE);
        }

        holder.tv_name.setText(list.get(i).getCat_title());
        return view;
    }

    static class ViewHolder {
        private TextView tv_name;
        private TextView item_tv_mark;
        private LinearLayout item_layout;
    }
}
