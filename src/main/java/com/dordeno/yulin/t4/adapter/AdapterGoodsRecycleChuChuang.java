/*
 * Binds each CommonBean into a showcase goods row: image, name, commission proportion, then a
 * price and tag chosen by activity type and coupon, then a grey or normal colour scheme chosen by
 * validity, and finally an earnings amount. The steps run in a fixed order because later ones read
 * or overwrite what earlier ones set. Taps on the whole row and on the delete view are registered
 * as child clicks for the host to handle. The constructors only pass the row layout and empty-view
 * settings to BaseMyQuickAdapter.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/***
 * 橱窗商品适配器
 */

public class AdapterGoodsRecycleChuChuang extends BaseMyQuickAdapter<CommonBean, BaseViewHolder> {

    private int type;

    /**
     * Supplies a fixed empty-view image and text along with the row layout.
     */
    public AdapterGoodsRecycleChuChuang(Context context, List<CommonBean> data) {
        super(context, R.layout.item_recycle_goods_chuchuang, data, R.drawable.img_no_goods, "没有商品~", "", false);
    }

    /**
     * Uses the same row layout, but lets the caller decide through isShowEmptyView whether an
     * empty view is shown.
     */
    public AdapterGoodsRecycleChuChuang(Context context, List<CommonBean> data, boolean isShowEmptyView) {
        super(context, R.layout.item_recycle_goods_chuchuang, data, isShowEmptyView);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean list) {
        SimpleDraweeView ivGoodsImg = helper.getView(R.id.iv_goods_img);

        TextView tvGoodsName = helper.getView(R.id.tv_goods_name);

        TextView tvPriceType = helper.getView(R.id.tv_price_type);

        TextView tvPrice = helper.getView(R.id.tv_price);

        TextView tvMakeMoney = helper.getView(R.id.tv_make_money);

        TextView tvTag = helper.getView(R.id.tv_tag);

        TextView tvEstimateProportion = helper.getView(R.id.tv_estimate_proportion);

        TextView tvDel = helper.getView(R.id.tv_del);

        LinearLayout llAll = helper.getView(R.id.ll_all);

        View vTop = helper.getView(R.id.v_top);

        TextView tvRmb = helper.getView(R.id.tv_rmb);
        TextView tvShixiao = helper.getView(R.id.tv_shixiao);

        // Registered on every bind, so clicks arrive at the item-child listener with this row's
        // position.
        helper.addOnClickListener(R.id.ll_all);

        helper.addOnClickListener(R.id.tv_del);


        FrescoUtils.getInstance().setImageUri(ivGoodsImg, list.getGoods_image(), R.drawable.default_yulin);
        tvGoodsName.setText(list.getGoods_name());
        // The same proportion is reused below when the earnings have to be computed.
        tvEstimateProportion.setText(list.getCommission_proportion() + "%");
        // Activity type 0 means no activity. Then the price is the minimum goods price, and the
        // tag appears only when coupon_id is positive.
        if (list.getActivity_type() == 0) {
            if (list.getCoupon_id() > 0) {//有可用优惠券
                tvPriceType.setText("现价");
                tvPrice.setText(list.getGoods_price_min_format());
                tvTag.setText("优惠券");
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setBackgroundResource(R.drawable.shape_round_yellow_2dp);
                tvTag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
            } else {
                tvPriceType.setText("现价");
                tvPrice.setText(list.getGoods_price_min_format());
                tvTag.setVisibility(View.GONE);
            }
        } else {
            // Every non-zero type gets the red tag style and the activity price label. Only types
            // 1, 2 and 3 then set the tag text and the price.
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            tvTag.setBackgroundResource(R.drawable.rect_stroke_red_1);
            tvPriceType.setText("活动价");
            switch (list.getActivity_type()) {
                case 1:
                    // The tag shows the activity description when extra activity data exists, and
                    // a fixed default label otherwise.
                    if (list.getActivity_ext_format() != null) {
                        tvTag.setText(list.getActivity_ext_format().getDesc());
                    } else {
                        tvTag.setText("秒杀");
                    }

                    // The activity price is preferred. When it is empty, the minimum goods price
                    // is formatted instead.
                    if (!NullUtil.isStringEmpty(list.getActivity_price_format())) {
                        tvPrice.setText(UnitSociax.formatGoodsPrice(list.getActivity_price_format()));
                    } else {
                        tvPrice.setText(UnitSociax.formatGoodsPrice(list.getGoods_price_min_format()));
                    }
                    break;
                case 2:
                    if (list.getActivity_ext_format() != null) {
                        tvTag.setText(list.getActivity_ext_format().getDesc());
                    } else {
                        tvTag.setText("拼团");
                    }

                    if (!NullUtil.isStringEmpty(list.getActivity_price_format())) {
                        tvPrice.setText(UnitSociax.formatGoodsPrice(list.getActivity_price_format()));
                    } else {
                        tvPrice.setText(UnitSociax.formatGoodsPrice(list.getGoods_price_min_format()));
                    }
                    break;
                case 3:
                    if (list.getActivity_ext_format() != null) {
                        tvTag.setText(list.getActivity_ext_format().getDesc());
                    } else {
                        tvTag.setText("打折");
                    }

                    if (!NullUtil.isStringEmpty(list.getActivity_price_format())) {
                        tvPrice.setText(UnitSociax.formatGoodsPrice(list.getActivity_price_format()));
                    } else {
                        tvPrice.setText(UnitSociax.formatGoodsPrice(list.getGoods_price_min_format()));
                    }
                    break;
            }
        }

        // This block must stay after the activity block. For an invalid item it overrides the tag
        // background and colour set there, so it always gets a grey tag whatever its activity.
        // Both branches set every view they touch because rows are recycled.
        if (list.getIs_status() == 1) {//失效
            // An invalid row shows the top overlay and its label, and greys the price, proportion
            // and earnings texts.
            vTop.setVisibility(View.VISIBLE);
            tvShixiao.setVisibility(View.VISIBLE);
            tvRmb.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
            tvPrice.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
            tvEstimateProportion.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
            tvMakeMoney.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
            tvTag.setBackgroundResource(R.drawable.rect_stroke_gray_1);
            tvTag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
        } else {//有效
            vTop.setVisibility(View.GONE);
            // The label is INVISIBLE rather than GONE, so it keeps its space, while the overlay is
            // removed from the layout entirely.
            tvShixiao.setVisibility(View.INVISIBLE);
            tvRmb.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            tvPrice.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            tvEstimateProportion.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            tvMakeMoney.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            // A recycled row may still carry the grey tag from an invalid item, so activity rows
            // get their red style back here. The coupon tag of type 0 already had its style set
            // above.
            if (list.getActivity_type() != 0) {
                tvTag.setBackgroundResource(R.drawable.rect_stroke_red_1);
                tvTag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            }
        }

        // A commission price that is neither "0" nor empty is shown as given, without
        // recalculation.
        if (!"0".equals(list.getCommission_price()) && !NullUtil.isStringEmpty(list.getCommission_price())) {//有佣金金额时直接使用
            tvMakeMoney.setText("赚 ¥" + list.getCommission_price());
        } else {//否则用现价*预估比例计算
            // The fallback reads the price back from tvPrice, so it must run after the price
            // branches above. The shown text has to be a plain number. For example, a price of 100
            // with a proportion of 15 gives (100 × 15) / 100 = 15, rounded to two decimals.
            tvMakeMoney.setText("赚 ¥" + Arith.round(Double.parseDouble(Arith.div(Arith.mul(tvPrice.getText().toString().trim(), list.getCommission_proportion()), "100", 2)), 2));
        }
    }

    /**
     * Shows a toast when the empty layout is clicked.
     */
    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
        return;
    }
}
