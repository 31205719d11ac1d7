/*
 * Fills the favorite-goods row layout from ModelWeibo items instead of CommonBean, showing cover,
 * text content, a price formatted by PriceUtils and the collect label. The VIP tag is always
 * hidden. Clicks on tv_collect and iv_fav_more are only registered here.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;

import java.util.List;

public class AdapterFavoriteGoodsNew extends BaseMyQuickAdapter<ModelWeibo, BaseRecyclerViewHolder> {

    /**
     * Same empty-state arguments as AdapterFavoriteGoodsAllNew; the second constructor forwards
     * only isOnlyLoading.
     */
    public AdapterFavoriteGoodsNew(Context context, List<ModelWeibo> data) {
        super(context, R.layout.item_favorite_goods, data, R.drawable.img_no_goods, "还没有收藏商品~", "", false);
    }

    public AdapterFavoriteGoodsNew(Context context, List<ModelWeibo> data, boolean isOnlyLoading) {
        super(context, R.layout.item_favorite_goods, data, isOnlyLoading);
    }

    @Override
    protected void convert(final BaseRecyclerViewHolder holder, ModelWeibo item) {

        holder.addOnClickListener(R.id.tv_collect);
        // Both clickable children are registered on each bind; convert sends no request.
        holder.addOnClickListener(R.id.iv_fav_more);
        //VIP标签------------------------------
        holder.setGone(R.id.tag_vip_goods, false);
        //商品图片-------------------------------
        UIImageLoader.getInstance(mContext).displayImageWithDefault(item.getCover(), (RoundedImageView) holder.getView(R.id.iv_fav_goods_img), R.drawable.default_yulin);

        //设置商品描述------------------------------------
        holder.setText(R.id.tv_fav_goods_des, item.getContent());

        //价格----------------------------------------------------------
        holder.setText(R.id.tv_fav_goods_price, PriceUtils.parsePriceSign(item.getPrice()));

        //是否收藏---------------------------------------------------------
        holder.setText(R.id.tv_collect, item.isFavorited() ? "取消收藏" : "加入收藏");

    }
}
