/*
 * Fills each equipment kind cell through CShawnAdapter, which supplies the holder and the layout
 * hook. The cell's text is the name or the title depending on type, and its colour shows whether
 * the item is checked.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.EtypeBean;

import java.util.List;

public class AdapterEquipmentKind extends CShawnAdapter<EtypeBean> {

    private int type;//为1时显示 name，否则显示 title

    public AdapterEquipmentKind(Context mContext, List<EtypeBean> mList) {
        super(mContext, mList);
    }

    /**
     * Pass 1 to show names; the two-argument constructor leaves type at 0, which shows titles.
     */
    public AdapterEquipmentKind(Context mContext, List<EtypeBean> mList, int type) {
        super(mContext, mList);
        this.type = type;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int i, EtypeBean etypeBean) {
        if (type == 1) {
            ((TextView) holder.getView(R.id.tv_kind_name)).setText(etypeBean.getName());
        } else {
            ((TextView) holder.getView(R.id.tv_kind_name)).setText(etypeBean.getTitle());
        }
        // The colour is set in both branches so that a reused cell never keeps the checked colour
        // of another item.
        if (!etypeBean.isChecked()) {
            ((TextView) holder.getView(R.id.tv_kind_name)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
        } else {
            ((TextView) holder.getView(R.id.tv_kind_name)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_equipment_kind;
    }
}
