/*
 * Fills a list of goods types with cells that each show an icon and a title. Every cell is given a
 * width of a quarter of the window width less 58dp, so four cells fit across. Holders are cached
 * on each view under the tag_viewholder key and reused.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdapterNeighborClassify extends BaseAdapter {
    private Context mContext;
    private ListData<GoodsTypeBean> mDatas;

    public AdapterNeighborClassify(Context context, ListData<GoodsTypeBean> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so getItem, which has no null check, is only reached
        // for valid positions.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TopicViewHolder holder = null;
        // A recycled view that has no holder under tag_viewholder is treated like a missing view
        // and inflated again.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            holder = this.new TopicViewHolder();
            convertView = View.inflate(mContext, R.layout.item_neighbor_classify, null);
            holder.iv_classify_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_classify_img);
            holder.tv_classify_text = (TextView) convertView.findViewById(R.id.tv_classify_text);
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag(R.id.tag_viewholder);
        }
        // The width is set on every bind, not only when the view is inflated, so recycled views
        // also get the current window width.
        inflateTopic(convertView);
        GoodsTypeBean goodsTypeBean = (GoodsTypeBean) getItem(i);
        if (goodsTypeBean != null) {
            // A type with an empty active_middle image shows the local classify_more drawable
            // instead of a remote icon.
            if (!NullUtil.isStringEmpty(goodsTypeBean.getActive_middle())){
                FrescoUtils.getInstance().setImageUri(holder.iv_classify_img, goodsTypeBean.getActive_middle(), 0);
            }else {
                holder.iv_classify_img.setImageResource(R.drawable.classify_more);
            }
            holder.tv_classify_text.setText(goodsTypeBean.getCat_title());
        }
        return convertView;
    }

    private void inflateTopic(View convertView) {
        // 设置item宽高
        int width = UnitSociax.dip2px(mContext, 58);
        // Example: a 1080px window at density 3 gives 58dp = 174px, so (1080 - 174) / 4 = 226px
        // per cell, with the integer remainder dropped.
        int screenW = UnitSociax.getWindowWidth(mContext) - width;
        int itemW = (screenW / 4);
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemW, AbsListView.LayoutParams.WRAP_CONTENT));
    }


    class TopicViewHolder {
        SimpleDraweeView iv_classify_img;
        TextView tv_classify_text;
    }
}
