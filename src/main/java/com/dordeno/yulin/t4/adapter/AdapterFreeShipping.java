/*
 * Binds free-shipping promotion rows through a quick-adapter base, showing each title and
 * formatted creation time and exposing a stop button as a child click.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FreeShippingBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;

import java.util.List;

public class AdapterFreeShipping extends BaseMyQuickAdapter<FreeShippingBean, BaseViewHolder> {
    public AdapterFreeShipping(Context context, List<FreeShippingBean> data) {
        // The list-only constructor also hands the base class a no-goods image, a message saying
        // there is no free-shipping promotion, an empty string and false.
        super(context, R.layout.item_free_shipping, data, R.drawable.img_no_goods, "暂无满包邮活动~","",false);
    }

    public AdapterFreeShipping(Context context, List<FreeShippingBean> data, boolean isFullScreen) {
        super(context, R.layout.item_free_shipping, data, isFullScreen);
    }

    @Override
    protected void convert(BaseViewHolder helper, FreeShippingBean item) {
        // Registered as a child click, so taps go to the adapter's item-child click listener and
        // not to the row's item click.
        helper.addOnClickListener(R.id.tv_stop_baoyou);
        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, item.getCtime_format());
    }


}
