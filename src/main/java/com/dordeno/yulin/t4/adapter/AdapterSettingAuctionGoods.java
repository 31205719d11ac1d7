/*
 * Lists auction goods with their cover, title, start price, price step, freight, an is_assure_loss
 * yes/no label and a selection icon driven by each item's checked flag. Rows are recycled with a
 * holder kept in a keyed view tag. addData appends a page and redraws, while clear only empties
 * the list. The list passed to the constructor replaces the empty default and is then modified in
 * place.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterSettingAuctionGoods extends BaseAdapter {
    private Context mContext;
    /**
     * The empty ArrayList is overwritten by the constructor argument. A null argument therefore
     * leaves mDatas null, which addData and clear tolerate but getCount does not.
     */
    private List<GoodsBean> mDatas = new ArrayList<>();

    public AdapterSettingAuctionGoods(Context context, List<GoodsBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    /**
     * Null or empty pages are skipped, but notifyDataSetChanged still runs.
     */
    public void addData(List<GoodsBean> data) {
        if (mDatas != null && !NullUtil.isListEmpty(data)) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the list view keeps showing old rows until addData or
     * notifyDataSetChanged is called.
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
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created on every call, but for recycled rows it is replaced by the one
        // stored in the tag.
        MyHolder holder = new MyHolder();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_setting_auction_goods_list, null);
            initHolder(holder, convertView);
            // The holder is stored under the tag_position key rather than the default tag, so
            // reading it back must use the same key.
            convertView.setTag(com.dordeno.tschat.R.id.tag_position, holder);
        } else {
            holder = (MyHolder) convertView.getTag(com.dordeno.tschat.R.id.tag_position);
        }
        GoodsBean bean = (GoodsBean) getItem(position);
        FrescoUtils.getInstance().setImageUri(holder.iv_auction_img, bean.getCover(), R.drawable.default_yulin);
        holder.tv_auction_name.setText(bean.getTitle());
        holder.tv_auction_base_price.setText(PriceUtils.parsePriceSign(bean.getStart_price()));
        holder.tv_auction_add_price.setText(PriceUtils.parsePriceSign(bean.getAdd_price()));
        // A freight of exactly 0 shows 包邮 (free shipping); any other value is formatted by
        // PriceUtils.parsePriceSign.
        holder.tv_auction_freight.setText(bean.getFreight() == 0 ? "包邮" : PriceUtils.parsePriceSign(bean.getFreight()));
        // Only the value 1 reads as 是 (yes); 0 or any other value shows 否 (no).
        holder.tv_is_assure_loss.setText(bean.getIs_assure_loss() == 1 ? "是" : "否");
        holder.iv_select.setImageResource(bean.isChecked() ? com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
        return convertView;
    }

    /**
     * Any exception during lookup is printed and swallowed, leaving the remaining holder fields
     * null.
     */
    private void initHolder(MyHolder holder, View convertView) {
        try {
            holder.tv_auction_name = convertView.findViewById(R.id.tv_auction_name);
            holder.tv_auction_base_price = convertView.findViewById(R.id.tv_auction_base_price);
            holder.tv_auction_add_price = convertView.findViewById(R.id.tv_auction_add_price);
            holder.tv_auction_freight = convertView.findViewById(R.id.tv_auction_freight);
            holder.tv_is_assure_loss = convertView.findViewById(R.id.tv_is_assure_loss);
            holder.iv_auction_img = convertView.findViewById(R.id.iv_auction_img);
            holder.iv_select = convertView.findViewById(R.id.iv_select);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyHolder {
        TextView tv_auction_name, tv_auction_base_price, tv_auction_add_price, tv_auction_freight, tv_is_assure_loss;
        SimpleDraweeView iv_auction_img;
        ImageView iv_select;
    }
}
