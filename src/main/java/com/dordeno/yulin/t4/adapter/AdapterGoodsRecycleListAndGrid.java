/*
 * Binds CommonBean items into one of two row layouts, a list row for item type 0 and a grid cell
 * for item type 1; the multi-item base adapter picks the layout from each item's type. Each bind
 * fills the coupon and tag chips, the VIP price, the activity tag and price, an optional VIP
 * override of that price, grid sizing or location, title padding, and a sales line. Order matters:
 * the VIP block overwrites the price set by the activity switch, and the title padding reads the
 * visibility and text left by earlier steps. showType is adapter-wide state that picks which count
 * the sales line shows.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.TagArrBeanSimple;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

/***
 * 商品列表/网格适配器
 */

public class AdapterGoodsRecycleListAndGrid extends BaseMultiItemQuickAdapter<CommonBean, BaseViewHolder> {

    /**
     * The two item-type keys, registered with their layouts in the constructor and compared with
     * getItemViewType when binding.
     */
    private final int Line = 0;
    private final int Grid = 1;
    /**
     * Defaults to 0. Only the value 1 switches the sales line to the sales count.
     */
    private int showType;
    public AdapterGoodsRecycleListAndGrid(Context context,List<CommonBean> data) {
        super(data);
        addItemType(Line, R.layout.item_search_result_no_grid);
        addItemType(Grid, R.layout.item_recycle_goods);
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean list) {
        ImageView iv_quanhoujia_red = helper.getView(R.id.iv_quanhoujia_red);
        ImageView iv_quanxuan_first = helper.getView(R.id.iv_quanxuan_first);
        FlowLayout fl_goods_coupon_and_biaoqian = helper.getView(R.id.fl_goods_coupon_and_biaoqian);
        SimpleDraweeView iv_goods_img = helper.getView(R.id.iv_goods_img);
        TextView tv_shop_tag = helper.getView(R.id.tv_shop_tag);
        TextView tv_goods_name = helper.getView(R.id.tv_goods_name);
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        // The custom font is applied on every bind, to both price texts.
        FontUtil.setFont(mContext,tv_goods_price);
        TextView tv_sale_num = helper.getView(R.id.tv_sale_num);
        TextView tv_location = helper.getView(R.id.tv_goods_location);
        LinearLayout ll_vip_goods_price = helper.getView(R.id.ll_vip_goods_price);
        TextView tv_vip_goods_price = helper.getView(R.id.tv_vip_goods_price);
        FontUtil.setFont(mContext,tv_vip_goods_price);

        helper.addOnClickListener(R.id.ll_all);

        // Reset first because rows are recycled. The activity switch below may show this marker
        // again.
        iv_quanhoujia_red.setVisibility(View.GONE);
        // Its visibility is read again later, when title padding is computed.
        iv_quanxuan_first.setVisibility(list.getIs_good() == 1 ? View.VISIBLE : View.GONE);

        //营销
        if ((list.getNo_threshold_coupon() != null && list.getNo_threshold_coupon().getFull_price_format() != null &&
                list.getNo_threshold_coupon().getPrice_format() != null && !list.getNo_threshold_coupon().getPrice_format().equals("0"))
                || !NullUtil.isListEmpty(list.getGoods_tags())) {
            // The chip area is shown when there is a no-threshold coupon with both prices present
            // and a non-"0" price, or when the tag list is non-empty.
            fl_goods_coupon_and_biaoqian.setVisibility(View.VISIBLE);
            // Clearing drops chips left by a recycled row, so the child-count check that follows
            // passes and the chips are rebuilt from this item alone.
            fl_goods_coupon_and_biaoqian.removeAllViews();
            if (fl_goods_coupon_and_biaoqian.getChildCount() == 0) {
                if (list.getNo_threshold_coupon() != null && list.getNo_threshold_coupon().getFull_price_format() != null &&
                        list.getNo_threshold_coupon().getPrice_format() != null && !list.getNo_threshold_coupon().getPrice_format().equals("0")) {
                    View couponView = View.inflate(mContext, R.layout.item_goods_coupon_biaoqian_label, null);
                    TextView textView = couponView.findViewById(R.id.tv_goods_coupon_biaoqian_lable);
                    String old_full_price_format;
                    // A zero threshold is shown as the sum of 0 and 0.01. For example, a coupon of
                    // 5 with threshold "0" shows as 满 0.01 减 5.
                    if (list.getNo_threshold_coupon().getFull_price_format().equals("0")) {
                        //满0减优惠券处理，满减增加0.01
                        old_full_price_format = Arith.add(list.getNo_threshold_coupon().getFull_price_format(),"0.01");
                    } else {
                        old_full_price_format = list.getNo_threshold_coupon().getFull_price_format();
                    }
                    textView.setText("满" + old_full_price_format + "减" + list.getNo_threshold_coupon().getPrice_format());
                    fl_goods_coupon_and_biaoqian.addView(couponView);
                }
                List<TagArrBeanSimple> biaoqian_list = list.getGoods_tags();
                if (!NullUtil.isListEmpty(biaoqian_list)) {
                    // One chip is inflated per tag, in list order, after the coupon chip if there
                    // is one.
                    for (int i = 0; i < biaoqian_list.size(); i++) {
                        View biaoqianView = View.inflate(mContext, R.layout.item_goods_biaoqian, null);
                        TextView textView = biaoqianView.findViewById(R.id.tv_goods_biaoqian);
                        textView.setText("" + biaoqian_list.get(i).getTag_name());
                        fl_goods_coupon_and_biaoqian.addView(biaoqianView);
                    }
                }

            }
        } else {
            fl_goods_coupon_and_biaoqian.setVisibility(View.GONE);
        }

        // The VIP price row appears only for a VIP shop whose item carries VIP price data. Every
        // other case hides it.
        if (list.getIs_vip() == 1) {//店铺是品牌馆
            if (list.getGoods_vip_data() != null) {//会员价不为空，显示价格所在的布局
                ll_vip_goods_price.setVisibility(View.VISIBLE);
                tv_vip_goods_price.setText(PriceUtils.parsePriceSign(list.getGoods_vip_data().getPrice_min().getGoods_vip_price()));
            } else {//会员价为空，不显示会员价
                ll_vip_goods_price.setVisibility(View.GONE);
            }
        } else {//店铺不是品牌馆不显示会员价
            ll_vip_goods_price.setVisibility(View.GONE);
        }

        // Types 1 to 3 each show the tag with their own text colour and background, and share one
        // price rule. The after-coupon activity price is shown with its marker, unless that value
        // is "0". In that case the plain activity price is shown without the marker.
        switch (list.getActivity_type()) {
            case 1:
                tv_shop_tag.setVisibility(View.VISIBLE);
                if (list.getActivity_ext_format() != null) {
                    tv_shop_tag.setText(list.getActivity_ext_format().getDesc());
                } else {
                    tv_shop_tag.setText("秒杀");
                }
                tv_shop_tag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_shop_tag.setBackgroundResource(R.drawable.round_ff5151_right_top2_other35);
                if (list.getActivity_coupon_after_price_format().equals("0")) {//没券
                    iv_quanhoujia_red.setVisibility(View.GONE);//不显示券后价标识
                    tv_goods_price.setText(PriceUtils.parsePriceSign(list.getActivity_price_format()));
                } else {//有券
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(list.getActivity_coupon_after_price_format()));
                }
                break;
            case 2:
                tv_shop_tag.setVisibility(View.VISIBLE);
                if (list.getActivity_ext_format() != null) {
                    tv_shop_tag.setText(list.getActivity_ext_format().getDesc());
                } else {
                    tv_shop_tag.setText("拼团");
                }
                tv_shop_tag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_shop_tag.setBackgroundResource(R.drawable.round_ffdc62_right_top2_other35);
                if (list.getActivity_coupon_after_price_format().equals("0")) {//没券
                    iv_quanhoujia_red.setVisibility(View.GONE);//不显示券后价标识
                    tv_goods_price.setText(PriceUtils.parsePriceSign(list.getActivity_price_format()));
                } else {//有券
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(list.getActivity_coupon_after_price_format()));
                }
                break;
            case 3:
                tv_shop_tag.setVisibility(View.VISIBLE);
                if (list.getActivity_ext_format() != null) {
                    tv_shop_tag.setText(list.getActivity_ext_format().getDesc());
                } else {
                    tv_shop_tag.setText("打折");
                }
                tv_shop_tag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_shop_tag.setBackgroundResource(R.drawable.round_3876ff_right_top2_other35);
                if (list.getActivity_coupon_after_price_format().equals("0")) {//没券
                    iv_quanhoujia_red.setVisibility(View.GONE);//不显示券后价标识
                    tv_goods_price.setText(PriceUtils.parsePriceSign(list.getActivity_price_format()));
                } else {//有券
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(list.getActivity_coupon_after_price_format()));
                }
                break;
            // Covers type 0 and any other value: no tag, and the goods' after-coupon minimum price
            // unless it is empty or "0", in which case the plain minimum price is shown.
            default:
                tv_shop_tag.setVisibility(View.GONE);
                if (!list.getGoods_coupon_after_price_min_format().equals("") && !list.getGoods_coupon_after_price_min_format().equals("0")) {//有券
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_goods_price.setText(PriceUtils.parsePriceSign(list.getGoods_coupon_after_price_min_format()));
                } else {
                    iv_quanhoujia_red.setVisibility(View.GONE);//不显示券后价标识
                    tv_goods_price.setText(PriceUtils.parsePriceSign(list.getGoods_price_min_format()));
                }
                break;
        }

        // For a VIP user at a VIP shop, this replaces whatever price the switch set. The
        // after-coupon marker keeps the state the switch gave it.
        if (list.getIs_vip_user() == 1 && list.getIs_vip() == 1) {//VIP用户且是品牌馆显示会员后价的价格，否则显示原价格
            // The VIP after-coupon price is used unless it is "0", in which case the VIP minimum
            // price is used.
            if (!list.getGoods_vip_coupon_after_price_min_format().equals("0")) {
                tv_goods_price.setText(PriceUtils.parsePriceSign(list.getGoods_vip_coupon_after_price_min_format()));
            } else {
                tv_goods_price.setText(PriceUtils.parsePriceSign(list.getGoods_vip_price_min_format()));
            }
        }


        // A grid cell is half of the window width minus 30dp, and the image height is set to that
        // width. For example, a 1080px window where 30dp converts to 90px gives (1080 − 90) / 2 =
        // 495px.
        if (helper.getItemViewType() == Grid) {
            int g_w = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 30)) / 2;
            iv_goods_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, g_w));
            LinearLayout.LayoutParams l_l_o_p = new LinearLayout.LayoutParams(g_w, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Only the list layout shows the location.
            tv_location.setText(list.getCity_name() + "");
        }

        // 为标题前的标签图标预留空白
        String d = "";
        // The first icon reserves 15 spaces. The tag reserves 11 spaces for text containing 团, 10
        // or 8 for text containing 折 depending on whether it has a decimal point, and 10
        // otherwise. Both checks rely on the switch above having already run.
        if (iv_quanxuan_first.getVisibility() == View.VISIBLE) {
            d += "               ";
        }
        if (tv_shop_tag.getVisibility() == View.VISIBLE) {
            if (tv_shop_tag.getText().toString().contains("团")) {//拼团
                d += "           ";
            } else if (tv_shop_tag.getText().toString().contains("折")) {//折扣
                d += tv_shop_tag.getText().toString().contains(".") ? "          " : "        ";
            } else {
                d += "          ";
            }
        }
        tv_goods_name.setText(d + list.getGoods_name());


        FrescoUtils.getInstance().setImageUri(iv_goods_img, list.getGoods_image(), R.drawable.default_yulin);
        // showType 1 always shows the sales count. Any other value shows either the number who
        // paid (when is_equipment is 1) or the number who want the item, and hides the line when
        // that count is 0 or less.
        if (showType == 1) {
            tv_sale_num.setVisibility(View.VISIBLE);
            //销量
            tv_sale_num.setText("销量" + list.getSalenum() + "笔");
        } else {
            if (list.getIs_equipment() == 1) {
                tv_sale_num.setVisibility(list.getPaynum() > 0 ? View.VISIBLE : View.GONE);
                tv_sale_num.setText(list.getPaynum() + "人付款");
            } else {
                tv_sale_num.setVisibility(list.getWantnum() > 0 ? View.VISIBLE : View.GONE);
                tv_sale_num.setText(list.getWantnum() + "人想要");
            }
        }
    }


}
