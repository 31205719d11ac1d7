/*
 * Shows a list of red-packet summary records, one row per RedPacketTotalBean, with the total
 * count, start time, amount and a status label. Rows are recycled: a HolderRecord caches the row's
 * four TextViews in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.dordeno.yulin.t4.android.live.redpocket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RedPacketTotalBean;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list itself and that list must not be null, or getCount fails.
     */
    private List<RedPacketTotalBean> datas = new ArrayList<>();
    private Context mContext;


    public RecordAdapter(Context context, List<RedPacketTotalBean> list) {
        this.mContext = context;
        this.datas = list;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HolderRecord holderRecord;
        // A null convertView means nothing can be recycled: inflate the row, build the holder and
        // store it as the tag so later calls can read it back.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_redpocket_record, null);
            holderRecord = new HolderRecord();
            initHolder(holderRecord, convertView);
            convertView.setTag(holderRecord);
        } else {
            holderRecord = (HolderRecord) convertView.getTag();
        }

        RedPacketTotalBean bean = datas.get(i);

        holderRecord.tv_redpocket_nums.setText("共" + bean.getNum() + "份红包");
        holderRecord.tv_time.setText(TimeHelper.getStandardTimeWithHour(bean.getStime()));
        holderRecord.tv_yupiao.setText(bean.getFish_money() + "龙币");
        // A last_num of 0 shows the "all claimed" label; any other value, for example 3, shows the
        // remaining-count label built from that number.
        if (bean.getLast_num() == 0) {
            holderRecord.tv_redpocket_status.setText("已领完");
        } else {
            holderRecord.tv_redpocket_status.setText("还剩" + bean.getLast_num() + "份");
        }
        return convertView;
    }

    static class HolderRecord {
        TextView tv_redpocket_nums, tv_time, tv_yupiao, tv_redpocket_status;
    }

    private void initHolder(HolderRecord holderRecord, View convertView) {
        holderRecord.tv_redpocket_nums = convertView.findViewById(R.id.tv_redpocket_nums);
        holderRecord.tv_time = convertView.findViewById(R.id.tv_time);
        holderRecord.tv_yupiao = convertView.findViewById(R.id.tv_yupiao);
        holderRecord.tv_redpocket_status = convertView.findViewById(R.id.tv_redpocket_status);
    }
}
