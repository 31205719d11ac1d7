/*
 * Binds ModelCouponNew items into coupon-center cards through BaseMyQuickAdapter, which supplies
 * the layout, the empty-state image and text, and mContext. convert fills in the price, coupon
 * kind, usable scope, issuer, threshold and validity window. It then picks the button and
 * background from the adapter's type: 0 is the claim list, 1 to 3 are usable coupons, 4 is used
 * and 5 is expired. setGrayBg and setNormalBg are opposite toggles: one hides the claim button and
 * shows the status label, the other does the reverse.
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
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.List;

public class AdapterCouponNew extends BaseMyQuickAdapter<ModelCouponNew, BaseViewHolder> {
    //4已使用 5已过期
    private int type;

    public AdapterCouponNew(Context context, List<ModelCouponNew> list, int type) {
        super(context, R.layout.item_coupon_center_list, list, R.drawable.img_no_coupon, "暂无优惠券~", "", false);
        this.type = type;
    }

    /**
     * This constructor never sets type, so it stays 0 and rows bind in claim-list mode.
     */
    public AdapterCouponNew(Context context, List<ModelCouponNew> list, boolean isLoading) {
        super(context, R.layout.item_coupon_center_list, list, isLoading);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelCouponNew mcn) {
        // Registers btn_ling for the base adapter's child-click handling; the reaction is left to
        // whoever listens on the adapter.
        helper.addOnClickListener(R.id.btn_ling);
        helper.setGone(R.id.iv_is_new, mcn.getScene()==1);
        helper.setText(R.id.price, mcn.getPrice_format());
        // Types 1 and 3 are labelled as spend-threshold coupons; any other type is labelled
        // no-threshold.
        helper.setText(R.id.tv_manjian, mcn.getType() == 1 || mcn.getType() == 3 ? "满减券" : "无门槛券");
        helper.setText(R.id.tv_is_scope_goods, mcn.getIs_scope_goods() == 1 ? "全店商品可用" : "指定店铺/商品可用");
        // Types 1 and 2 show the store's name; any other type is shown as issued by the platform.
        helper.setText(R.id.tv_store_name, mcn.getType() == 1 || mcn.getType() == 2 ? mcn.getStore_name() : "平台发放");
        // When full_price is 0, the shown threshold is price/100 plus 0.01, one cent above the
        // discount. Otherwise the formatted full price is used.
        helper.setText(R.id.tv_full_price, "满" + (mcn.getFull_price() == 0 ? String.valueOf(mcn.getPrice() / 100 + 0.01) : mcn.getFull_price_format()) + "减" + mcn.getPrice_format());
        String startime;
        String endtime;

        // A claimed coupon with a positive start time shows the user's own validity window.
        // Otherwise the coupon's general start and end times are used.
        if (mcn.getCoupon_user() != null && mcn.getCoupon_user().getStarttime() > 0) {
            startime = TimeHelper.getNoSecondTime(mcn.getCoupon_user().getStarttime());
            endtime = TimeHelper.getNoSecondTime(mcn.getCoupon_user().getEndtime());
        } else {
            startime = TimeHelper.getNoSecondTime(mcn.getStarttime());
            endtime = TimeHelper.getNoSecondTime(mcn.getEndtime());
        }


        helper.setText(R.id.youxiaoqi, startime + " - " + endtime);
        switch (type) {
            case 0:
                // The tag carries the user's coupon record, or null when it is unclaimed. The
                // label below follows the same null test: claim now, or go use it.
                helper.setTag(R.id.btn_ling, mcn.getCoupon_user());
                helper.setText(R.id.btn_ling, mcn.getCoupon_user() == null ? "立即领取" : "去使用");
                // An unget_amount of 0 means none are left. The card turns gray, the claim button
                // is hidden and "已抢光" is shown instead.
                if (mcn.getUnget_amount() == 0) {
                    setGrayBg(helper);
                    helper.setText(R.id.btn_yishiyong, "已抢光");
                } else {
                    setNormalBg(helper, mcn.getType());
                }
                break;
            case 1:
            case 2:
            case 3:
                setNormalBg(helper, mcn.getType());
                helper.setText(R.id.btn_ling, "去使用");
                break;
            // Used and expired cards share the gray style and differ only in the status text.
            case 4://已使用
            case 5://已过期
                setGrayBg(helper);
                helper.setText(R.id.btn_yishiyong, type == 4 ? "已使用" : "已过期");
                break;
        }

        // The custom font is reapplied on every bind, so reused views always have it.
        FontUtil.setFont(mContext, helper.getView(R.id.price));
        FontUtil.setFont(mContext, helper.getView(R.id.youxiaoqi));

    }


    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }

    //灰色背景
    public void setGrayBg(BaseViewHolder helper) {
        // Greys the left panel and the texts, then swaps the claim button for the status label.
        helper.setBackgroundRes(R.id.ll_left, R.drawable.bg_coupon_no_left);
        helper.setTextColor(R.id.tv_manjian, mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
        helper.setTextColor(R.id.tv_is_scope_goods, mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
        helper.setTextColor(R.id.tv_store_name, mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
        helper.setTextColor(R.id.youxiaoqi, mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
        helper.setBackgroundRes(R.id.tv_manjian, R.drawable.shape_stroke_ccc_4dp);
        helper.setGone(R.id.btn_ling, false);
        helper.setGone(R.id.btn_yishiyong, true);
    }

    //正常背景
    public void setNormalBg(BaseViewHolder helper, int coupon_type) {
        // Types 1 and 2 get the store background; other types get the platform-wide one. The claim
        // button is shown and the status label hidden.
        helper.setBackgroundRes(R.id.ll_left, coupon_type == 1 || coupon_type == 2 ? R.drawable.bg_coupon_shop_left : R.drawable.bg_coupon_all_left);
        helper.setTextColor(R.id.tv_manjian, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        helper.setTextColor(R.id.tv_is_scope_goods, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        helper.setTextColor(R.id.tv_store_name, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
        helper.setTextColor(R.id.youxiaoqi, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
        helper.setBackgroundRes(R.id.tv_manjian, R.drawable.shape_stroke_333_4dp);
        helper.setGone(R.id.btn_ling, true);
        helper.setGone(R.id.btn_yishiyong, false);
    }

}
