/*
 * ListView adapter for baike categories. Each row shows the category title and, below it, a
 * non-scrolling grid of that category's topics backed by an AdapterBaikeHomeAll built during the
 * bind. Row views are reused through the tag-stored viewHolder, so findViewById runs only once per
 * inflated view.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaikeCatListBean;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterBaiKeHome extends BaseAdapter {

    private Context context;
    private List<BaikeCatListBean> list;
    /**
     * Holds only the grid adapter created by the most recent getView call, because a new one is
     * assigned on every bind that has topics.
     */
    private AdapterBaikeHomeAll adapterBaikeHomeAll;

    public AdapterBaiKeHome(Context context, List<BaikeCatListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null. Its size is the row count, and the list is read live, so the
        // caller must notify after changing it.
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

        // A row is inflated only when ListView offers no recycled view. A recycled view brings its
        // holder back through getTag, which works because every view here gets a holder tag.
        if (convertView == null) {
            viewHolder = new viewHolder();
            // With a null root, the layout root's own layout_ attributes are not resolved against
            // a parent.
            view = LayoutInflater.from(context).inflate(R
                    .layout.item_baike_home, null, false);
            initViewHolder(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (viewHolder) view.getTag();
        }

        viewHolder.tv_title.setText(list.get(position).getTitle());
        // The grid shows only when the category has topics, and it is set GONE otherwise so a
        // recycled row does not keep the previous category's grid.
        if (!NullUtil.isListEmpty(list.get(position).getTopic_list())) {

            viewHolder.gridView.setVisibility(View.VISIBLE);
            // The category bean is passed alongside its topic list, so the grid adapter can reach
            // the parent category.
            adapterBaikeHomeAll = new AdapterBaikeHomeAll(context, list.get(position).getTopic_list(), list.get(position));
            viewHolder.gridView.setAdapter(adapterBaikeHomeAll);

        } else {
            viewHolder.gridView.setVisibility(View.GONE);
        }


        return view;
    }

    private void initViewHolder(viewHolder viewHolder, View convertView) {

        viewHolder.gridView = convertView.findViewById(R.id.gridView);
        viewHolder.tv_title = convertView.findViewById(R.id.tv_title);

    }

    class viewHolder {

        private GridViewNoScroll gridView;
        private TextView tv_title;
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay stable when the list is reordered.
        return position;
    }

}
