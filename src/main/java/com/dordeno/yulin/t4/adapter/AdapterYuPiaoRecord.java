/*
 * Lists exchange records on top of ListBaseAdapter, which supplies the data list mDatas and
 * mContext. getRealView binds one record per row, showing its value, time and outcome. getMaxId
 * reports the id of the last record.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelYuPiaoRecord;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

public class AdapterYuPiaoRecord extends ListBaseAdapter<ModelYuPiaoRecord> {

    public AdapterYuPiaoRecord(Context context) {
        super(context);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ModelYuPiaoRecord item = mDatas.get(position);
        ViewHolder holder = null;
        // The holder is stored under the key R.id.tag_viewholder. A recycled view without a holder
        // under that key is inflated anew rather than cast.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_yupiao_record, null);
            holder.tv_record_count = (TextView) convertView.findViewById(R.id.tv_record_count);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_exchange_status = (TextView) convertView.findViewById(R.id.tv_exchange_status);
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_viewholder);
        }

        holder.tv_record_count.setText(item.getValue() + "龙票");
        holder.tv_time.setText(TimeHelper.getCustomerTime(item.getCtime()));
        // Status 1 shows the success text, and every other status, including 0, shows the failure
        // text.
        holder.tv_exchange_status.setText(item.getStatus() == 1 ? "兑换成功" : "兑换失败");

        return convertView;
    }

    @Override
    public int getMaxId() {
        // Returns 0 when getLast() yields null, otherwise the last record's id.
        if (getLast() == null) {
            return 0;
        }
        return getLast().getId();
    }

    private class ViewHolder {
        TextView tv_record_count;
        TextView tv_time;
        TextView tv_exchange_status;
    }
}
