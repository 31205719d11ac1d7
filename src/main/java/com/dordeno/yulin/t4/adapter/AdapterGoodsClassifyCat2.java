/*
 * Lists second-level categories in a grid. Each cell shows a title, an "all" link and a nested
 * grid of the category's third-level children, which AdapterGoodsClassifyCat3 fills. Every click
 * goes to the one MyOnItemClick set through setMyOnClick. The "all" link reports the row's
 * category id with 0 as the child id. A tap in the nested grid reports the row's id with the id of
 * the child that was tapped.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterGoodsClassifyCat2 extends BaseAdapter {
    Context mContext;
    List<CatBean> datas = new ArrayList<>();
    private MyOnItemClick onItemClick;

    /**
     * Stores the caller's list by reference, then notifies so that getCount and getView read the
     * new list on the next redraw.
     */
    public void setDatas(List<CatBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * mGridview is the outer grid; its first and last visible positions set the range that the map
     * pruning below keeps.
     */
    public AdapterGoodsClassifyCat2(Context context, List<CatBean> data, GridView mGridview) {
        super();
        this.mContext = context;
        this.datas = data;
        this.mGridview = mGridview;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private GridView mGridview;

    /**
     * Binds one category cell and gives it a fresh AdapterGoodsClassifyCat3 over the category's
     * children each time it is bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<Integer, View> map = new HashMap<>();
        ViewHolder viewHolder;
        if (map.containsKey(position) && map.get(position) != null) {
            convertView = map.get(position);
            viewHolder = (ViewHolder) convertView.getTag();
        } else {//无缓存，新创建 view
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_cat_two, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_cat2_name = (TextView) convertView.findViewById(R.id.tv_cat2_name);
            viewHolder.tv_all = convertView.findViewById(R.id.tv_all);
            viewHolder.gridView = convertView.findViewById(com.dordeno.tschat.R.id.gridView);
            convertView.setTag(viewHolder);
            map.put(position, convertView);
        }
        final CatBean cat = (CatBean) getItem(position);

        // Concatenating with "" means a null title shows as the text "null" instead of throwing.
        viewHolder.tv_cat2_name.setText("" + cat.getCat_title());
        // A transparent selector stops the nested grid from drawing a highlight over a tapped
        // child cell.
        viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // With a null or empty child list, no adapter is set, so the nested grid keeps whatever
        // adapter it already had.
        if (cat.getChild() != null && cat.getChild().size() > 0) {
            AdapterGoodsClassifyCat3 cat3 = new AdapterGoodsClassifyCat3(mContext, cat.getChild(), viewHolder.gridView);
            viewHolder.gridView.setAdapter(cat3);
        }

        viewHolder.tv_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The 0 in the second argument tells the listener that the whole category was
                // chosen, not one child.
                onItemClick.onItemClick(cat.getCat_id(), 0);
            }
        });

        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int subposition, long id) {
                if (onItemClick != null) {
                    // subposition indexes cat.getChild(), the same list the nested adapter was
                    // built from, so tapping cell 2 reports the id of the third child.
                    onItemClick.onItemClick(cat.getCat_id(), cat.getChild().get(subposition).getCat_id());
                }
            }
        });

        if (map.size() > 20) {//当map 总数 大于20条的时候开始判断移除当前屏幕以前的 listview item 释放内存
            synchronized (convertView) {
                for (int i = 1; i < mGridview.getFirstVisiblePosition() - 3; i++) {
                    map.remove(i);
                }
                for (int i = mGridview.getLastVisiblePosition() + 3; i < getCount(); i++) {
                    map.remove(i);
                }
            }
        }
        return convertView;
    }

    public void setMyOnClick(MyOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * cat_0 receives the second-level category id, and cat_1 receives the third-level id, or 0 for
     * "all".
     */
    public interface MyOnItemClick {
        void onItemClick(int cat_0, int cat_1);
    }

    static class ViewHolder {
        TextView tv_cat2_name;
        TextView tv_all;
        GridViewNoScroll gridView;
    }
}
