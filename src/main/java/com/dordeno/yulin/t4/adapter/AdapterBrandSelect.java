/*
 * Shows ModelWeiba rows, each with a name, a logo and a marker. Only the row whose position equals
 * selectIndex shows the selected drawable; every other row shows a plain circle.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterBrandSelect extends CShawnAdapter<ModelWeiba>{

    /**
     * Defaults to -1, which matches no position, so at first no row shows as selected.
     */
    private int selectIndex = -1;

    public AdapterBrandSelect(Context act, List<ModelWeiba> lstData) {
        super(act, lstData);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Refreshes the list so the row that was selected before and the newly selected row both
        // redraw their markers.
        notifyDataSetChanged();
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelWeiba data) {

        ((TextView) holder.getView(R.id.tv_brand_name)).setText(data.getWeiba_name());
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_brand_logo), data.getAvatar_big(),0);
        ((ImageView) holder.getView(R.id.iv_checked)).setImageResource(position == selectIndex ?
                com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_brand_select;
    }
}
