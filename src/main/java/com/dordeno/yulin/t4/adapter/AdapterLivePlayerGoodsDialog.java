/*
 * Binds each CommonBean to a row of a goods list for a viewer: image, name, index, coupon state,
 * an order button and a price drawn from the activity, coupon and VIP fields. Taps on the order
 * button and on the whole row go as child clicks to the listener the host sets. The price is
 * written several times and the last write wins, so the VIP block at the end overrides the
 * activity and coupon prices. Empty-view taps show a toast.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterLivePlayerGoodsDialog extends BaseMyQuickAdapter<CommonBean, BaseViewHolder> {
    private int type;

    public AdapterLivePlayerGoodsDialog(Context context, List<CommonBean> list) {
        super(context, R.layout.item_live_player_goods_doalog,list, R.drawable.img_no_goods,"暂无商品~","",false);
    }

    /**
     * Passes isEmptyShown on to the base adapter. The two-argument constructor instead supplies an
     * image, the text "no goods yet", an empty string and false.
     */
    public AdapterLivePlayerGoodsDialog(Context context, List<CommonBean> list, boolean isEmptyShown) {
        super(context,R.layout.item_live_player_goods_doalog,list,isEmptyShown);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        SimpleDraweeView iv_goods_img = helper.getView(R.id.iv_goods_img);
        TextView tv_goods_name = helper.getView(R.id.tv_goods_name);
        TextView tv_index = helper.getView(R.id.tv_index);
        LinearLayout ll_coupon = helper.getView(R.id.ll_coupon);
        LinearLayout ll_huodong = helper.getView(R.id.ll_huodong);
        TextView tv_live_coupon = helper.getView(R.id.tv_live_coupon);
        TextView tv_coupon_time = helper.getView(R.id.tv_coupon_time);
        TextView tv_type_price = helper.getView(R.id.tv_type_price);
        ImageView iv_vip = helper.getView(R.id.iv_vip);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_tag = helper.getView(R.id.tv_tag);
        TextView tv_talking = helper.getView(R.id.tv_talking);
        TextView tv_go = helper.getView(R.id.tv_go);
        LinearLayout ll_all = helper.getView(R.id.ll_all);
        // Both ids go to the child-click listener, so the host tells the two taps apart by view
        // id.
        helper.addOnClickListener(R.id.tv_go);
        helper.addOnClickListener(R.id.ll_all);
        tv_talking.setVisibility(item.getIs_explain() == 1 ? View.VISIBLE :View.GONE);
        FrescoUtils.getInstance().setImageUri(iv_goods_img, item.getGoods_image(), R.drawable.default_yulin);
        tv_goods_name.setText(item.getGoods_name());
        tv_index.setText(item.getO_num() + "");
        // Shows the no-threshold coupon marker only when that coupon object exists.
        helper.setVisible(R.id.iv_quanhou, item.getNo_threshold_coupon() != null);
        // With a coupon, is_coupon_rid 1 makes the strip say the coupon was already received,
        // shows a countdown and labels the button "order with coupon". Otherwise the strip
        // advertises the live-exclusive coupon, hides the countdown and labels the button "get
        // coupon and order". Without a coupon the strip is hidden and the button reads "order
        // now".
        if (item.getCoupon() != null){
            ll_coupon.setVisibility(View.VISIBLE);
            if (item.getIs_coupon_rid() == 1){
                tv_live_coupon.setText("已领" + item.getCoupon().getPrice_format() + "元券");
                tv_coupon_time.setVisibility(View.VISIBLE);
                long current = System.currentTimeMillis() / 1000;//当前时间 单位秒
                // Works in seconds: endtime 5000 with a current time of 4400 gives 600, which
                // TimeHelper formats before the "expires after" suffix. A result of zero or less
                // shows "expired", so a coupon ending this very second counts as expired.
                long time = item.getCoupon().getEndtime() - current;
                if (time > 0) {
                    tv_coupon_time.setText(TimeHelper.getOrderStandardTime(time) + "后失效");
                } else {
                    tv_coupon_time.setText("已失效");
                }
                tv_go.setText("用券下单");
            }else{
                tv_live_coupon.setText("直播专享" + item.getCoupon().getPrice_format() + "元券");
                tv_coupon_time.setVisibility(View.GONE);
                tv_go.setText("领券下单");
            }
        }else{
            ll_coupon.setVisibility(View.GONE);
            tv_go.setText("立即下单");
        }

        // Activity type 0 shows no tag. The strip under the price appears only for VIP goods, with
        // the VIP price not struck through. The main price is the coupon-after price unless that
        // is "0".
        if (item.getActivity_type() == 0){
            //原价
            tv_tag.setVisibility(View.GONE);
            tv_price.setText(item.getGoods_price_min_format());
            if (item.getIs_vip() == 1){//会员
                ll_huodong.setVisibility(View.VISIBLE);
                tv_type_price.setVisibility(View.VISIBLE);
                // Resets any strike-through that a recycled activity row may have left on this
                // reused view.
                tv_type_price.getPaint().setFlags(0);
                tv_type_price.getPaint().setAntiAlias(true);//抗锯齿
                iv_vip.setVisibility(View.VISIBLE);
                tv_type_price.setText("¥ " +item.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                tv_type_price.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            }else{
                ll_huodong.setVisibility(View.GONE);
            }
            if (!item.getGoods_coupon_after_price_min_format().equals("0")){
                helper.setText(R.id.tv_price, item.getGoods_coupon_after_price_min_format());
            }else{
                helper.setText(R.id.tv_price, item.getGoods_price_min_format());
            }
        }else{
            // Any other activity type shows the original minimum price struck through in grey and
            // a red tag. The VIP icon is hidden but keeps its space.
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            tv_tag.setBackgroundResource(R.drawable.rect_stroke_red_1);
            ll_huodong.setVisibility(View.VISIBLE);
            iv_vip.setVisibility(View.INVISIBLE);
            tv_type_price.setVisibility(View.VISIBLE);
            tv_type_price.setText("¥ " +item.getGoods_price_min_format());
            tv_type_price.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
            tv_type_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_type_price.getPaint().setAntiAlias(true);//抗锯齿
            // Types 1, 2 and 3 take the tag from activity_ext_format's desc when present, else the
            // flash-sale, group-buy or discount label. Their price is the activity coupon-after
            // price, or the plain activity price when that is "0". The default case uses the goods
            // coupon-after price and treats "" or "0" as absent.
            switch (item.getActivity_type()) {
                case 1:
                    if (item.getActivity_ext_format() != null)
                        tv_tag.setText(item.getActivity_ext_format().getDesc());
                    else
                        tv_tag.setText("秒杀");
                    if (item.getActivity_coupon_after_price_format().equals("0"))
                        helper.setText(R.id.tv_price, item.getActivity_price_format());
                    else
                        helper.setText(R.id.tv_price, item.getActivity_coupon_after_price_format());
                    break;
                case 2:
                    if (item.getActivity_ext_format() != null)
                        tv_tag.setText(item.getActivity_ext_format().getDesc());
                    else
                        tv_tag.setText("拼团");
                    if (item.getActivity_coupon_after_price_format().equals("0"))
                        helper.setText(R.id.tv_price, item.getActivity_price_format());
                    else
                        helper.setText(R.id.tv_price, item.getActivity_coupon_after_price_format());
                    break;
                case 3:
                    if (item.getActivity_ext_format() != null)
                        tv_tag.setText(item.getActivity_ext_format().getDesc());
                    else
                        tv_tag.setText("打折");
                    if (item.getActivity_coupon_after_price_format().equals("0"))
                        helper.setText(R.id.tv_price, item.getActivity_price_format());
                    else
                        helper.setText(R.id.tv_price, item.getActivity_coupon_after_price_format());
                    break;
                default:
                    if (item.getGoods_coupon_after_price_min_format().equals("") || item.getGoods_coupon_after_price_min_format().equals("0")) {
                        helper.setText(R.id.tv_price, item.getGoods_price_min_format());
                    } else {
                        helper.setText(R.id.tv_price, item.getGoods_coupon_after_price_min_format());
                    }
                    break;
            }
        }
        // This last write applies only when both the viewer flag is_vip_user and the goods flag
        // is_vip are 1. It uses the VIP coupon-after price, or the VIP minimum price when that is
        // "0". For example, activity_type 2 with is_vip_user 0 keeps the activity price.
        if (item.getIs_vip_user() == 1&&item.getIs_vip()==1) {//会员
            if (!item.getGoods_vip_coupon_after_price_min_format().equals("0")) {
                helper.setText(R.id.tv_price, item.getGoods_vip_coupon_after_price_min_format());
            } else {
                helper.setText(R.id.tv_price, item.getGoods_vip_price_min_format());
            }
        }
    }

    /**
     * Shows a toast saying the empty layout was clicked.
     */
    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }
}
