/*
 * Lists recharge packages, each row showing the coin amount, e.g. 100 as "100龙币", the bonus as
 * "赠送" plus its amount and a formatted price. The selected package gets a blue outline and the
 * others a gray one.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LiveRechargeBean;
import com.dordeno.yulin.t4.unit.PriceUtils;

public class AdapterRechargeFish extends CShawnAdapter<LiveRechargeBean.RechargeFishBean> {

    /**
     * An int field starts at 0, so the first package is highlighted until setSelectedIndex is
     * called.
     */
    private int selectedIndex;

    public AdapterRechargeFish(Context context) {
        super(context);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws every row so the previously selected one loses its blue outline.
        notifyDataSetChanged();
    }

    @Override
    protected void initView(CShawnViewHolder holder, int i, LiveRechargeBean.RechargeFishBean bean) {
        ((TextView) holder.getView(R.id.tv_fish_money)).setText(bean.getFish_money() + "龙币");
        ((TextView) holder.getView(R.id.tv_fish_money_give)).setText("赠送" + bean.getGive_fish_money() + "龙币");
        ((TextView) holder.getView(R.id.tv_recharge_price)).setText(PriceUtils.parsePriceSign(bean.getPrice()));

        holder.getConvertView().setBackgroundResource(i == selectedIndex ?
                R.drawable.rec_storke_6_blue : R.drawable.rec_storke_6_gray);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recharge_fish;
    }
}
