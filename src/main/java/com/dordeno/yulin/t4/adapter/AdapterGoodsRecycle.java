/*
 * Binds one goods grid cell from a CommonBean; the cell is either a topic banner or a goods card.
 * convert first looks up every child view. It then either shows only the topic image, sized from
 * the screen width, or fills the goods card: coupon and tag chips, VIP price row, activity label
 * and shown price, image, a space-padded name and a sales count. The price text is set in two
 * passes: the activity switch sets it, and a VIP-user override may replace it afterwards. The
 * visibility of each view is set on every bind because cells are reused.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.TagArrBeanSimple;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class AdapterGoodsRecycle extends BaseMyQuickAdapter<CommonBean, BaseViewHolder> {

    private int type = 0;

    /**
     * Uses the goods layout with a fixed empty-state image and message and passes false; the
     * three-argument constructor lets the caller choose hasLoadMore instead.
     */
    public AdapterGoodsRecycle(Context context, List<CommonBean> data) {
        super(context,  R.layout.item_recycle_goods, data, R.drawable.img_no_goods, "\u6ca1\u6709\u5546\u54c1~", "", false);
    }

    public AdapterGoodsRecycle(Context context, List<CommonBean> data, boolean hasLoadMore) {
        super(context,  R.layout.item_recycle_goods, data, hasLoadMore);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean itemBean) {

        ImageView ivQuanhoujiaRed = helper.getView(R.id.iv_quanhoujia_red);//劵后价标签
        ImageView ivQuanxuanFirst = helper.getView(R.id.iv_quanxuan_first);//全选首页
        FlowLayout flGoodsCouponAndBiaoqian = helper.getView(R.id.fl_goods_coupon_and_biaoqian);//优惠券和标签flowlayout
        ImageView ivZhuantiImg = helper.getView(R.id.iv_zhuanti_img);//专题图片
        LinearLayout viewGoods = helper.getView(R.id.view_goods);//商品布局
        ImageView ivGoodsImg = helper.getView(R.id.iv_goods_img);//商品图片
        TextView sellOutTv = helper.getView(R.id.tv_shop_tag);//促销状态标签
        TextView goodsNameTv = helper.getView(R.id.tv_goods_name);//商品名称
        TextView priceTv = helper.getView(R.id.tv_goods_price);//商品价格
        // Both price fonts are reapplied on every bind.
        FontUtil.setFont(mContext, priceTv);
        TextView tvSaleNum = helper.getView(R.id.tv_sale_num);//销量
        LinearLayout llVipGoodsPrice = helper.getView(R.id.ll_vip_goods_price);//会员商品价格
        TextView vipPriceTv = helper.getView(R.id.tv_vip_goods_price);//会员商品价格
        FontUtil.setFont(mContext,vipPriceTv);
        // Clicks on the whole cell and on the topic image go to the library's item-child click
        // listener, so the caller tells them apart by view id.
        helper.addOnClickListener(R.id.ll_all);
        helper.addOnClickListener(R.id.iv_zhuanti_img);
        // A non-null topic_bean turns the cell into a topic banner and hides the goods layout
        // entirely.
        if (itemBean.getTopic_bean() != null){//专题
            ivZhuantiImg.setVisibility(View.VISIBLE);
            viewGoods.setVisibility(View.GONE);
            // The height is picWidth divided by 172/220, that is picWidth * 220 / 172, truncated
            // by the int cast. For example, a 1080 px screen at density 3 gives (1080 - 60) / 2 =
            // 510 and a height of about 652.
            int picWidth = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 20)) / 2;
            String picWH = Arith.div(picWidth + "", Arith.div("172", "220"));
            int picHeight = (int) Double.parseDouble(picWH);
            ivZhuantiImg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picHeight));
            Glide.with(mContext).load(itemBean.getTopic_bean().getMain_image()).placeholder(R.drawable.default_yulin_v).centerCrop().into(ivZhuantiImg);
        }else{
            ivZhuantiImg.setVisibility(View.GONE);
            viewGoods.setVisibility(View.VISIBLE);
            // The goods image is square: its height is picWidth, half of the screen width minus 20
            // dp.
            int picWidth = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 20)) / 2;
            ivGoodsImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picWidth));
            // The after-coupon badge is reset here and shown again only by the price branches
            // below.
            ivQuanhoujiaRed.setVisibility(View.GONE);
            ivQuanxuanFirst.setVisibility(itemBean.getIs_good() == 1?View.VISIBLE:View.GONE);//全选首页
            // The chip row shows when there is a usable coupon (both format strings present and an
            // amount other than "0") or a non-empty tag list. The coupon test is repeated below to
            // decide whether the coupon chip itself is added.
            if ((itemBean.getNo_threshold_coupon() != null && itemBean.getNo_threshold_coupon().getFull_price_format() != null && itemBean.getNo_threshold_coupon().getPrice_format() != null && !itemBean.getNo_threshold_coupon().getPrice_format().equals("0")) || (!NullUtil.isListEmpty(itemBean.getGoods_tags()))) {//全网通用优惠券和标签
                flGoodsCouponAndBiaoqian.setVisibility(View.VISIBLE);
                // Old chips are removed first because a reused cell still holds the previous
                // item's children; after this the child count is zero, so the block below runs on
                // every bind.
                flGoodsCouponAndBiaoqian.removeAllViews();
                if (flGoodsCouponAndBiaoqian.getChildCount() == 0) {
                    //优惠券
                    if (itemBean.getNo_threshold_coupon() != null && itemBean.getNo_threshold_coupon().getFull_price_format() != null && itemBean.getNo_threshold_coupon().getPrice_format() != null && !itemBean.getNo_threshold_coupon().getPrice_format().equals("0")) {
                        View view = View.inflate(mContext, R.layout.item_goods_coupon_biaoqian_label, null);
                        TextView tvGoodsCouponAnBiaoqianLable = view.findViewById(R.id.tv_goods_coupon_biaoqian_lable);
                        String full_price = "";
                        // A threshold of "0" is replaced by the sum of "0" and "0.01" from
                        // Arith.add, so the chip does not show a zero threshold.
                        if (itemBean.getNo_threshold_coupon().getFull_price_format().equals("0")) {//特殊处理
                            full_price = Arith.add(itemBean.getNo_threshold_coupon().getFull_price_format(), "0.01");
                        } else {
                            full_price = itemBean.getNo_threshold_coupon().getFull_price_format();
                        }
                        tvGoodsCouponAnBiaoqianLable.setText("\u6ee1" + full_price + "\u51cf" + itemBean.getNo_threshold_coupon().getPrice_format());
                        flGoodsCouponAndBiaoqian.addView(view);
                    }
                    //标签
                    List<TagArrBeanSimple> goodsTags = itemBean.getGoods_tags();
                    if(!NullUtil.isListEmpty(goodsTags)){
                        // Adds one chip per tag, in list order, after the coupon chip.
                        for (int i = 0; i < goodsTags.size(); i++) {
                            View viewBiaoqian = View.inflate(mContext, R.layout.item_goods_biaoqian, null);
                            TextView tvGoodsBiaoqian = viewBiaoqian.findViewById(R.id.tv_goods_biaoqian);
                            tvGoodsBiaoqian.setText(goodsTags.get(i).getTag_name() + "");
                            flGoodsCouponAndBiaoqian.addView(viewBiaoqian);
                        }
                    }
                }
            } else {
                flGoodsCouponAndBiaoqian.setVisibility(View.GONE);
            }
            // The VIP price row needs both is_vip == 1 and a non-null goods_vip_data; otherwise it
            // is hidden.
            if(itemBean.getIs_vip()==1){//付费会员商品
                if(itemBean.getGoods_vip_data() != null){
                    llVipGoodsPrice.setVisibility(View.VISIBLE);
                    vipPriceTv.setText(PriceUtils.parsePriceSign(itemBean.getGoods_vip_data().getPrice_min().getGoods_vip_price()));
                }else{
                    llVipGoodsPrice.setVisibility(View.GONE);
                }
            }else{
                llVipGoodsPrice.setVisibility(View.GONE);
            }
            //活动类型，1秒杀，2拼团，3打折，其它无
            switch (itemBean.getActivity_type()){
                default:
                    sellOutTv.setVisibility(View.GONE);
                    // An empty or "0" after-coupon minimum means there is no coupon price, so the
                    // plain minimum price shows without the badge.
                    if (itemBean.getGoods_coupon_after_price_min_format().equals("") || itemBean.getGoods_coupon_after_price_min_format().equals("0")) {
                        ivQuanhoujiaRed.setVisibility(View.GONE);
                        priceTv.setText(PriceUtils.parsePriceSign(itemBean.getGoods_price_min_format()));
                    } else {
                        ivQuanhoujiaRed.setVisibility(View.VISIBLE);
                        priceTv.setText(PriceUtils.parsePriceSign(itemBean.getGoods_coupon_after_price_min_format()));
                    }
                    break;
                case 1:
                    // Each activity type shows its label using the server description when
                    // activity_ext_format exists, else a fixed fallback text, with its own text
                    // colour and background.
                    sellOutTv.setVisibility(View.VISIBLE);
                    if (itemBean.getActivity_ext_format() != null) {
                        sellOutTv.setText(itemBean.getActivity_ext_format().getDesc());
                    } else {
                        sellOutTv.setText("\u79d2\u6740");
                    }
                    sellOutTv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                    sellOutTv.setBackgroundResource(R.drawable.round_ff5151_right_top2_other35);
                    // An after-coupon activity price of "0" falls back to the activity price; any
                    // other value is shown together with the badge.
                    if (itemBean.getActivity_coupon_after_price_format().equals("0")) {
                        ivQuanhoujiaRed.setVisibility(View.GONE);
                        priceTv.setText(PriceUtils.parsePriceSign(itemBean.getActivity_price_format()));
                    } else {
                        ivQuanhoujiaRed.setVisibility(View.VISIBLE);
                        priceTv.setText(PriceUtils.parsePriceSign(itemBean.getActivity_coupon_after_price_format()));
                    }
                    break;
                case 2:
                    sellOutTv.setVisibility(View.VISIBLE);
                    if(itemBean.getActivity_ext_format()!= null){
                        sellOutTv.setText(itemBean.getActivity_ext_format().getDesc());
                    }else{
                        sellOutTv.setText("\u62fc\u56e2");
                    }
                    sellOutTv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    sellOutTv.setBackgroundResource(R.drawable.round_ffdc62_right_top2_other35);
                    if(itemBean.getActivity_coupon_after_price_format().equals("0")){
                        ivQuanhoujiaRed.setVisibility(View.GONE);
                        priceTv.setText(PriceUtils.parsePriceSign(itemBean.getActivity_price_format()));
                    }else{
                        ivQuanhoujiaRed.setVisibility(View.VISIBLE);
                        priceTv.setText(PriceUtils.parsePriceSign(itemBean.getActivity_coupon_after_price_format()));
                    }
                    break;
                case 3:
                    sellOutTv.setVisibility(View.VISIBLE);
                    if(itemBean.getActivity_ext_format()!= null){
                        sellOutTv.setText(itemBean.getActivity_ext_format().getDesc());
                    }else{
                        sellOutTv.setText("\u6253\u6298");
                    }
                    sellOutTv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                    sellOutTv.setBackgroundResource(R.drawable.round_3876ff_right_top2_other35);
                    if(itemBean.getActivity_coupon_after_price_format().equals("0")){
                        ivQuanhoujiaRed.setVisibility(View.GONE);
                        priceTv.setText(PriceUtils.parsePriceSign(itemBean.getActivity_price_format()));
                    }else{
                        ivQuanhoujiaRed.setVisibility(View.VISIBLE);
                        priceTv.setText(PriceUtils.parsePriceSign(itemBean.getActivity_coupon_after_price_format()));
                    }
                    break;
            }
            //会员专属价格
            if(itemBean.getIs_vip_user() ==1 && itemBean.getIs_vip()==1){
                if(!itemBean.getGoods_vip_coupon_after_price_min_format().equals("0")){
                    priceTv.setText(PriceUtils.parsePriceSign(itemBean.getGoods_vip_coupon_after_price_min_format()));
                }else{
                    priceTv.setText(PriceUtils.parsePriceSign(itemBean.getGoods_vip_price_min_format()));
                }
            }

            Glide.with(mContext).load(itemBean.getGoods_image()).placeholder(R.drawable.default_yulin).centerCrop().into(ivGoodsImg);

            // Leading spaces reserve room for whichever badges are visible. The first-page badge
            // adds 15. The activity label adds 11 or 8 depending on which fixed character its text
            // contains, with 10 instead of 8 when that text also has "."; any other label adds 10.
            // For example, both badges with a label matching neither character give 15 + 10 = 25
            // spaces.
            String space = "";
            if(ivQuanxuanFirst.getVisibility() == View.VISIBLE){//全选首页
                space += "               ";
            }
            if(sellOutTv.getVisibility() == View.VISIBLE){//促销类型
                if(sellOutTv.getText().toString().contains("\u56e2")){
                    space += "           ";
                }else if(sellOutTv.getText().toString().contains("\u6298")){
                    if(sellOutTv.getText().toString().contains(".")){
                        space += "          ";
                    }else{
                        space += "        ";
                    }
                }else{
                    space += "          ";
                }
            }
            goodsNameTv.setText(space+itemBean.getGoods_name());
            // Equipment items count payers and other items count wanters; the text is set even
            // when the count is zero, but the view shows only when the count is positive.
            if(itemBean.getIs_equipment()==1){
                tvSaleNum.setVisibility(itemBean.getPaynum() > 0 ? View.VISIBLE : View.GONE);
                tvSaleNum.setText(itemBean.getPaynum() + "\u4eba\u4ed8\u6b3e");
            }else{
                tvSaleNum.setVisibility(itemBean.getWantnum() > 0 ? View.VISIBLE : View.GONE);
                tvSaleNum.setText(itemBean.getWantnum() + "\u4eba\u60f3\u8981");
            }
        }
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("\u70b9\u51fb\u7a7a\u5e03\u5c40");
    }

}
