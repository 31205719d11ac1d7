/*
 * Shows goods in a list adapter where each row has an image, name, formatted price and a selection
 * mark taken from the item's checked flag, and tapping the image opens the goods detail screen
 * with the goods_commonid extra. getView reads each item as a CommonBean. addData appends and
 * redraws, and clear empties the list in place.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterLiveSettingGoods<T extends SociaxItem> extends BaseAdapter {

    /**
     * The constructor always replaces this empty ArrayList with the caller's list, so addData and
     * clear change that same list.
     */
    private List<T> mDatas = new ArrayList<>();
    private Context mContext;

    public AdapterLiveSettingGoods(Context context, List<T> list) {
        mContext = context;
        mDatas = list;
    }

    /**
     * Appends only when mDatas is non-null and NullUtil does not report the new list empty;
     * notifyDataSetChanged runs in every case.
     */
    public void addData(List<T> list) {
        if (mDatas != null) {
            if (!NullUtil.isListEmpty(list)) {
                mDatas.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * No notify happens here, so a caller that clears and then calls addData gets one redraw from
     * addData.
     */
    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterLiveSettingGoods<T>.MyHolder holder = new MyHolder();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_live_setting_goods, null);
            initHolder(holder, convertView);
            // The holder is stored under the tag_position key rather than the plain tag, and
            // recycled views read it back with the same key.
            convertView.setTag(com.dordeno.tschat.R.id.tag_position, holder);
        } else {
            holder = (MyHolder) convertView.getTag(com.dordeno.tschat.R.id.tag_position);
        }

        final CommonBean goods = (CommonBean) getItem(position);
        UIImageLoader.getInstance(mContext).displayImageWithDefault(goods.getGoods_image(), holder.iv_live_goods_img, R.drawable.default_yulin);
        holder.tv_live_goods_des.setText(goods.getGoods_name());
        holder.tv_live_goods_price.setText(PriceUtils.parsePriceSign(goods.getGoods_price_min_format()));
        // The selection icon follows goods.isChecked() on every bind, so a recycled row never
        // keeps the previous item's mark.
        holder.iv_select.setImageResource(goods.isChecked() ? com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
        // A new listener is set on each bind so it captures this row's goods rather than the item
        // the recycled view showed before.
        holder.iv_live_goods_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", goods.getGoods_commonid());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class MyHolder {
        TextView tv_live_goods_des, tv_live_goods_price;
        ImageView iv_live_goods_img, iv_select;
    }

    /**
     * Looks up the four row views; any exception is printed and the holder keeps whatever fields
     * were set before it.
     */
    private void initHolder(AdapterLiveSettingGoods<T>.MyHolder holder, View contentView) {
        try {
            holder.tv_live_goods_des = contentView.findViewById(R.id.tv_live_goods_des);
            holder.tv_live_goods_price = contentView.findViewById(R.id.tv_live_goods_price);
            holder.iv_live_goods_img =  contentView.findViewById(R.id.iv_live_goods_img);
            holder.iv_select =  contentView.findViewById(R.id.iv_select);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
