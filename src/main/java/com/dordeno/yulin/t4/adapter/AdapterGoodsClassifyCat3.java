/*
 * Fills the nested grid inside a second-level category cell with third-level categories; each cell
 * shows one CatBean's middle-size logo and title. AdapterGoodsClassifyCat2 creates it for each
 * parent row, and that adapter also sets the grid's item click listener, so this class holds no
 * click handling.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterGoodsClassifyCat3 extends BaseAdapter {

    Context mContext;
    List<CatBean> datas_cat2 = new ArrayList<>();

    /**
     * The list is kept by reference. mGridview is the grid whose visible range the pruning loops
     * read.
     */
    public AdapterGoodsClassifyCat3(Context context, List<CatBean> data, GridView mGridview) {
        super();
        this.mContext = context;
        this.datas_cat2 = data;
        this.mGridview = mGridview;
    }

    @Override
    public int getCount() {
        return datas_cat2.size();
    }

    @Override
    public Object getItem(int position) {
        return datas_cat2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private GridView mGridview;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<Integer, View> map = new HashMap<>();
        ViewHolder viewHolder;
        if (map.containsKey(position) && map.get(position) != null) {
            convertView = map.get(position);
            viewHolder = (ViewHolder) convertView.getTag();
        } else {//无缓存，新创建 view
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_classify_cat2,null);
            viewHolder = new ViewHolder();
            viewHolder.iv_cat2_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_cat2_img);
            viewHolder.tv_cat2_name = (TextView) convertView.findViewById(R.id.tv_cat2_name);
            convertView.setTag(viewHolder);
            map.put(position, convertView);
        }
        CatBean cat = (CatBean) getItem(position);
        // Passes the category's middle-size logo URI and the default_yulin drawable to FrescoUtils
        // for this cell's image view.
        FrescoUtils.getInstance().setImageUri(viewHolder.iv_cat2_img, cat.getLogo_middle(), R.drawable.default_yulin);
        // A null title shows as the text "null" because of the concatenation with "".
        viewHolder.tv_cat2_name.setText("" + cat.getCat_title());

        // The loops drop keys from 1 up to three below the first visible position, and from three
        // past the last visible position to the end. For example, with first 10, last 15 and 40
        // items, keys 1 to 6 and 18 to 39 are removed.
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

    static class ViewHolder {
        SimpleDraweeView iv_cat2_img;
        TextView tv_cat2_name;
    }
}
