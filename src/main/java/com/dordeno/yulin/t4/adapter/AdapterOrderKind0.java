/*
 * Shows one list row per AuctionCatBean. getLayoutId supplies the listitem_equipment_kind row
 * layout, and initView, given the row's holder and the item, writes the item's title into the
 * row's tv_kind_name text view.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionCatBean;

import java.util.List;

public class AdapterOrderKind0 extends CShawnAdapter<AuctionCatBean> {


    public AdapterOrderKind0(Context mContext, List<AuctionCatBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected void initView(CShawnViewHolder shawnViewHolder, int position, AuctionCatBean item) {
        TextView tv_kind_name = shawnViewHolder.getView(R.id.tv_kind_name);
        tv_kind_name.setText(item.getTitle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_equipment_kind;
    }

}
