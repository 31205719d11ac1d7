/*
 * Fills VIP gift items through CShawnAdapter: each item uses the grid_item_vip_gift layout, and
 * initView loads the gift's middle-size image from img_id with Fresco, falling back to
 * default_yulin.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CreditListsBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterVipGift extends CShawnAdapter<CreditListsBean> {

    public AdapterVipGift(Context cxt, List<CreditListsBean> listData) {
        super(cxt,listData);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_vip_gift;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, CreditListsBean data) {
        // Only the image is bound; no text is set.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_vip_gift_img), data.getImg_id().getAttach_middle(), R.drawable.default_yulin);

    }
}
