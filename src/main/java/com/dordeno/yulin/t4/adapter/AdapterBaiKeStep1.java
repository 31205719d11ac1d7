/*
 * CShawnAdapter that fills item_fish_type cells with a BaiKeBean's title and logo image.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaiKeBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdapterBaiKeStep1 extends CShawnAdapter<BaiKeBean> {

    public AdapterBaiKeStep1(Context context) {
        super(context);
    }

    /**
     * Text color text_333 and size 13 are set on every bind, overriding whatever the layout
     * declares. TextView.setTextSize(float) treats 13 as scaled pixels.
     */
    @Override
    protected void initView(CShawnViewHolder holder, int i, BaiKeBean bean) {
        ((TextView) holder.getView(R.id.tv_fish_name)).setText(bean.getFl_title());
        ((TextView) holder.getView(R.id.tv_fish_name)).setTextColor(mContext.getResources().getColor(R.color.text_333));
        ((TextView) holder.getView(R.id.tv_fish_name)).setTextSize(13);

        // The logo URL goes to FrescoUtils with 0 as its third argument.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_fish_type), bean.getLogo_url(), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fish_type;
    }
}
