/*
 * Fills grid cells with a baike entry's cover image and title through the two CShawnAdapter hooks:
 * getLayoutId supplies griditem_baike_entry and initView binds each item. Tapping a cell opens
 * ActivityBaiKeDetail2022 for that entry.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.t4.android.baike.ActivityBaiKeDetail2022;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdapterBaiKeEntry extends CShawnAdapter<BaikeEntryBean> {

    public AdapterBaiKeEntry(Context context) {
        super(context);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int i, BaikeEntryBean bean) {
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_baike_logo),bean.getEntry_cover_url(),R.drawable.default_yulin_h);
        PublicMethodUtil.setStringContent(holder.getView(R.id.tv_baike_name),bean.getEntry_title());

        // The listener is replaced on each bind, so a recycled cell opens the entry it currently
        // shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, ActivityBaiKeDetail2022.class);
                // Concatenating with "" stores the id as a String extra, e.g. 42 becomes "42", so
                // the receiver has to read it as a string.
                intent.putExtra("entry_id", "" + bean.getEntry_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.griditem_baike_entry;
    }
}
