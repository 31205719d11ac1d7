/*
 * Shows coupon choices, one row per ModelCoupon. Each row gets a text chosen by the coupon type
 * and a selected or unselected icon. The row whose position equals selectIndex gets the selected
 * icon, and setSelectIndex redraws the whole list when the choice changes.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class AdapterOrderCoupon extends CShawnAdapter<ModelCoupon> {
    /**
     * Starts at 0, so the first row appears selected until setSelectIndex is called.
     */
    private int selectIndex;
    public AdapterOrderCoupon(Context context, List<ModelCoupon> list){
        super(context,list);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelCoupon data) {
        // Type 1 reads "满X减Y元" and type 5 reads the same with a platform prefix. Type 2 reads
        // "省Y元" and type 4 reads "不使用优惠". Other types leave the text unchanged.
        if(data.getType() == 1){
            ((TextView) holder.getView(R.id.tv_coupon_money)).setText("满减：满" + UnitSociax.stringParseInt(data.getFull_price_format()) + "减" + UnitSociax.stringParseInt(data.getPrice_format()) + "元");
        }else if(data.getType() == 5){
            ((TextView) holder.getView(R.id.tv_coupon_money)).setText("平台满减：满" + UnitSociax.stringParseInt(data.getFull_price_format()) + "减" + UnitSociax.stringParseInt(data.getPrice_format()) + "元");
        }else if(data.getType() == 2){
            ((TextView) holder.getView(R.id.tv_coupon_money)).setText("商品优惠：省"+ UnitSociax.stringParseInt(data.getPrice_format()) +"元");
        }else if(data.getType() == 4){
            ((TextView) holder.getView(R.id.tv_coupon_money)).setText("不使用优惠");
        }
        ((ImageView) holder.getView(R.id.iv_select)).setImageResource(selectIndex == position ? com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
    }

    @Override
    protected int getLayoutId() {
        // This is the row layout that CShawnAdapter inflates for each coupon.
        return R.layout.item_order_select_coupon;
    }
}
