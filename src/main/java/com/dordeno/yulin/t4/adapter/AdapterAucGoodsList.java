/*
 * Binds AuctionGoodsBean items to cards inflated from item_auc_goods_list, each with a square
 * image whose side is half the window width less a margin. The constructor computes that side
 * once. Each bind applies it to the image and the top container, then picks the status badge,
 * price line and time line from the item's status and auction_goods_type. It then fills in the
 * title, image, visit count and join count. Each status branch sets the visibility of both badges
 * and the price and time text, so recycled cards do not show stale auction state. The empty-state
 * text depends on whether the hosting context is ActivityAuctionHome.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionHome;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 拍品列表
 */
public class AdapterAucGoodsList extends RecyclerViewBaseAdapter<AuctionGoodsBean> {
    /**
     * The side length in pixels of each card's square image, fixed when the adapter is built.
     */
    private int width;

    public AdapterAucGoodsList(Context context, List list, RefreshLoadMoreRecyclerView recyclerView) {
        super(context, list, recyclerView);
        // The window width minus dip2px(mContext, 24), halved. For example, a 1080-pixel window
        // with dip2px returning 72 gives (1080 - 72) / 2 = 504.
        width = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 24)) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int
            viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R
                .layout.item_auc_goods_list, parent, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(NullUtil.isListEmpty(mData)){
            return;
        }
        AuctionGoodsBean bean = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // New layout params are set on every bind. RelativeLayout params are used because the
        // image sits in a RelativeLayout, and the top container gets a height of the image side
        // plus dip2px(10).
        viewHolder.iv_aucgoods_img.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        viewHolder.rl_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, width + UnitSociax.dip2px(mContext, 10)));
        // The price font is applied on every bind because the holder may be new or recycled.
        FontUtil.setFont(mContext,viewHolder.tv_aucgoods_price);

        // Only the first two positions show the top spacer view. Every other position hides it, so
        // recycled views lose it again.
        if (position == 0 || position == 1) {
            viewHolder.v_margin_top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v_margin_top.setVisibility(View.GONE);
        }
        // Status 1 is preview and status 2 is bidding. For any other status, the status views are
        // hidden and the price and end-time text are cleared.
        if (bean.getStatus() == 1) {
//            1-预展
            if (bean.getAuction_goods_type() == 1) {
                // Goods type 1 uses the tv_aucgoods_status badge with a colored gradient
                // background. Any other type hides that badge and shows the
                // tv_aucgoods_status_biaochang text instead.
                viewHolder.tv_aucgoods_status.setVisibility(View.VISIBLE);
                viewHolder.tv_aucgoods_status_biaochang.setVisibility(View.GONE);
                viewHolder.tv_aucgoods_status.setText("预展中");
                viewHolder.tv_aucgoods_status.setBackgroundResource(R.drawable.bg4dp_gradient_yellow_ff7112);
            } else {
                viewHolder.tv_aucgoods_status.setVisibility(View.GONE);
                viewHolder.tv_aucgoods_status_biaochang.setVisibility(View.VISIBLE);
                viewHolder.tv_aucgoods_status_biaochang.setText("标场·预展中");
            }
            if (bean.getAuction_goods_type() == 1) {
                // Type 1 formats the price through PriceUtils.parsePriceSign, while other types
                // get a literal ¥ after the label. In both cases the AbsoluteSizeSpan covers only
                // the three-character label, characters 0 to 3, shrinking it to dip2px(11) pixels.
                // The span is exclusive at both ends, so the price itself keeps the view's text
                // size.
                SpannableString goprice = new SpannableString("起拍价 " + PriceUtils.parsePriceSign(bean.getStart_price_format()));
                goprice.setSpan(new AbsoluteSizeSpan(UnitSociax.dip2px(mContext, 11)), 0, "起拍价".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_aucgoods_price.setText(goprice);
            } else {
                SpannableString goprice = new SpannableString("起拍价¥ " + bean.getStart_price_format());
                goprice.setSpan(new AbsoluteSizeSpan(UnitSociax.dip2px(mContext, 11)), 0, "起拍价".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_aucgoods_price.setText(goprice);
            }
            // A preview shows the start time formatted by TimeHelper.getAuctionTime, followed by
            // 开拍.
            viewHolder.tv_end_time.setText(TimeHelper.getAuctionTime(bean.getStart_time()) + "开拍");
        } else if (bean.getStatus() == 2){
//            2-拍卖中
            if (bean.getAuction_goods_type() == 1) {
                viewHolder.tv_aucgoods_status.setVisibility(View.VISIBLE);
                viewHolder.tv_aucgoods_status_biaochang.setVisibility(View.GONE);
                viewHolder.tv_aucgoods_status.setText("拍卖中");
                viewHolder.tv_aucgoods_status.setBackgroundResource(R.drawable.bg4dp_gradient_red_ff0707);
            } else {
                viewHolder.tv_aucgoods_status.setVisibility(View.GONE);
                viewHolder.tv_aucgoods_status_biaochang.setVisibility(View.VISIBLE);
                viewHolder.tv_aucgoods_status_biaochang.setText("标场·投标中");
            }
            if (bean.getAuction_goods_type() == 1) {
                // Bidding uses the same label-span layout as the preview, but shows the current
                // auction price instead of the start price.
                SpannableString goprice = new SpannableString("当前价 " + PriceUtils.parsePriceSign(bean.getAuction_price_format()));
                goprice.setSpan(new AbsoluteSizeSpan(UnitSociax.dip2px(mContext, 11)), 0, "当前价".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_aucgoods_price.setText(goprice);
            } else {
                SpannableString goprice = new SpannableString("当前价¥ " + bean.getAuction_price_format());
                goprice.setSpan(new AbsoluteSizeSpan(UnitSociax.dip2px(mContext, 11)), 0, "当前价".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_aucgoods_price.setText(goprice);
            }
            // Bidding shows the end time instead of the start time, followed by 结束.
            viewHolder.tv_end_time.setText(TimeHelper.getAuctionTime(bean.getEnd_time()) + "结束");
        } else {
            viewHolder.tv_aucgoods_status.setVisibility(View.GONE);
            viewHolder.tv_aucgoods_status_biaochang.setVisibility(View.GONE);
            viewHolder.tv_aucgoods_price.setText("");
            viewHolder.tv_end_time.setText("");
        }
        viewHolder.tv_aucgoods_title.setText(bean.getGoods_name());
        // Without image info the default drawable is set directly; otherwise Fresco loads the
        // attachment URL with the same default as placeholder.
        if(bean.getGoods_image_info()!=null) {
            FrescoUtils.getInstance().setImageUri(viewHolder.iv_aucgoods_img, bean.getGoods_image_info().getAttach_url(), R.drawable.default_yulin);
        }else {
            viewHolder.iv_aucgoods_img.setImageResource(R.drawable.default_yulin);
        }
        // A count of zero or below hides its view. Positive counts are formatted by
        // UnitSociax.getWanString before the suffix is appended.
        if (bean.getVisit_count()>0) {
            viewHolder.tv_visit_count.setVisibility(View.VISIBLE);
            viewHolder.tv_visit_count.setText(UnitSociax.getWanString(bean.getVisit_count())+"次围观");
        }else {
            viewHolder.tv_visit_count.setVisibility(View.GONE);
        }
        if (bean.getJoin_count()>0) {
            viewHolder.tv_join_count.setVisibility(View.VISIBLE);
            viewHolder.tv_join_count.setText(UnitSociax.getWanString(bean.getJoin_count())+"人报名");
        }else {
            viewHolder.tv_join_count.setVisibility(View.GONE);
        }
        holder.itemView.setTag(bean);
    }


    @Override
    protected void setEmptyImage(ImageView emptyImg, TextView emptyTextView, TextView tv_sub_func) {
        // On the auction home screen the empty text says there are no lots; in any other context
        // it suggests trying another search term.
        emptyTextView.setText(mContext instanceof ActivityAuctionHome ? "暂无拍品" : "没有找到相关拍品，换个词试试吧");
        emptyImg.setImageResource(R.drawable.img_no_auction);
        emptyImg.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the card's views, found once in the constructor, for reuse by onBindDataViewHolder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        View v_margin_top;

        RelativeLayout rl_top;

        TextView tv_aucgoods_status;

        TextView tv_aucgoods_status_biaochang;

        TextView tv_aucgoods_title;

        TextView tv_visit_count;

        TextView tv_aucgoods_price;

        TextView tv_end_time;

        SimpleDraweeView iv_aucgoods_img;

        TextView tv_join_count;

        public ViewHolder(View itemView) {
            super(itemView);
            v_margin_top=itemView.findViewById(R.id.v_margin_top);
            rl_top= (RelativeLayout)itemView.findViewById(R.id.rl_top);
            tv_aucgoods_title=(TextView) itemView.findViewById(R.id.tv_aucgoods_title);
            tv_visit_count=(TextView) itemView.findViewById(R.id.tv_visit_count);
            tv_aucgoods_price=(TextView) itemView.findViewById(R.id.tv_aucgoods_price);
            tv_end_time=(TextView) itemView.findViewById(R.id.tv_end_time);
            iv_aucgoods_img =  (SimpleDraweeView )itemView.findViewById(R.id.iv_aucgoods_img);
            tv_join_count=(TextView) itemView.findViewById(R.id.tv_join_count);
            tv_aucgoods_status=(TextView) itemView.findViewById(R.id.tv_aucgoods_status);
            tv_aucgoods_status_biaochang=(TextView) itemView.findViewById(R.id.tv_aucgoods_status_biaochang);
        }
    }
}
