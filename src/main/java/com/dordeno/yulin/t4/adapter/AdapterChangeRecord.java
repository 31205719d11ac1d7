/*
 * Binds RecordBean archives into cards. The card whose archive id equals select_archive_id gets a
 * blue outline and a check mark. Every card also shows its picture, title and type title, plus a
 * day count from its entry time up to now.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.utils.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 切换档案界面的Adapter
 */
public class AdapterChangeRecord extends BaseMyQuickAdapter<RecordBean, BaseViewHolder> {

    /**
     * Defaults to 0, and only a record with the same id is drawn as selected.
     */
    private int select_archive_id;

    public AdapterChangeRecord(Context context, List<RecordBean> data) {
        // This constructor gives the base adapter an empty-state image, a message and a false
        // flag, while the other passes only the caller's is_add.
        super(context, R.layout.item_change_record, data, R.drawable.img_no_trend, "暂无档案，请添加档案", "", false);
    }

    public AdapterChangeRecord(Context context, List<RecordBean> data, boolean is_add) {
        super(context, R.layout.item_change_record, data, is_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item) {
        //选中档案
        helper.setBackgroundRes(com.dordeno.tschat.R.id.ll_content, item.getArchive_id() == select_archive_id ? R.drawable.bg_shape_stroke_8dp_blue_with_background : R.drawable.bg_shape_stroke_8dp_eaedef);
        helper.setGone(R.id.iv_check, item.getArchive_id() == select_archive_id);
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img), item.getPic_id_format(), R.drawable.default_yulin);
        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_quan, item.getAtype_format().getTitle());
        // Entry time is in seconds. Multiplying by the long literal 1000l gives milliseconds
        // without int overflow, so 1,600,000,000 seconds becomes 1,600,000,000,000 ms.
        helper.setText(R.id.tv_peiban, "陪伴" + DateUtil.getDayBetweenTwoMillis(System.currentTimeMillis(), item.getEntry_time() * 1000l));
    }

    /**
     * Only stores the id; the list must be refreshed before the highlight moves.
     */
    public void setSelect_archive_id(int select_archive_id) {
        this.select_archive_id = select_archive_id;
    }
}
