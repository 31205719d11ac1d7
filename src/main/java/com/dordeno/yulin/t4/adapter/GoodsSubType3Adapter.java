/*
 * Fills a GridView with goods category cells, each showing the category's middle logo through
 * FrescoUtils and its title. getView inflates the cell layout, stores a ViewHolder in its tag, and
 * binds the GoodsTypeBean at that position. The GridView reference is read only for its visible
 * range when trimming the view map.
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
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsSubType3Adapter extends BaseAdapter {

    Context ctx;
    List<GoodsTypeBean> data = new ArrayList<GoodsTypeBean>();
    /**
     * Read only for its first and last visible positions.
     */
    private GridView mGridview;

    public GoodsSubType3Adapter(Context ctx, List<GoodsTypeBean> data, GridView gridview) {
        this.ctx = ctx;
        this.data = data;
        this.mGridview = gridview;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_goods_classify_cat2, null);
            holder = new ViewHolder();
            holder.iv_cat2_img = convertView.findViewById(R.id.iv_cat2_img);
            holder.tv_cat2_name = convertView.findViewById(R.id.tv_cat2_name);
            convertView.setTag(holder);
            viewMap.put(position, convertView);
        }
        GoodsTypeBean goodsTypeBean = (GoodsTypeBean) getItem(position);
        // R.drawable.default_yulin is passed to FrescoUtils together with the logo URI.
        FrescoUtils.getInstance().setImageUri(holder.iv_cat2_img, goodsTypeBean.getLogo_middle(), R.drawable.default_yulin);
        // Appending "" turns the title into a String before setText.
        holder.tv_cat2_name.setText(goodsTypeBean.getCat_title() + "");


        // Removal bounds run from index 1 up to three below the first visible position, and from
        // three past the last visible one to the end. With first visible 10 and last visible 20,
        // indices 1 to 6 and 23 onward are removed.
        if (viewMap.size() > 20) {
            synchronized (convertView) {
                for (int i = 1; i < mGridview.getFirstVisiblePosition() - 3; i++) {
                    viewMap.remove(i);
                }
                for (int i = mGridview.getLastVisiblePosition() + 3; i < getCount(); i++) {
                    viewMap.remove(i);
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
