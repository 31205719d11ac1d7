/*
 * Binds the same exchange records, with the same row layout, as AdapterYuPiaoRecord, but through
 * BaseMyQuickAdapter. Its BaseViewHolder finds the views by id, so convert only sets the three
 * texts.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelYuPiaoRecord;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.List;

public class AdapterYuPiaoRecordNew extends BaseMyQuickAdapter<ModelYuPiaoRecord, BaseViewHolder> {

    public AdapterYuPiaoRecordNew(Context context, List<ModelYuPiaoRecord> mDatas) {
        super(context, R.layout.listitem_yupiao_record, mDatas, false);
    }

    @Override
    protected void convert(BaseViewHolder holder, ModelYuPiaoRecord item) {
        holder.setText(R.id.tv_record_count, item.getValue() + "龙票");
        holder.setText(R.id.tv_time, TimeHelper.getCustomerTime(item.getCtime()));
        // Status 1 maps to the success text and any other value to the failure text.
        holder.setText(R.id.tv_exchange_status, item.getStatus() == 1 ? "兑换成功" : "兑换失败");
    }
}
