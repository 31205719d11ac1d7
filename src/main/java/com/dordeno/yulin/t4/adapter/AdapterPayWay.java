/*
 * Builds each row of a payment method list from the method's icon, name and description. The rows
 * are styled as one card: the first row gets a rounded top plus margins, and the last row gets a
 * rounded bottom.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;

public class AdapterPayWay extends ListBaseAdapter<ModelPayWay> {

    public AdapterPayWay(Context context) {
        super(context);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so the margins set for
        // the first row never carry over to other positions.
        ModelPayWay payWay = mDatas.get(position);
        View v = View.inflate(mContext, R.layout.listitem_pay_way, null);
        ImageView logo = (ImageView) v.findViewById(R.id.iv_pay_logo);
        TextView tv_pay_name = (TextView) v.findViewById(R.id.tv_pay_name);
        TextView tv_pay_tip = (TextView) v.findViewById(R.id.tv_pay_tip);
        RelativeLayout rl_pay_item = (RelativeLayout) v.findViewById(R.id.rl_pay_item);

        Glide.with(mContext).load(payWay.getPay_icon()).into(logo);
        tv_pay_name.setText(payWay.getPay_name());
        tv_pay_tip.setText(payWay.getPay_desc());
        // With a single item only this branch runs, so that row gets the rounded top but not the
        // rounded bottom.
        if (position == 0){
            rl_pay_item.setBackgroundResource(R.drawable.bg_round_white_top_6);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_pay_item.getLayoutParams();
            // Left, top and right margins are 10 dp converted to pixels. The bottom margin is 0 so
            // the next row joins directly below.
            layoutParams.setMargins(UnitSociax.dip2px(mContext,10),UnitSociax.dip2px(mContext,10),UnitSociax.dip2px(mContext,10),0);
            rl_pay_item.setLayoutParams(layoutParams);
        }else if (position == (mDatas.size() - 1)){
            rl_pay_item.setBackgroundResource(R.drawable.bg_round_white_bottom_6);
        }else {
            // Middle rows use plain white so the card looks continuous between the rounded ends.
            rl_pay_item.setBackgroundResource(com.dordeno.tschat.R.color.white);
        }

        return v;
    }
}
