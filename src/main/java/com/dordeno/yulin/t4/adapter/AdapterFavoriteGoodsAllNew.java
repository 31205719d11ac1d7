/*
 * Renders the same favorite-goods row as AdapterFavoriteGoodsAll, but for a RecyclerView through
 * BaseMyQuickAdapter, with convert run for each bound item. Tips, tags and price follow the same
 * rules as that adapter. It only registers the collect label as clickable and sends no request
 * itself, so favorite state changes must come from whoever handles that click.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterFavoriteGoodsAllNew extends BaseMyQuickAdapter<CommonBean, BaseRecyclerViewHolder> {
    public AdapterFavoriteGoodsAllNew(Context context, List<CommonBean> data) {
        // This constructor also passes R.drawable.img_no_goods and an empty-favorites message to
        // the base; the other one passes neither and forwards isOnlyLoading instead.
        super(context, R.layout.item_favorite_goods, data, R.drawable.img_no_goods, "还没有收藏商品~", "", false);
    }

    public AdapterFavoriteGoodsAllNew(Context context, List<CommonBean> data, boolean isOnlyLoading) {
        super(context, R.layout.item_favorite_goods, data, isOnlyLoading);
    }

    @Override
    protected void convert(final BaseRecyclerViewHolder holder, CommonBean item) {
        // Registered on every bind; convert only marks tv_collect clickable and does not handle
        // the click.
        holder.addOnClickListener(R.id.tv_collect);
        //  库存 <10 件时显示低库存标签
        if (item.getStorage() < 10) {
            // The second setGone argument is true exactly where AdapterFavoriteGoodsAll makes the
            // view VISIBLE, e.g. storage 9 passes true and storage 10 passes false.
            holder.setGone(R.id.tv_goods_tips1, true);
            holder.setText(R.id.tv_goods_tips1, "低库存");
        } else {
            holder.setGone(R.id.tv_goods_tips1, false);

        }

        //  价格提醒
        if (!NullUtil.isStringEmpty(item.getGoods_price_reminded())) {
            holder.setGone(R.id.tv_goods_tips2, true);
            holder.setText(R.id.tv_goods_tips2, item.getGoods_price_reminded());
        } else {
            holder.setGone(R.id.tv_goods_tips2, false);
        }

        //判断是否收藏
        holder.setText(R.id.tv_collect, item.getIs_favorite() == 1 ? "取消收藏" : "加入收藏");

        holder.setGone(R.id.tv_goods_prompt, item.getGoods_status() == 0);

        holder.setText(R.id.tv_fav_goods_des, item.getGoods_name());

        holder.setGone(R.id.tag_vip_goods, item.getIs_vip() == 1);

        //有无门槛优惠券时显示标记
        holder.setGone(R.id.iv_quanhou, item.getNo_threshold_coupon() == null ? false : true);

        //判断价格显示  三种价格  活动   优惠券   普通
        //判断活动
        if (item.getActivity_type() > 0) {
            // Same three-way choice as the older adapter: activity price, then coupon-after
            // minimum, then plain minimum, where "0" means fall through to the next.
            if (! item.getActivity_coupon_after_price_format().equals("0")) {
                holder.setText(R.id.tv_fav_goods_price, "\u00a5" + item.getActivity_coupon_after_price_format());
            } else {
                holder.setText(R.id.tv_fav_goods_price, "\u00a5" + item.getActivity_price_format());
            }
        } else {//判断优惠券
            if (!item.getGoods_coupon_after_price_min_format().equals("0")) {
                holder.setText(R.id.tv_fav_goods_price, "\u00a5" + item.getGoods_coupon_after_price_min_format());
            } else {
                //判断价格显示
                holder.setText(R.id.tv_fav_goods_price, "\u00a5" + item.getGoods_price_min_format());

            }
        }
        // Runs last, so for a VIP item and VIP user its price overwrites whichever one was set
        // above.
        if (item.getIs_vip() == 1 && item.getIs_vip_user() == 1) { //判断是否vip 商品，是否是vip 用户
            //判断优惠券
            if (! item.getGoods_vip_coupon_after_price_min_format().equals("0")) {
                holder.setText(R.id.tv_fav_goods_price, "\u00a5" + item.getGoods_vip_coupon_after_price_min_format());
            } else {
                //判断价格显示
                holder.setText(R.id.tv_fav_goods_price, "\u00a5" + item.getGoods_vip_price_min_format());

            }
        }


        // The cast requires iv_fav_goods_img in this layout to be a RoundedImageView.
        UIImageLoader.getInstance(mContext).displayImageWithDefault(item.getGoods_image(), (RoundedImageView) holder.getView(R.id.iv_fav_goods_img), R.drawable.default_yulin);

    }
}
