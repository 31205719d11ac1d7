/*
 * Backs a list-view selection of goods awaiting shipment, drawing each item's image, name, spec,
 * price, quantity and a checked or unchecked circle. The list given to the constructor is kept by
 * reference, so addData and clear change the caller's list too. getView reuses convertView rows
 * and keeps their view holder under a tag id. Items are read as GoodsListBean even though the list
 * is typed by SociaxItem.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterWaitShippingGoods<T extends SociaxItem> extends BaseAdapter {

    private Context mContext;
    /**
     * The initial ArrayList is always replaced by the constructor argument, which may be null.
     */
    private List<T> mDatas = new ArrayList<>();

    public AdapterWaitShippingGoods(Context context, List<T> list) {
        mContext = context;
        mDatas = list;
    }

    public void addData(List<T> list) {
        // Appends only when both lists exist and the new one has items, but always notifies so the
        // list redraws.
        if (mDatas != null && !NullUtil.isListEmpty(list)) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Does not notify; the view changes only on the next notifyDataSetChanged, for example one
        // from addData.
        if (mDatas != null) {
            mDatas.clear();
        }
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
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = new MyHolder();
        // A new row inflates the layout and stores its holder under the tag_position key; a
        // recycled row reads the holder back from the same key.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_send_select_goods, null);
            initHolder(holder, convertView);
            convertView.setTag(com.dordeno.tschat.R.id.tag_position, holder);
        } else {
            holder = (MyHolder) convertView.getTag(com.dordeno.tschat.R.id.tag_position);
        }

        // Every item must be a GoodsListBean for this cast to succeed.
        GoodsListBean goodsBean = (GoodsListBean) getItem(position);

        GlideUtils.getInstance().glideLoad(mContext,goodsBean.getGoods_image_url(), holder.iv_goods_img,R.drawable.default_yulin);
        holder.tv_goods_des.setText(goodsBean.getGoods_name());
        holder.tv_goods_spec.setText(goodsBean.getSpec_name());
        holder.tv_goods_price.setText(PriceUtils.parsePriceSign(goodsBean.getGoods_price()));
        // The quantity is prefixed with a multiplication sign, so 2 shows as ×2.
        holder.tv_goods_num.setText("×" + goodsBean.getGoods_num());

        // Checked items use the chat module's selected drawable; unchecked items use an empty
        // circle.
        holder.iv_select.setImageResource(goodsBean.isChecked() ? com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);

        return convertView;
    }

    class MyHolder {
        RelativeLayout rl_order_goods;
        TextView tv_goods_des;
        TextView tv_goods_spec;
        TextView tv_goods_price;
        TextView tv_goods_num;
        ImageView iv_goods_img;
        ImageView iv_select;
    }

    private void initHolder(MyHolder holder, View convertView) {
        // If a lookup throws, the trace is printed and the holder fields not yet set stay null.
        try {
            holder.rl_order_goods = (RelativeLayout) convertView.findViewById(R.id.rl_order_goods);
            holder.tv_goods_des = (TextView) convertView.findViewById(R.id.tv_goods_des);
            holder.tv_goods_spec = (TextView) convertView.findViewById(R.id.tv_goods_spec);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
