/*
 * RecyclerView adapter that binds MallBondBean records to rows showing the goods image, title,
 * price label, price, status icon and time. The record's own status chooses the layout. For status
 * 0 (in progress), the goods status then chooses between start, current or final price and time.
 * Status 1 shows the deal price and a button that opens ActivityOrderDetailNew with the record's
 * mall order id. Status 2 shows the end time and a label picked from the goods' auction_status. An
 * empty list shows an empty-state image and an action that opens ActivityAuctionHome. Rows are
 * recycled, so each branch sets the views it depends on.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.MallBondBean;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionHome;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的-买家-竞拍列表
 */
public class AdapterBuyerAuctionList extends RecyclerViewBaseAdapter<MallBondBean> {

    /**
     * The list is passed as a raw List and is expected to hold MallBondBean items, since binding
     * casts each one to that type.
     */
    public AdapterBuyerAuctionList(Context context, List list, RefreshLoadMoreRecyclerView recyclerView) {
        super(context, list, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for correct layout params but is not attached to
        // it, which RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buyer_auction_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Binding does nothing when NullUtil reports mData as empty, so no position lookup
        // happens.
        if (!NullUtil.isListEmpty(mData)) {
            final MallBondBean bean = mData.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            AuctionGoodsBean auctionGoodsBean = bean.getAuction_goods();

            // With no auction goods, the goods views are cleared and the bottom block is hidden
            // before the price font and the row tag are set below.
            if (auctionGoodsBean != null) {

                // The tag icon shows only for goods type 2. Type 2 also switches how prices are
                // formatted below.
                viewHolder.iv_tag_biaochang.setVisibility((auctionGoodsBean.getAuction_goods_type() == 2) ? View.VISIBLE : View.GONE);
                viewHolder.tv_aucgoods_title.setText(auctionGoodsBean.getGoods_name());
                // Without image info, the default image is set directly instead of going through
                // Fresco.
                if (auctionGoodsBean.getGoods_image_info() != null) {
                    FrescoUtils.getInstance().setImageUri(viewHolder.iv_mall_aucgoods, auctionGoodsBean.getGoods_image_info().getAttach_url(), R.drawable.default_yulin);
                } else {
                    viewHolder.iv_mall_aucgoods.setImageResource(R.drawable.default_yulin);
                }
                // Goods statuses other than 1, 2 and 3 leave the price label, price, icon and time
                // as the last bind left them.
                if (bean.getStatus() == 0) { //正在拍卖
                    viewHolder.ll_auction_bottom.setVisibility(View.VISIBLE);
                    viewHolder.ll_auction_ing.setVisibility(View.VISIBLE);
                    viewHolder.tv_see_order.setVisibility(View.GONE);
                    if (auctionGoodsBean.getStatus() == 1) { //预展
                        viewHolder.tv_price_desc.setText("起拍价");
                        if (auctionGoodsBean.getAuction_goods_type() == 2) {
                            // Type 2 prices get a "￥" prefix added directly. All other types go
                            // through PriceUtils.parsePriceSign.
                            viewHolder.tv_aucgoods_price.setText("￥" + auctionGoodsBean.getStart_price_format());
                        } else {
                            viewHolder.tv_aucgoods_price.setText(PriceUtils.parsePriceSign(auctionGoodsBean.getStart_price_format()));
                        }
                        viewHolder.iv_aucgoods_status.setImageResource(R.drawable.ic_auction_yuzhan);
                        // Preview rows show the start time with "开拍". Running rows show the end
                        // time with "结束". Ended rows format the end time with
                        // getCustomerTimeGroupBuy.
                        viewHolder.tv_aucgoods_time.setText(TimeHelper.getAuctionTime(auctionGoodsBean.getStart_time()) + "开拍");
                    } else if (auctionGoodsBean.getStatus() == 2) {
                        viewHolder.tv_price_desc.setText("当前价");
                        if (auctionGoodsBean.getAuction_goods_type() == 2) {
                            viewHolder.tv_aucgoods_price.setText("￥" + auctionGoodsBean.getAuction_price_format());
                        } else {
                            viewHolder.tv_aucgoods_price.setText(PriceUtils.parsePriceSign(auctionGoodsBean.getAuction_price_format()));
                        }
                        viewHolder.iv_aucgoods_status.setImageResource(R.drawable.ic_auction_ing);
                        viewHolder.tv_aucgoods_time.setText(TimeHelper.getAuctionTime(auctionGoodsBean.getEnd_time()) + "结束");
                    } else if (auctionGoodsBean.getStatus() == 3) {
                        viewHolder.tv_price_desc.setText("结束价");
                        if (auctionGoodsBean.getAuction_goods_type() == 2) {
                            viewHolder.tv_aucgoods_price.setText("￥" + auctionGoodsBean.getAuction_price_format());
                        } else {
                            viewHolder.tv_aucgoods_price.setText(PriceUtils.parsePriceSign(auctionGoodsBean.getAuction_price_format()));
                        }
                        viewHolder.iv_aucgoods_status.setImageResource(R.drawable.ic_auction_end);
                        viewHolder.tv_aucgoods_time.setText(TimeHelper.getCustomerTimeGroupBuy(auctionGoodsBean.getEnd_time()));
                    }
                } else if (bean.getStatus() == 1) { //拍卖成功
                    viewHolder.ll_auction_bottom.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the in-progress block but keeps its space, so the order
                    // button stays where it is.
                    viewHolder.ll_auction_ing.setVisibility(View.INVISIBLE);

                    viewHolder.tv_see_order.setVisibility(View.VISIBLE);
                    viewHolder.tv_price_desc.setText("成交价");
                    if (auctionGoodsBean.getAuction_goods_type() == 2) {
                        viewHolder.tv_aucgoods_price.setText("￥" + auctionGoodsBean.getAuction_price_format());
                    } else {
                        viewHolder.tv_aucgoods_price.setText(PriceUtils.parsePriceSign(auctionGoodsBean.getAuction_price_format()));
                    }
                    // Mall order status 10 turns the button red with "待支付". Every other status
                    // gives a blue "查看订单". The same button opens the order detail in both cases.
                    viewHolder.tv_see_order.setText(bean.getMall_order_status() == 10 ? "待支付" : "查看订单");
                    viewHolder.tv_see_order.setTextColor(mContext.getResources().getColor(bean.getMall_order_status() == 10 ?
                            R.color.color_FF5151 : com.dordeno.tschat.R.color.color_39A1FB));
                    viewHolder.tv_see_order.setBackground(mContext.getResources().getDrawable(bean.getMall_order_status() == 10 ?
                            com.dordeno.tschat.R.drawable.roundbackground_5151 : com.dordeno.tschat.R.drawable.roundbackground_blue));
                    viewHolder.tv_see_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityOrderDetailNew.class);
                            // The order id is sent as a string extra, built by concatenating it
                            // onto an empty string.
                            intent.putExtra("order_id", "" + bean.getMall_order_id());
                            mContext.startActivity(intent);
                        }
                    });
                } else if (bean.getStatus() == 2) { //拍卖失败
                    // The bottom block and the in-progress block are shown for the status icon and time.
                    viewHolder.ll_auction_bottom.setVisibility(View.VISIBLE);
                    viewHolder.ll_auction_ing.setVisibility(View.VISIBLE);
                    viewHolder.tv_see_order.setVisibility(View.GONE);
                    viewHolder.iv_aucgoods_status.setImageResource(R.drawable.ic_auction_end);
                    viewHolder.tv_aucgoods_time.setText(TimeHelper.getCustomerTimeGroupBuy(auctionGoodsBean.getEnd_time()));
                    // The label is "成交价" when auction_status is 3, 4 or 5, and "结束价" otherwise.
                    // The price is formatted the same way as in the other branches.
                    viewHolder.tv_price_desc.setText((auctionGoodsBean.getAuction_status() == 3 ||
                            auctionGoodsBean.getAuction_status() == 4 || auctionGoodsBean.getAuction_status() == 5) ? "成交价" : "结束价");
                    if (auctionGoodsBean.getAuction_goods_type() == 2) {
                        viewHolder.tv_aucgoods_price.setText("￥" + auctionGoodsBean.getAuction_price_format());
                    } else {
                        viewHolder.tv_aucgoods_price.setText(PriceUtils.parsePriceSign(auctionGoodsBean.getAuction_price_format()));
                    }
                }
            } else {
                // Without goods, every goods-specific view is cleared so that a recycled row does
                // not show a previous item's data.
                viewHolder.iv_tag_biaochang.setVisibility(View.GONE);
                viewHolder.tv_aucgoods_title.setText("");
                viewHolder.iv_mall_aucgoods.setImageResource(R.drawable.default_yulin);
                viewHolder.tv_price_desc.setText("");
                viewHolder.tv_aucgoods_price.setText("");
                viewHolder.tv_see_order.setVisibility(View.GONE);
                viewHolder.ll_auction_bottom.setVisibility(View.GONE);
            }

            // The price font is applied on every bind, whichever branch ran.
            FontUtil.setFont(mContext, viewHolder.tv_aucgoods_price);
            // The bound record is stored on the row's view tag.
            holder.itemView.setTag(bean);
        }

    }

    @Override
    protected void setEmptyImage(ImageView iv_empty, TextView tv_empty_tip, TextView tv_empty_action) {
        // Fills the empty state with a tip, an image and an action that opens ActivityAuctionHome.
        tv_empty_tip.setText("您暂时还没有参与拍卖哦〜");
        iv_empty.setImageResource(R.drawable.img_no_auction);
        iv_empty.setVisibility(View.VISIBLE);
        tv_empty_action.setVisibility(View.VISIBLE);
        tv_empty_action.setText("去捡漏");
        tv_empty_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ActivityAuctionHome.class));
            }
        });
    }

    /**
     * Looks up each row view once when the holder is created, so binding does no findViewById
     * calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        View line;
        ImageView iv_tag_biaochang;
        TextView tv_aucgoods_title;
        TextView tv_price_desc;
        TextView tv_aucgoods_price;
        SimpleDraweeView iv_mall_aucgoods;
        LinearLayout ll_auction_bottom;
        LinearLayout ll_auction_ing;
        ImageView iv_aucgoods_status;
        TextView tv_aucgoods_time;
        TextView tv_see_order;

        public ViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line);
            iv_tag_biaochang = view.findViewById(R.id.iv_tag_biaochang);
            tv_aucgoods_title = view.findViewById(R.id.tv_aucgoods_title);
            tv_price_desc = view.findViewById(R.id.tv_price_desc);
            tv_aucgoods_price = view.findViewById(R.id.tv_aucgoods_price);
            iv_mall_aucgoods = view.findViewById(R.id.iv_mall_aucgoods);
            ll_auction_bottom = view.findViewById(R.id.ll_auction_bottom);
            ll_auction_ing = view.findViewById(R.id.ll_auction_ing);
            iv_aucgoods_status = view.findViewById(R.id.iv_aucgoods_status);
            tv_aucgoods_time = view.findViewById(R.id.tv_aucgoods_time);
            tv_see_order = view.findViewById(R.id.tv_see_order);
        }
    }
}
