/*
 * Binds CommonBean goods into rows of item_choose_daren_goods in one of two modes, fixed by
 * mStatus when the adapter is built. Mode 0 fills the ll_chuchuang block: a price label, a price
 * and an earnings line that is worked out from that price. Mode 1 fills the ll_shop block: stock,
 * a main price and a second price (a VIP price or a struck-through original price). In both modes
 * activity_type picks which price fields fill the main price, then a VIP step may replace it. The
 * shared tail sets the image, name and checkbox. It also routes clicks on the checkbox wrapper to
 * the adapter's child-click listener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityGoodsChuChuang;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @功能描述 商品列表
 */
public class AdapterGoodsRecycleLiveChoosGoods extends BaseMyQuickAdapter<CommonBean, BaseViewHolder> {


    /**
     * Display mode: 0 shows the window block and 1 shows the shop block. Any other value skips
     * both blocks, so only the shared tail of convert runs. The constructor without a status
     * leaves the int default of 0.
     */
    private int mStatus;

    /**
     * @param status 0 橱窗  1 商城
     */
    public AdapterGoodsRecycleLiveChoosGoods(Context context, List<CommonBean> data, int status, boolean isLoadMore) {
        // When isLoadMore is true the empty-state message is passed as an empty string; otherwise
        // it is "暂无可用商品~". The "查看商品橱窗" text goes with onClickEmpty, which opens the goods window
        // screen.
        super(context, R.layout.item_choose_daren_goods, data, R.drawable.img_no_goods, isLoadMore ? "" : "暂无可用商品~", "查看商品橱窗", isLoadMore);
        this.mStatus = status;
    }

    /**
     * No status is passed here, so mStatus stays 0 and rows render in window mode.
     */
    public AdapterGoodsRecycleLiveChoosGoods(Context context, List<CommonBean> data, boolean isLoadMore) {
        super(context, R.layout.item_choose_daren_goods, data, isLoadMore);
    }

    /**
     * Rows are recycled, so each mode sets the visibility of both blocks and of tv_tag1 on every
     * bind. This stops a row from keeping the layout of the item it showed before. Getters
     * compared with equals must not return null.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        SimpleDraweeView imageView = helper.getView(R.id.iv_goods_img);
        // Window mode: tv_price is written in several steps, and the earnings line at the end
        // reads back its final text.
        if (mStatus == 0) {
            helper.getView(R.id.ll_chuchuang).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_shop).setVisibility(View.GONE);
            ((TextView) helper.getView(R.id.tv_estimate_proportion)).setText(item.getCommission_proportion() + "%");
            // iv_quanhou2 is shown only when the item carries a no-threshold coupon.
            helper.setVisible(R.id.iv_quanhou2, item.getNo_threshold_coupon() != null ? true : false);
            ((TextView) helper.getView(R.id.tv_tag1)).setVisibility(View.GONE);
            // Activity type 0 is a plain item. The label starts as "现价" and becomes "券后价" when a
            // coupon-after price exists.
            if (item.getActivity_type() == 0) {
                ((TextView) helper.getView(R.id.tv_price_type)).setText("现价");
                // Here only "0" counts as "no coupon". The default activity branch below also
                // treats an empty string that way.
                if (!item.getGoods_coupon_after_price_min_format().equals("0")) {
                    ((TextView) helper.getView(R.id.tv_price_type)).setText("券后价");
                    helper.setText(R.id.tv_price, item.getGoods_coupon_after_price_min_format());
                } else {
                    helper.setText(R.id.tv_price, item.getGoods_price_min_format());
                }
            } else {
                ((TextView) helper.getView(R.id.tv_tag1)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
                ((TextView) helper.getView(R.id.tv_tag1)).setBackgroundResource(R.drawable.rect_stroke_red_1);
                ((TextView) helper.getView(R.id.tv_tag1)).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.tv_price_type)).setText("活动价");
                // Types 1, 2 and 3 differ only in the fallback tag text. The tag shows
                // getActivity_ext_format().getDesc() when that object exists, and the label starts
                // as "活动价".
                switch (item.getActivity_type()) {
                    case 1://秒杀

                        if (item.getActivity_ext_format() != null) {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText(item.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText("秒杀");
                        }
                        // An activity coupon-after price of "0" means no coupon, so the plain
                        // activity price is shown. Example: activity price 59.00 and coupon-after
                        // "49.00" show 49.00 labelled "券后价".
                        if (item.getActivity_coupon_after_price_format().equals("0")) {
                            helper.setText(R.id.tv_price, item.getActivity_price_format());
                        } else {
                            ((TextView) helper.getView(R.id.tv_price_type)).setText("券后价");
                            helper.setText(R.id.tv_price, item.getActivity_coupon_after_price_format());
                        }
                        break;
                    // Same price rule as type 1; only the fallback tag text differs.
                    case 2://拼团
                        if (item.getActivity_ext_format() != null) {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText(item.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText("拼团");
                        }
                        if (item.getActivity_coupon_after_price_format().equals("0")) {
                            helper.setText(R.id.tv_price, item.getActivity_price_format());
                        } else {
                            ((TextView) helper.getView(R.id.tv_price_type)).setText("券后价");
                            helper.setText(R.id.tv_price, item.getActivity_coupon_after_price_format());
                        }
                        break;
                    // Same price rule as types 1 and 2, with "打折" as the fallback tag.
                    case 3://打折
                        if (item.getActivity_ext_format() != null) {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText(item.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText("打折");
                        }
                        if (item.getActivity_coupon_after_price_format().equals("0")) {
                            helper.setText(R.id.tv_price, item.getActivity_price_format());
                        } else {
                            ((TextView) helper.getView(R.id.tv_price_type)).setText("券后价");
                            helper.setText(R.id.tv_price, item.getActivity_coupon_after_price_format());
                        }
                        break;

                    // Any other non-zero type falls back to the goods prices. The tag stays
                    // visible, its text is not set here, and the label stays "活动价" unless a coupon
                    // price exists.
                    default:
                        if (item.getGoods_coupon_after_price_min_format().equals("") || item.getGoods_coupon_after_price_min_format().equals("0")) {
                            helper.setText(R.id.tv_price, item.getGoods_price_min_format());
                        } else {
                            ((TextView) helper.getView(R.id.tv_price_type)).setText("券后价");
                            helper.setText(R.id.tv_price, item.getGoods_coupon_after_price_min_format());
                        }
                        break;
                }
            }
            // Runs after the activity branch, so for VIP items it overwrites tv_price whatever the
            // activity type. tv_price_type is not changed. Example: VIP coupon-after "0" and VIP
            // price "45.00" leave tv_price at 45.00.
            if (item.getIs_vip() == 1) {//VIP
                if (!item.getGoods_vip_coupon_after_price_min_format().equals("0")) {
                    helper.setText(R.id.tv_price, item.getGoods_vip_coupon_after_price_min_format());
                } else {
                    helper.setText(R.id.tv_price, item.getGoods_vip_price_min_format());
                }
            }
            // With no commission amount ("0" or empty), the estimate is derived from the price
            // text already in tv_price, so this must stay after every step that writes it. The
            // text must be a plain number for parseDouble. Example: price 99.00 and proportion 15
            // give 99.00 × 15 / 100 = 14.85.
            if ("0".equals(item.getCommission_price()) || NullUtil.isStringEmpty(item.getCommission_price())) {
                String price = Arith.div(Arith.mul(((TextView) helper.getView(R.id.tv_price)).getText().toString().trim(), item.getCommission_proportion()), "100", 2);
                ((TextView) helper.getView(R.id.tv_make_money)).setText("赚 ¥" + Arith.round(Double.parseDouble(price), 2));
            } else {
                ((TextView) helper.getView(R.id.tv_make_money)).setText("赚 ¥" + item.getCommission_price());
            }

        } else if (mStatus == 1) {
            // Shop mode writes its prices to tv_price1 instead of tv_price and also shows the
            // stock count.
            helper.getView(R.id.ll_chuchuang).setVisibility(View.GONE);
            helper.getView(R.id.ll_shop).setVisibility(View.VISIBLE);
            // With BaseViewHolder.setGone, true makes iv_quanhou visible and false makes it GONE,
            // so the icon appears only with a no-threshold coupon.
            helper.setGone(R.id.iv_quanhou, item.getNo_threshold_coupon() != null);
            ((TextView) helper.getView(R.id.tv_kucun)).setText("库存" + item.getStorage() + "件");
            // For plain items tv_type_price is the VIP price line. The strike-through flag is
            // cleared because an activity row shown earlier in this recycled view may have set it.
            if (item.getActivity_type() == 0) {
                ((TextView) helper.getView(R.id.tv_tag1)).setVisibility(View.GONE);
                // getGoods_vip_data().getPrice_min() must be non-null for VIP items.
                if (item.getIs_vip() == 1) {//VIP
                    ((TextView) helper.getView(R.id.tv_type_price)).setVisibility(View.VISIBLE);
                    ((ImageView) helper.getView(R.id.iv_vip)).setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.tv_type_price)).setText("¥ " + item.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                    ((TextView) helper.getView(R.id.tv_type_price)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    ((TextView) helper.getView(R.id.tv_type_price)).setPaintFlags(((TextView) helper.getView(R.id.tv_type_price)).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    ((TextView) helper.getView(R.id.tv_type_price)).setVisibility(View.INVISIBLE);
                    ((ImageView) helper.getView(R.id.iv_vip)).setVisibility(View.INVISIBLE);
                }
                // Unlike the default activity branch, only "0" means no coupon here.
                if (!item.getGoods_coupon_after_price_min_format().equals("0")) {
                    helper.setText(R.id.tv_price1, item.getGoods_coupon_after_price_min_format());
                } else {
                    helper.setText(R.id.tv_price1, item.getGoods_price_min_format());
                }
            } else {
                ((TextView) helper.getView(R.id.tv_tag1)).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.tv_tag1)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
                ((TextView) helper.getView(R.id.tv_tag1)).setBackgroundResource(R.drawable.rect_stroke_red_1);
                // For activity types 1 to 3, tv_price1 gets the activity price and tv_type_price
                // shows the goods minimum price in gray, struck through, as the compared original.
                // iv_vip is hidden.
                switch (item.getActivity_type()) {
                    // getPaint().setFlags replaces the whole flag set with STRIKE_THRU_TEXT_FLAG.
                    // That is why setAntiAlias(true) is called right after it.
                    case 1://秒杀
                        if (item.getActivity_ext_format() != null) {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText(item.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText("秒杀");
                        }
                        if (item.getActivity_coupon_after_price_format().equals("0")) {
                            helper.setText(R.id.tv_price1, item.getActivity_price_format());
                        } else {
                            helper.setText(R.id.tv_price1, item.getActivity_coupon_after_price_format());
                        }
                        ((TextView) helper.getView(R.id.tv_type_price)).setVisibility(View.VISIBLE);
                        ((ImageView) helper.getView(R.id.iv_vip)).setVisibility(View.INVISIBLE);
                        ((TextView) helper.getView(R.id.tv_type_price)).setText("¥ " + item.getGoods_price_min_format());
                        ((TextView) helper.getView(R.id.tv_type_price)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        ((TextView) helper.getView(R.id.tv_type_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        ((TextView) helper.getView(R.id.tv_type_price)).getPaint().setAntiAlias(true);
                        break;
                    case 2://拼团
                        if (item.getActivity_ext_format() != null) {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText(item.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText("拼团");
                        }
                        if (item.getActivity_coupon_after_price_format().equals("0")) {
                            helper.setText(R.id.tv_price1, item.getActivity_price_format());
                        } else {
                            helper.setText(R.id.tv_price1, item.getActivity_coupon_after_price_format());
                        }
                        ((TextView) helper.getView(R.id.tv_type_price)).setVisibility(View.VISIBLE);
                        ((ImageView) helper.getView(R.id.iv_vip)).setVisibility(View.INVISIBLE);
                        ((TextView) helper.getView(R.id.tv_type_price)).setText("¥ " + item.getGoods_price_min_format());
                        ((TextView) helper.getView(R.id.tv_type_price)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        ((TextView) helper.getView(R.id.tv_type_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        ((TextView) helper.getView(R.id.tv_type_price)).getPaint().setAntiAlias(true);
                        break;
                    case 3://打折
                        if (item.getActivity_ext_format() != null) {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText(item.getActivity_ext_format().getDesc());
                        } else {
                            ((TextView) helper.getView(R.id.tv_tag1)).setText("打折");
                        }
                        if (item.getActivity_coupon_after_price_format().equals("0")) {
                            helper.setText(R.id.tv_price1, item.getActivity_price_format());
                        } else {
                            helper.setText(R.id.tv_price1, item.getActivity_coupon_after_price_format());
                        }
                        ((TextView) helper.getView(R.id.tv_type_price)).setVisibility(View.VISIBLE);
                        ((ImageView) helper.getView(R.id.iv_vip)).setVisibility(View.INVISIBLE);
                        ((TextView) helper.getView(R.id.tv_type_price)).setText("¥ " + item.getGoods_price_min_format());
                        ((TextView) helper.getView(R.id.tv_type_price)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                        ((TextView) helper.getView(R.id.tv_type_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        ((TextView) helper.getView(R.id.tv_type_price)).getPaint().setAntiAlias(true);
                        break;

                    // Unknown types hide tv_type_price and leave iv_vip as it is.
                    default:
                        ((TextView) helper.getView(R.id.tv_type_price)).setVisibility(View.INVISIBLE);
                        // An empty or "0" coupon-after price means no coupon, so the minimum goods
                        // price is shown.
                        if (item.getGoods_coupon_after_price_min_format().equals("") || item.getGoods_coupon_after_price_min_format().equals("0")) {
                            helper.setText(R.id.tv_price1, item.getGoods_price_min_format());
                        } else {
                            helper.setText(R.id.tv_price1, item.getGoods_coupon_after_price_min_format());
                        }
                        break;

                }
            }

            // As in window mode, the VIP price replaces tv_price1 after the activity branch.
            // tv_type_price keeps what the branch set.
            if (item.getIs_vip() == 1) {//VIP
                if (!item.getGoods_vip_coupon_after_price_min_format().equals("0")) {
                    helper.setText(R.id.tv_price1, item.getGoods_vip_coupon_after_price_min_format());
                } else {
                    helper.setText(R.id.tv_price1, item.getGoods_vip_price_min_format());
                }
            }
        }
        //网络图片Fresco加载
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_goods_img),
                item.getGoods_image(),
                R.drawable.default_yulin);
        ((TextView) helper.getView(R.id.tv_goods_name)).setText(item.getGoods_name());
        ((CheckBox) helper.getView(R.id.ck_goods)).setChecked(item.isSign_check());
        // isSign_check gives the checked state, while isCannotsign_check only swaps the background
        // to the disabled icon.
        if (item.isCannotsign_check()) {
            ((CheckBox) helper.getView(R.id.ck_goods)).setBackgroundResource(R.drawable.ic_cannot_check);
        } else {
            ((CheckBox) helper.getView(R.id.ck_goods)).setBackgroundResource(R.drawable.bg_select_store);
        }
        // Clicks on the wrapper lin_ck_goods reach the adapter's child-click listener. No listener
        // is set on the CheckBox itself.
        helper.addOnClickListener(R.id.lin_ck_goods);
    }

    /**
     * The base adapter's empty-state click opens ActivityGoodsChuChuang.
     */
    @Override
    public void onClickEmpty() {
        mContext.startActivity(new Intent(mContext, ActivityGoodsChuChuang.class));
    }
}
