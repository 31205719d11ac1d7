/*
 * Renders each BaiKeTopicBean as a selectable row in which the bean's isSelect flag alone drives
 * the background, the check icon, the title color and the font weight. The caller must change the
 * flag and notify the adapter to move the highlight.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaiKeTopicBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;

import java.util.List;

public class AdapterBaikeContributeLeft extends BaseMyQuickAdapter<BaiKeTopicBean, BaseViewHolder> {

    public AdapterBaikeContributeLeft(Context context, List<BaiKeTopicBean> datas, boolean canLoadMore) {
        super(context, R.layout.item_baike_contribute_left, datas, canLoadMore);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaiKeTopicBean bean) {
        boolean isSelect = bean.isSelect();
        // A selected row gets a white background, and any other row gets color_F468.
        holder.setBackgroundRes(R.id.ll_contribute, isSelect ? com.dordeno.tschat.R.color.white : R.color.color_F468);
        // The library's setVisible toggles between VISIBLE and INVISIBLE, so the check icon keeps
        // its space when hidden.
        holder.setVisible(R.id.iv_check, isSelect);
        holder.setText(com.dordeno.tschat.R.id.tv_title, bean.getTopic_title());
        // Selected titles use color_39A1FB and the others text_666, resolved through the context
        // resources on each bind.
        holder.setTextColor(com.dordeno.tschat.R.id.tv_title, mContext.getResources().getColor(isSelect ? com.dordeno.tschat.R.color.color_39A1FB : com.dordeno.tschat.R.color.text_666));
        // The title is bold only while the row is selected, and it is reset to normal on rebind.
        holder.setTypeface(com.dordeno.tschat.R.id.tv_title, Typeface.defaultFromStyle(isSelect ? Typeface.BOLD : Typeface.NORMAL));
    }
}
