/*
 * Binds each goods row inside a store card on the order confirmation screen: cover image, name,
 * formatted price, spec tag, a freight label and the free-shipping tag. In buy-now mode the row
 * shows a quantity stepper; otherwise it shows a fixed "x N" count. Minus and plus taps are
 * registered as child clicks, so the listener set by the owning AdapterOrderConfirmNew receives
 * them and handles the quantity change.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterOrderConfirmChild extends BaseMyQuickAdapter<GoodsListBean, BaseViewHolder> {
    /**
     * Chosen once at construction and never changed, so one adapter shows either steppers or fixed
     * counts on every row, never a mix.
     */
    private boolean isBuyNow = false;

    public AdapterOrderConfirmChild(Context context, List<GoodsListBean> data,boolean isBuyNow) {
        // Passes the empty-state image and text to the base adapter; the other constructor passes
        // an isClickable flag instead.
        super(context, R.layout.item_order_confirm_child, data, R.drawable.img_no_order, "没有商品~", "", false);
        this.isBuyNow =isBuyNow;
    }

    public AdapterOrderConfirmChild(Context context, List<GoodsListBean> data, boolean isClickable,boolean isBuyNow) {
        super(context, R.layout.item_order_confirm_child, data, isClickable);
        this.isBuyNow =isBuyNow;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsListBean item) {
        // Registering these ids makes taps on the stepper buttons reach
        // setOnItemChildClickListener rather than the row's own click handler.
        helper.addOnClickListener(R.id.iv_minus);
        helper.addOnClickListener(R.id.iv_plus);
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_goods_cover), item.getGoods_image_url(), R.drawable.default_yulin);
        helper.setText(R.id.tv_goods_title, item.getGoods_name());
        helper.setText(R.id.tv_goods_price, item.getGoods_price_format());
        helper.setText(R.id.tv_goods_spec, item.getGoods_tag());
        // Freight_result must hold an integer string. -1 shows cash on delivery ("到付") and 0 shows
        // free shipping ("包邮"). Any other value shows the fee, e.g. "8" gives "￥" plus
        // getDelivery_fee_format().
        if(Integer.parseInt(item.getFreight_result()) == -1){
            helper.setText(R.id.tv_goods_freight_price, "到付");
        }else if(Integer.parseInt(item.getFreight_result()) == 0){
            helper.setText(R.id.tv_goods_freight_price, "包邮");
        }else{
            helper.setText(R.id.tv_goods_freight_price, "￥" + item.getDelivery_fee_format());
        }
        // BaseViewHolder.setGone shows the view when the flag is true, so the tag appears only
        // when is_full_package equals 1.
        helper.setGone(R.id.tv_baoyou, item.getIs_full_package() == 1);
        // These two calls take opposite flags, so exactly one of the stepper block and the fixed
        // count is visible.
        helper.setGone(R.id.ll_goods_num, isBuyNow);
        helper.setGone(R.id.tv_goods_num, !isBuyNow);
        if(isBuyNow) {
            helper.setText(R.id.tv_buy_num, item.getGoods_num() + "");
            // The minus icon is black while the quantity is above 1 and gray at 1, e.g. 2 gives
            // black and 1 gives gray, to show it can't go lower.
            helper.setImageResource(R.id.iv_minus, 1 < item.getGoods_num() ? R.drawable.ic_minus_black : R.drawable.ic_minus_gray);
        }else{
            helper.setText(R.id.tv_goods_num, "x " + item.getGoods_num());
            FontUtil.setFont(mContext,(TextView) helper.getView(R.id.tv_goods_num));
        }
        FontUtil.setFont(mContext,(TextView) helper.getView(R.id.tv_goods_price));
        FontUtil.setFont(mContext,(TextView) helper.getView(R.id.tv_goods_freight_price));
    }
}
