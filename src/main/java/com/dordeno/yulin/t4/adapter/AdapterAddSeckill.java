/*
 * Lists CommonBean goods in item_add_seckill rows for a ListView. Rows are reused through a Holder
 * kept in the view tag. Each row shows the image, a VIP badge, the name, a single price or price
 * range, and stock.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterAddSeckill extends BaseAdapter {
    private Context context;
    private List<CommonBean> beanList;

    public AdapterAddSeckill(Context context, List<CommonBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows take the cached
        // Holder from their tag.
        if(convertView == null){
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_add_seckill, null);
            holder.goods_pic = (SimpleDraweeView) convertView.findViewById(R.id.goods_pic);
            // This id comes from the com.dordeno.tschat R class rather than the app's, and it has to
            // exist in item_add_seckill.
            holder.tv_title = (TextView)convertView. findViewById( com.dordeno.tschat.R.id.tv_title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.storage = (TextView) convertView.findViewById(R.id.storage);
            holder.tv_is_vip = (TextView) convertView.findViewById(R.id.tv_is_vip);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
          FrescoUtils.getInstance().setImageUri(holder.goods_pic,beanList.get(i).getGoods_image(),R.drawable.default_yulin);
        // The badge shows only when is_vip equals 1; any other value hides it and frees its space.
        holder.tv_is_vip.setVisibility(beanList.get(i).getIs_vip() == 1 ? View.VISIBLE : View.GONE);
        holder.tv_title.setText(beanList.get(i).getGoods_name());
        // Equal minimum and maximum show one price, such as "¥" plus the minimum text. Different
        // values show "¥" plus the minimum text, then "-", then the maximum text.
        if(beanList.get(i).getGoods_price_min() == beanList.get(i).getGoods_price_max()){
            holder.price.setText("¥"+beanList.get(i).getGoods_price_min_format());
        }else{
            holder.price.setText("¥"+beanList.get(i).getGoods_price_min_format()+"-"+beanList.get(i).getGoods_price_max_format());
        }
        holder.storage.setText("库存" + beanList.get(i).getStorage());
        return convertView;
    }



    /**
     * Holds the row's views so getView does not repeat findViewById for reused rows.
     */
    private static class Holder{
        public TextView tv_title;
        public TextView price;
        public TextView storage;
        public SimpleDraweeView goods_pic;
        public TextView tv_is_vip;
    }


}
