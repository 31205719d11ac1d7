/*
 * Shows VIP features for a CShawnAdapter in the item_vip_function layout: each item shows a
 * feature icon loaded by Fresco from its icon URL, with default_yulin as placeholder, and the
 * feature title below.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.VipFuctionBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterVipFunction extends CShawnAdapter<VipFuctionBean> {

    public AdapterVipFunction(Context cxt, List<VipFuctionBean> listData) {
        super(cxt,listData);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_vip_function;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, VipFuctionBean data) {
        // Appending an empty string hands the icon URL to Fresco as a String.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.vip_function_img), data.getIcon_on_url() + "", R.drawable.default_yulin);
        TextView textView=(TextView) holder.getView(R.id.vip_function_text);
        textView.setText(data.getTitle());
    }
}
