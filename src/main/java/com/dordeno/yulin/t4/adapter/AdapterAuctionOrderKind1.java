/*
 * Lists order types by writing each one's title into the kind-name text view of a reusable list
 * item. CShawnAdapter calls initView for each position with its data.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelAuctionGoodsManage;

import java.util.List;

/**
 * 订单类型列表
 */

public class AdapterAuctionOrderKind1 extends CShawnAdapter<ModelAuctionGoodsManage.OrderType> {
    private int type;

    public AdapterAuctionOrderKind1(Context context, List<ModelAuctionGoodsManage.OrderType> list) {
        super(context, list);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelAuctionGoodsManage.OrderType data) {
        ((TextView) holder.getView(R.id.tv_kind_name)).setText(data.getTitle());
    }

    @Override
    protected int getLayoutId() {
        // The layout is inflated for every row, so its id must hold tv_kind_name.
        return R.layout.listitem_equipment_kind;
    }


}
