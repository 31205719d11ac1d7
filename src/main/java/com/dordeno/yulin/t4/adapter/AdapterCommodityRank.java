/*
 * Binds each CatRankBean in a ranking list to one commodity row. The row gets a rank badge from
 * the item's list position, coupon and tag chips, an activity tag with a price, a VIP price, the
 * name and the image. Both constructors hand the row layout to BaseMyQuickAdapter, which calls
 * convert once per bound row. Inside convert, the order of steps matters. The activity switch
 * picks a price first, and the VIP-user block after it may replace that price. The is_good badge
 * visibility is also set before the name is written, because the name's padding depends on it.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatRankBean;
import com.dordeno.yulin.model.TagArrBeanSimple;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * Views are looked up fresh on every convert, and each visible state is set again on each call,
 * because the holder may still show the previous row's values.
 */
public class AdapterCommodityRank extends BaseMyQuickAdapter<CatRankBean, BaseViewHolder> {

    /**
     * Unlike the two-argument constructor, passes no empty-state image or text and forwards the
     * caller's isError flag to the base class.
     */
    public AdapterCommodityRank(Context context, List<CatRankBean> data, boolean isError) {
        super(context, R.layout.item_commodity_rank, data, isError);
    }

    /**
     * Supplies the no-goods image and an empty-state message, with the error flag fixed to false.
     */
    public AdapterCommodityRank(Context context, List<CatRankBean> datas) {
        super(context, R.layout.item_commodity_rank, datas, R.drawable.img_no_goods, "没有数据~", "", false);
    }

    @Override
    protected void convert(BaseViewHolder holder, CatRankBean item) {
        ImageView iv_quanhoujia_red = (ImageView) holder.getView(R.id.iv_quanhoujia_red);
        ImageView iv_quanxuan_first = (ImageView) holder.getView(R.id.iv_quanxuan_first);
        FlowLayout fl_goods_coupon_and_biaoqian = (FlowLayout) holder.getView(R.id.fl_goods_coupon_and_biaoqian);
        SimpleDraweeView iv_goods_img = (SimpleDraweeView) holder.getView(R.id.iv_goods_img);
        TextView tv_shop_tag = (TextView) holder.getView(R.id.tv_shop_tag);
        TextView tv_goods_name = (TextView) holder.getView(R.id.tv_goods_name);
        TextView tv_goods_price = (TextView) holder.getView(R.id.tv_goods_price);

        TextView tv_rank_num = (TextView) holder.getView(R.id.tv_rank_num);
        FontUtil.setFont(mContext, tv_goods_price);
        FontUtil.setFont(mContext, tv_rank_num);
        // The rank is found with a linear indexOf search plus one, so the third item (index 2)
        // shows rank 3. Equal items share the first match's rank, and an item not in the list gets
        // rank 0, which falls to the default badge.
        int ranking = getData().indexOf(item) + 1;
        TextView tv_sale_num = (TextView) holder.getView(R.id.tv_sale_num);
        TextView tv_zhishu = (TextView) holder.getView(R.id.tv_zhishu);
        LinearLayout ll_vip_goods_price = (LinearLayout) holder.getView(R.id.ll_vip_goods_price);
        TextView tv_vip_goods_price = (TextView) holder.getView(R.id.tv_vip_goods_price);
        FontUtil.setFont(mContext, tv_vip_goods_price);
        // Registers ll_all as a child-click target, so taps are reported through the base
        // adapter's child-click callback, not handled here.
        holder.addOnClickListener(R.id.ll_all);

        tv_rank_num.setText(ranking + "");
        // Ranks 1 to 3 get their own medal drawable and dark text. Any other rank gets the fourth
        // drawable with white text. Each branch sets both the drawable and the colour, so a
        // recycled holder never keeps the old look.
        switch (ranking) {
            case 1:
                holder.setImageResource(R.id.iv_rank_num, R.drawable.ic_commodity_rank1);
                tv_rank_num.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                break;
            case 2:
                holder.setImageResource(R.id.iv_rank_num, R.drawable.ic_commodity_rank2);
                tv_rank_num.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                break;
            case 3:
                holder.setImageResource(R.id.iv_rank_num, R.drawable.ic_commodity_rank3);
                tv_rank_num.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                break;
            default:
                holder.setImageResource(R.id.iv_rank_num, R.drawable.ic_commodity_rank4);
                tv_rank_num.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                break;
        }

        // This is a reset only. Every branch of the activity switch below sets this marker again.
        iv_quanhoujia_red.setVisibility(View.GONE);

        // The result is read again when the name is written, where a visible badge adds leading
        // spaces.
        iv_quanxuan_first.setVisibility(item.getGoods_info().getIs_good() == 1 ? View.VISIBLE : View.GONE);
        // Because && binds tighter than ||, the chips are shown when there is a usable coupon
        // (both formats present and the price not "0") or when the tag list is non-empty. A coupon
        // priced "0" with no tags hides the layout.
        if ((item.getGoods_info().getNo_threshold_coupon() != null && item.getGoods_info().getNo_threshold_coupon().getFull_price_format() != null && item.getGoods_info().getNo_threshold_coupon().getPrice_format() != null)
                && !item.getGoods_info().getNo_threshold_coupon().getPrice_format().equals("0")
                || !NullUtil.isListEmpty(item.getGoods_info().getGoods_tags())) {
            fl_goods_coupon_and_biaoqian.setVisibility(View.VISIBLE);
            //优惠券 以及标签
            // This clears chips left by the previous row in this holder. After it, getChildCount()
            // is 0, so the block below always runs.
            fl_goods_coupon_and_biaoqian.removeAllViews();
            if (fl_goods_coupon_and_biaoqian.getChildCount() == 0) {
                //第一个要显示的为店铺优惠券
                if (item.getGoods_info().getNo_threshold_coupon() != null
                        && item.getGoods_info().getNo_threshold_coupon().getFull_price_format() != null
                        && item.getGoods_info().getNo_threshold_coupon().getPrice_format() != null
                        && !item.getGoods_info().getNo_threshold_coupon().getPrice_format().equals("0")) {
                    View view_goods_coupon_balance = View.inflate(mContext, R.layout.item_goods_coupon_biaoqian_label, null);
                    TextView tv_goods_biaoqian = view_goods_coupon_balance.findViewById(R.id.tv_goods_coupon_biaoqian_lable);
                    String fullPrice = "";
                    // A zero threshold is not shown as 0. It and "0.01" are passed to Arith.add,
                    // and the chip shows that result.
                    if (item.getGoods_info().getNo_threshold_coupon().getFull_price_format().equals("0")) {
                        fullPrice = Arith.add(item.getGoods_info().getNo_threshold_coupon().getFull_price_format(), "0.01");
                    } else {
                        fullPrice = item.getGoods_info().getNo_threshold_coupon().getFull_price_format();
                    }
                    // With a full price of "100" and a price of "10", the chip reads 满100减10.
                    tv_goods_biaoqian.setText("满" + fullPrice + "减" + item.getGoods_info().getNo_threshold_coupon().getPrice_format());
                    fl_goods_coupon_and_biaoqian.addView(view_goods_coupon_balance);
                }
                // Tag chips come after the coupon chip, one per tag, in list order.
                List<TagArrBeanSimple> listTag = item.getGoods_info().getGoods_tags();
                if (!NullUtil.isListEmpty(listTag)) {
                    for (int i = 0; i < listTag.size(); i++) {
                        View view = View.inflate(mContext, R.layout.item_goods_biaoqian, null);
                        TextView tv_goods_biaoqian = view.findViewById(R.id.tv_goods_biaoqian);
                        tv_goods_biaoqian.setText(listTag.get(i).getTag_name() + "");
                        fl_goods_coupon_and_biaoqian.addView(view);
                    }
                }
            }
        } else {
            fl_goods_coupon_and_biaoqian.setVisibility(View.GONE);
        }


        // The VIP price row appears only when the item is a VIP item and carries VIP data. In all
        // other cases it is hidden, so a recycled row does not keep it.
        if (item.getGoods_info().getIs_vip() == 1) {
            if (item.getGoods_info().getGoods_vip_data() != null) {
                ll_vip_goods_price.setVisibility(View.VISIBLE);
                tv_vip_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getGoods_vip_data().getPrice_min().getGoods_vip_price()));
            } else {
                ll_vip_goods_price.setVisibility(View.GONE);
            }
        } else {
            ll_vip_goods_price.setVisibility(View.GONE);
        }

        tv_zhishu.setText("推荐指数" + item.getRank_index());
        // Activity types 1, 2 and 3 show the tag, using the activity description or a fixed
        // fallback word, each with its own colours. Any other value hides the tag and uses the
        // ordinary coupon prices.
        switch (item.getGoods_info().getActivity_type()) {
            case 1:
                //秒杀
                tv_shop_tag.setVisibility(View.VISIBLE);
                if (item.getGoods_info().getActivity_ext_format() != null) {
                    tv_shop_tag.setText(item.getGoods_info().getActivity_ext_format().getDesc());
                } else {
                    tv_shop_tag.setText("秒杀");
                }
                tv_shop_tag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_shop_tag.setBackgroundResource(R.drawable.round_ff5151_right_top2_other35);
                // When the after-coupon activity price is "0", the plain activity price is shown
                // without the red marker. For example, "0" with an activity price of "59" shows
                // the parsed 59.
                if (item.getGoods_info().getActivity_coupon_after_price_format().equals("0")) {
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getActivity_price_format()));
                } else {
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getActivity_coupon_after_price_format()));
                }
                break;
            case 2:
                //拼团
                tv_shop_tag.setVisibility(View.VISIBLE);
                if (item.getGoods_info().getActivity_ext_format() != null) {
                    tv_shop_tag.setText(item.getGoods_info().getActivity_ext_format().getDesc());
                } else {
                    tv_shop_tag.setText("拼团");
                }
                tv_shop_tag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_shop_tag.setBackgroundResource(R.drawable.round_ffdc62_right_top2_other35);
                if (item.getGoods_info().getActivity_coupon_after_price_format().equals("0")) {
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getActivity_price_format()));
                } else {
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getActivity_coupon_after_price_format()));
                }
                break;
            case 3:
                //打折
                tv_shop_tag.setVisibility(View.VISIBLE);
                if (item.getGoods_info().getActivity_ext_format() != null) {
                    tv_shop_tag.setText(item.getGoods_info().getActivity_ext_format().getDesc());
                } else {
                    tv_shop_tag.setText("打折");
                }
                tv_shop_tag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_shop_tag.setBackgroundResource(R.drawable.round_3876ff_right_top2_other35);
                if (item.getGoods_info().getActivity_coupon_after_price_format().equals("0")) {
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getActivity_price_format()));
                } else {
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getActivity_coupon_after_price_format()));
                }
                break;
            default:
                tv_shop_tag.setVisibility(View.GONE);
                //优惠券以及前后价格
                if (!item.getGoods_info().getGoods_coupon_after_price_min_format().equals("") && !item.getGoods_info().getGoods_coupon_after_price_min_format().equals("0")) {
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getGoods_coupon_after_price_min_format()));
                } else {
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getGoods_price_min_format()));
                }
                break;

        }

        //vip之后的价格
        if (item.getGoods_info().getIs_vip_user() == 1 && item.getGoods_info().getIs_vip() == 1) {
            // A VIP after-coupon price of "0" falls back to the plain VIP minimum price.
            if (!item.getGoods_info().getGoods_vip_coupon_after_price_min_format().equals("0")) {
                tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getGoods_vip_coupon_after_price_min_format()));
            } else {
                tv_goods_price.setText(PriceUtils.parsePriceSign(item.getGoods_info().getGoods_vip_price_min_format()));
            }
        }
        // Adds a run of leading spaces to the name when the is_good badge is visible.
        tv_goods_name.setText((iv_quanxuan_first.getVisibility() == View.VISIBLE ? "               " : "") + item.getGoods_info().getGoods_name());
        // Loads the image through the Fresco helper, with default_yulin passed as the default
        // drawable.
        FrescoUtils.getInstance().setImageUri(iv_goods_img, item.getGoods_info().getGoods_image(), R.drawable.default_yulin);
        // The sale count text is still filled in, but the view is hidden in every case.
        tv_sale_num.setVisibility(View.GONE);
        tv_sale_num.setText("销量" + item.getGoods_info().getSalenum() + "笔");
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }
}
