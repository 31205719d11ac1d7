/*
 * Shows one list row per ModelGoodsManage.OrderType in the same listitem_equipment_kind layout
 * that the other kind adapters use. initView takes the item's getTitle value and writes it into
 * the row's tv_kind_name text view.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelGoodsManage;

import java.util.List;

public class AdapterOrderKind1 extends CShawnAdapter<ModelGoodsManage.OrderType> {
    private int type;


    public AdapterOrderKind1(Context mContext, List<ModelGoodsManage.OrderType> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected void initView(CShawnViewHolder shawnViewHolder, int position, ModelGoodsManage.OrderType item) {
        TextView tv_kind_name = shawnViewHolder.getView(R.id.tv_kind_name);
        tv_kind_name.setText(item.getTitle());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.listitem_equipment_kind;
    }

}
