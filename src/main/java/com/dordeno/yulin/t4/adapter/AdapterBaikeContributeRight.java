/*
 * Renders each BaiKeTopicBean as an entry title with a contribute button whose look follows
 * is_contribute. A value of 0 shows the blue outline with the "投稿" label, and any other value
 * shows the shape_ccc_13dp background with the "已投稿" label in white.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaiKeTopicBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;

import java.util.List;

public class AdapterBaikeContributeRight extends BaseMyQuickAdapter<BaiKeTopicBean, BaseViewHolder> {

    public AdapterBaikeContributeRight(Context context, List<BaiKeTopicBean> datas, boolean canLoadMore) {
        super(context, R.layout.item_baike_contribute_right, datas, canLoadMore);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaiKeTopicBean bean) {
        // The click is registered in both states, so the screen's child-click handler must check
        // is_contribute itself.
        holder.addOnClickListener(R.id.ll_contribute);
        // Only exactly 0 counts as not yet contributed. The background, the label, the color and
        // the icon below all test that same condition.
        holder.setBackgroundRes(R.id.ll_contribute, bean.getIs_contribute()==0 ? R.drawable.round_blue_line_13dp : R.drawable.shape_ccc_13dp);
        holder.setText(R.id.tv_contribute, bean.getIs_contribute()==0 ? "投稿":"已投稿");
        holder.setText(R.id.tv_content, bean.getEntry_title());
        holder.setTextColor(R.id.tv_contribute, mContext.getResources().getColor(bean.getIs_contribute()==0 ? com.dordeno.tschat.R.color.color_39A1FB : com.dordeno.tschat.R.color.white));
        holder.setGone(R.id.iv_contribute, bean.getIs_contribute()==0);
    }
}
