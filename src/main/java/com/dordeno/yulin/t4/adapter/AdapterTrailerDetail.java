/*
 * Lists trailer items as numbered rows, in one of two modes fixed at construction. Auction rows
 * read GoodsBean fields and show start price, increment, freight and a yes/no flag, while other
 * rows read CommonBean fields and show a formatted goods price. The list elements must match the
 * mode, since getView casts each one to that mode's bean type. addData appends further pages into
 * the same list and refreshes, and rows are recycled through a Holder kept in the view's tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterTrailerDetail<T extends SociaxItem> extends BaseAdapter {
    private Context mContext;
    private List<T> goodsList;
    private boolean isAuction;


    /**
     * The list is used directly, so addData appends into the caller's own list.
     */
    public AdapterTrailerDetail(Context mContext, boolean isAuction, List<T> goodsList) {
        this.mContext = mContext;
        this.isAuction = isAuction;
        this.goodsList = goodsList;
    }

    /**
     * Appends only when the adapter has a list and the new page is non-empty, but notifies either
     * way.
     */
    public void addData(List<T> list) {
        if (goodsList != null && !NullUtil.isListEmpty(list)) {
            goodsList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, so no rows are built.
        return !NullUtil.isListEmpty(goodsList) ? goodsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_trailer_detail, null);
            holder.num = convertView.findViewById(R.id.num);
            holder.iv_trailer_cover = convertView.findViewById(R.id.iv_trailer_cover);
            holder.price = convertView.findViewById(R.id.price);
            holder.ll_auction_price = convertView.findViewById(R.id.ll_auction_price);
            holder.title = convertView.findViewById(R.id.title);
            holder.startPrice = convertView.findViewById(R.id.startPrice);
            holder.addPrice = convertView.findViewById(R.id.addPrice);
            holder.freight = convertView.findViewById(R.id.freight);
            holder.is_assure_loss = convertView.findViewById(R.id.is_assure_loss);
            holder.view_line2 = convertView.findViewById(R.id.view_line2);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Addition happens before concatenation, so position 0 shows "1".
        holder.num.setText(position + 1 + "");
        // Only the last row shows the bottom divider; with 5 items, only position 4.
        holder.view_line2.setVisibility((position == getCount() - 1) ? View.VISIBLE : View.GONE);
        if (isAuction) {//拍卖
            GoodsBean auctionBean = (GoodsBean) goodsList.get(position);
            FrescoUtils.getInstance().setImageUri(holder.iv_trailer_cover, auctionBean.getCover(),R.drawable.default_yulin);
            holder.title.setText(auctionBean.getContent_display());
            holder.price.setVisibility(View.GONE);
            holder.ll_auction_price.setVisibility(View.VISIBLE);

            holder.num.setBackgroundResource(R.drawable.circle_live_status_yellow);
            double startPrice = auctionBean.getStart_price();
            // Prices above 10000 are shown in units of 10000 with trailing zeros removed. 12345
            // formats as "1.23" and stays. 25000 gives "2.50", whose last digit is zero, so it
            // becomes "2.5". 30000 gives "3.00", whose last two digits are zero, so three
            // characters are cut to leave "3". Exactly 10000 falls to the else branch and shows
            // "￥10000".
            if (startPrice > 10000) {
                DecimalFormat df = new DecimalFormat("0.00");
                double strPrice = startPrice / 10000;
                String substring = df.format(strPrice).substring(df.format(strPrice).length() - 2);
                String substring1 = df.format(strPrice).substring(df.format(strPrice).length() - 1);
                String price = (Integer.parseInt(substring) == 0) ? df.format(strPrice).substring(0, df.format(strPrice).length() - 3) :
                        (Integer.parseInt(substring1) == 0) ? df.format(strPrice).substring(0, df.format(strPrice).length() - 1) :
                                df.format(strPrice);
                holder.startPrice.setText("￥" + price + "万");
            } else {
                // Casting to int drops the fraction, so 99.9 shows as 99.
                holder.startPrice.setText("￥" + (int)startPrice);
            }
            holder.addPrice.setText("￥" + (int) auctionBean.getAdd_price());
            // Zero freight is shown as free shipping; other amounts are truncated to whole units.
            holder.freight.setText(auctionBean.getFreight() == 0 ? "包邮" : "￥" + (int)auctionBean.getFreight());
            holder.is_assure_loss.setText(auctionBean.getIs_assure_loss() == 0 ? "否" : "是");
        } else {
            CommonBean commonBean = (CommonBean) goodsList.get(position);
            FrescoUtils.getInstance().setImageUri(holder.iv_trailer_cover, commonBean.getGoods_image(),R.drawable.default_yulin);
            holder.title.setText(commonBean.getGoods_name());
            holder.price.setText(PriceUtils.parsePriceSign(commonBean.getGoods_price_min_format()));
        }
        return convertView;
    }

    private static class Holder {
        private TextView num;
        private SimpleDraweeView iv_trailer_cover;
        private TextView price;
        private LinearLayout ll_auction_price;
        private TextView title;
        private TextView startPrice;
        private TextView addPrice;
        private TextView freight;
        private TextView is_assure_loss;
        private View view_line2;
    }

}
