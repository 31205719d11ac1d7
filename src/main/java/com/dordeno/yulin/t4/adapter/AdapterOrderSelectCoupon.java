/*
 * Binds each coupon in an order's coupon picker to a list row and marks which coupon is selected.
 * The adapter holds one selected coupon id, set at construction or through setCoupon_rid. convert
 * compares each row's coupon_rid with that id to choose the selected or unselected icon. Rows
 * flagged not enabled show iv_not_enable and v_mengceng in place of iv_select, and taps on
 * iv_select reach the host as child clicks.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelCouponNew;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.List;

public class AdapterOrderSelectCoupon extends BaseMyQuickAdapter<ModelCouponNew, BaseViewHolder> {

    /**
     * This is the selected coupon id. -1 draws every enabled row unselected, and a positive value
     * selects the row whose coupon_rid equals it. Any other value, such as 0, leaves the iv_select
     * image as it was.
     */
    private int coupon_rid;

    public AdapterOrderSelectCoupon(Context context, List<ModelCouponNew> datas, int coupon_rid) {
        // Passes the base adapter an empty-state drawable and text, an empty second string and
        // false. The other constructor passes only the isIgnoreEmpty flag.
        super(context, R.layout.item_order_select_coupon_new, datas,R.drawable.img_no_coupon,"暂无优惠券","",false);
        this.coupon_rid = coupon_rid;
    }

    public AdapterOrderSelectCoupon(Context context, List<ModelCouponNew> datas, int coupon_rid,boolean isIgnoreEmpty) {
        super(context, R.layout.item_order_select_coupon_new, datas,isIgnoreEmpty);
        this.coupon_rid = coupon_rid;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ModelCouponNew item) {

        // Registers the select icon for the adapter's child-click callback, so the host can react
        // to a tap and change the selection.
        holder.addOnClickListener(R.id.iv_select);

        holder.setGone(R.id.iv_is_new,item.getScene()==1);
        holder.setText(R.id.price,item.getPrice_format());
        // Types 1 and 3 share this label, while the store name and shop background below go with
        // types 1 and 2. A type 3 coupon therefore gets this label together with the platform text
        // and background.
        holder.setText(R.id.tv_manjian,(item.getType()==1 || item.getType()==3) ? "满减券" : "无门槛券");
        holder.setText(R.id.tv_is_scope_goods,item.getIs_scope_goods()==1 ? "全店商品可用" : "指定店铺/商品可用");
        holder.setText(R.id.tv_store_name,(item.getType()==1 || item.getType()==2) ? item.getStore_name() : "平台发放");
        // A zero full price falls back to price / 100 + 0.01. For a price of 500 that is 5 + 0.01,
        // shown as 5.01.
        holder.setText(R.id.tv_full_price,
                "满" + (item.getFull_price()==0?String.valueOf(item.getPrice() / 100 + 0.01) :item.getFull_price_format()) + "减" + item.getPrice_format());

        String startTime;
        String endTime;

        // The user's own coupon window is used when its start time is above zero. Otherwise the
        // coupon's own start and end times are shown.
        if (item.getCoupon_user() !=null && item.getCoupon_user().getStarttime()>0){
            startTime = TimeHelper.getNoSecondTime(item.getCoupon_user().getStarttime());
            endTime = TimeHelper.getNoSecondTime(item.getCoupon_user().getEndtime());
        }else {
            startTime = TimeHelper.getNoSecondTime(item.getStarttime());
            endTime = TimeHelper.getNoSecondTime(item.getEndtime());
        }

        holder.setText(R.id.youxiaoqi,startTime + " - " + endTime);

        holder.setBackgroundRes(R.id.ll_left,(item.getType()==1 || item.getType()==2 )?R.drawable.bg_coupon_shop_left:R.drawable.bg_coupon_all_left);

        // Colours and the label background are set on every bind whatever the coupon type, so a
        // reused row does not keep values from another coupon.
        holder.setTextColor(R.id.tv_manjian, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        holder.setTextColor(R.id.tv_is_scope_goods, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        holder.setTextColor(R.id.tv_store_name, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
        holder.setTextColor(R.id.youxiaoqi, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
        holder.setBackgroundRes(R.id.tv_manjian, R.drawable.shape_stroke_333_4dp);

        // Exactly one of iv_select and iv_not_enable is visible, and v_mengceng shows only
        // together with iv_not_enable.
        holder.setGone(R.id.iv_select,!item.isNotEnable());
        holder.setGone(R.id.iv_not_enable,item.isNotEnable());
        holder.setGone(R.id.v_mengceng,item.isNotEnable());

        if (!item.isNotEnable()){

            if (coupon_rid==-1){//不使用优惠券
                holder.setImageResource(R.id.iv_select,R.drawable.ic_unselected_white);
            }else if (coupon_rid>0){
                holder.setImageResource(R.id.iv_select,item.getCoupon_rid()==coupon_rid?R.drawable.ic_selected_blue:R.drawable.ic_unselected_white);
            }
        }else {

            holder.setImageResource(R.id.iv_not_enable,R.drawable.img_coupon_cant_user);


        }

        FontUtil.setFont(mContext,  (TextView)holder.getView(R.id.price));

        FontUtil.setFont(mContext, (TextView)holder.getView(R.id.youxiaoqi));

    }

    /**
     * Only stores the id. Rows show the new selection once they are rebound, for example after the
     * caller notifies the adapter.
     */
    public void setCoupon_rid(int coupon_rid) {
        this.coupon_rid = coupon_rid;
    }
}
