/*
 * Shows one list row per CatBean in the shared listitem_equipment_kind layout. Unlike the other
 * kind adapters, it reads the row's label from getCat_title rather than from getTitle.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;

import java.util.List;

public class AdapterOrderKind2 extends CShawnAdapter<CatBean> {

    public AdapterOrderKind2(Context mContext, List<CatBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected void initView(CShawnViewHolder shawnViewHolder, int position, CatBean item) {
        TextView tv_kind_name = shawnViewHolder.getView(R.id.tv_kind_name);
        tv_kind_name.setText(item.getCat_title());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_equipment_kind;
    }


}
