/*
 * Binds ModelCouponNew coupons into item_new_user_libao rows: the discount amount, a "spend X,
 * save Y" line, a left background chosen by coupon type, and a custom font on the amount. The
 * two-argument constructor also sets up the no-coupon empty view.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelCouponNew;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class AdapterNewUserLibao extends BaseMyQuickAdapter<ModelCouponNew, BaseViewHolder> {
    private FlowLayout fl_category_container;

    public AdapterNewUserLibao(Context context, List<ModelCouponNew> data) {
        super(context, R.layout.item_new_user_libao, data, R.drawable.img_no_coupon, "暂无优惠券~", "", false);
        // Only this constructor calls setShowEmptyView, passing 1.
        setShowEmptyView(1);
    }

    public AdapterNewUserLibao(Context context, List<ModelCouponNew> data, boolean isUseEmpty) {
        super(context, R.layout.item_new_user_libao, data, isUseEmpty);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelCouponNew item) {
        helper.setText(R.id.tv_full_price, item.getPrice_format());

        // When full_price is 0, the threshold is built from price / 100 + 0.01 instead of
        // full_price_format; for a price of 500 this gives 5.01.
        helper.setText(R.id.tv_price, "满" + (item.getFull_price() == 0 ? String.valueOf(item.getPrice()/100+0.01) : item.getFull_price_format()) + "减" + item.getPrice_format());

        // Types 1 and 3 get the manjian background; every other type gets the wumenkan background.
        helper.setBackgroundRes(R.id.iv_manjian, (item.getType() == 1 || item.getType() == 3) ? R.drawable.bg_coupon_left_manjian : R.drawable.bg_coupon_left_wumenkan);



        // The custom font is applied only to the amount view.
        FontUtil.setFont(mContext,(TextView)helper.getView(R.id.tv_full_price));
    }

    @Override
    public void onClickEmpty() {
        // Tapping the empty layout only shows a toast.
        ToastUtils.showToast("点击空布局");
    }

}
