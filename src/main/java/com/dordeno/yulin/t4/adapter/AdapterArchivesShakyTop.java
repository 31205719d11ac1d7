/*
 * Draws a row of selectable title chips for RecordShakyEventBean, where each bean's isSelect flag
 * decides the chip's background and text color.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RecordShakyEventBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;

import java.util.List;

public class AdapterArchivesShakyTop extends BaseMyQuickAdapter<RecordShakyEventBean, BaseViewHolder> {

    /**
     * Passes the no-posts image and the "暂无帖子" text to the base class for its empty state; the
     * other constructor leaves that choice to isNeedEmpty.
     */
    public AdapterArchivesShakyTop(Context context, List<RecordShakyEventBean> data) {
        super(context, R.layout.item_archives_shaky_top, data, R.drawable.img_no_weibo, "暂无帖子", "", false);
    }

    public AdapterArchivesShakyTop(Context context, List<RecordShakyEventBean> data, boolean isNeedEmpty) {
        super(context, R.layout.item_archives_shaky_top, data, isNeedEmpty);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordShakyEventBean item) {
        helper.setText(R.id.title, item.getTitle());
        // Selection is read from the bean on each bind, so a caller changes a chip by flipping
        // isSelect and refreshing the adapter.
        helper.setBackgroundRes(R.id.title, item.isSelect() ? R.drawable.roundbackground_39a1fb_8dp : R.drawable.roundbackground_white_8dp);
        helper.setTextColor(R.id.title, mContext.getResources().getColor(item.isSelect() ? R.color.white : R.color.text_333));
    }
}
