/*
 * Renders archive records as selectable cards with a picture and title. The record whose
 * archive_id equals select_archive_id gets the highlighted background and the check icon.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterSelectRecord extends BaseMyQuickAdapter<RecordBean, BaseViewHolder> {

    /**
     * Defaults to 0, so until the setter is called only a record with archive_id 0 is marked.
     */
    private int select_archive_id;

    public AdapterSelectRecord(Context context, List<RecordBean> dataList) {
        super(context, R.layout.item_select_record, dataList, R.drawable.img_no_trend, "暂无档案，请添加档案", "", false);
    }

    public AdapterSelectRecord(Context context, List<RecordBean> dataList, boolean isCanLoadMore) {
        super(context, R.layout.item_select_record, dataList, isCanLoadMore);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item) {
        helper.setBackgroundRes(com.dordeno.tschat.R.id.ll_content,item.getArchive_id() == select_archive_id?R.drawable.bg_shape_stroke_8dp_blue_with_background:R.drawable.bg_shape_stroke_8dp_eaedef);
        // setGone shows the check icon for the selected record and removes it from layout for all
        // other records.
        helper.setGone(R.id.iv_check,item.getArchive_id() == select_archive_id);

        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img),item.getPic_id_format(),R.drawable.default_yulin);
        helper.setText(com.dordeno.tschat.R.id.tv_title,item.getTitle());
    }

    /**
     * Only stores the id; the caller must refresh the adapter for the marking to move.
     */
    public void setSelect_archive_id(int select_archive_id) {
        this.select_archive_id = select_archive_id;
    }
}
