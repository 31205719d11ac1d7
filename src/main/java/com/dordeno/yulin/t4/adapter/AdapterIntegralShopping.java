/*
 * Binds each points-shop goods item to a row. The row shows a Fresco image, the title, the points
 * cost, an optional cash price, the exchange count and an overlay tied to the goods count. Fonts
 * for the points and price numbers are re-applied on every bind, because recycled rows may be
 * rebound.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.IntegralShoppingGoods;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterIntegralShopping extends BaseMyQuickAdapter<IntegralShoppingGoods, BaseViewHolder> {
    public AdapterIntegralShopping(Context context, List<IntegralShoppingGoods> data) {
        super(context, R.layout.item_integral_shopping, data, R.drawable.img_no_weibo, "", "", false);
    }

    public AdapterIntegralShopping(Context context, List<IntegralShoppingGoods> data, boolean show_empty_view) {
        super(context, R.layout.item_integral_shopping, data, show_empty_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralShoppingGoods item) {
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img), item.getImg_url(), R.drawable.default_yulin);
        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getTitle());
        // The three price views appear and disappear together, based on price > 0. setVisible
        // hides by making a view invisible, so hidden price views still take up their space.
        helper.setVisible(R.id.tv_price_type, item.getPrice() > 0);
        helper.setVisible(R.id.tv_price_type2, item.getPrice() > 0);
        helper.setVisible(R.id.tv_price, item.getPrice() > 0);
        // The ll_tran overlay and btn_tran button show only when getGoods_num is zero or negative.
        helper.setVisible(R.id.ll_tran, item.getGoods_num() <= 0);
        helper.setVisible(R.id.btn_tran, item.getGoods_num() <= 0);
        // The formatted price text is set even when the price views are hidden.
        helper.setText(R.id.tv_price, item.getPrice_format());
        helper.setText(R.id.tv_jifen, item.getScore() + "");
        // The text reads "已兑" (exchanged) plus the count. The line after it removes the view
        // entirely when the count is zero or less.
        helper.setText(R.id.tv_salenum, "已兑" + item.getSalenum());
        helper.setGone(R.id.tv_salenum, item.getSalenum() > 0);
        FontUtil.setFont(mContext, (TextView) helper.getView(R.id.tv_jifen));
        FontUtil.setFont(mContext, (TextView) helper.getView(R.id.tv_price));
    }
}
