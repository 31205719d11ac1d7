/*
 * Renders live-record rows from a list the caller owns and passes in; each row shows a cover
 * image, title, completed time and one summary line with duration, heat and ticket count. Although
 * typed on T, every item is cast to LiveBean in getView. Rows are recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播记录
 */

public class AdapterLiveRecord<T extends SociaxItem> extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument, so the adapter reads and
     * appends to the caller's list directly.
     */
    private List<T> mDatas = new ArrayList<T>();
    private Context mContext;
    public AdapterLiveRecord(Context context, List<T> data) {
        mContext = context;
        mDatas = data;
    }

    /**
     * Appends only when data is non-empty and a backing list exists, but notifies in every case.
     */
    public void addData(List<T> data) {
        if (mDatas != null && !NullUtil.isListEmpty(data)) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across inserts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;

        // A new row is inflated and its views looked up once; recycled rows reuse the cached
        // holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_live_record, null);
            mHolder = new ViewHolder();
            initHolder(mHolder,convertView);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Any item that is not a LiveBean makes this cast throw ClassCastException.
        LiveBean liveBean = (LiveBean) getItem(position);

        UIImageLoader.getInstance(mContext.getApplicationContext()).displayImage(liveBean.getCover(),mHolder.iv_live_img);

        mHolder.tv_title.setText(liveBean.getTitle());
        mHolder.tv_live_time.setText(TimeHelper.getCompletedTime(liveBean.getCtime()));

        StringBuilder stringBuilder = new StringBuilder();

        // Builds one line from three labelled parts, each separated by three spaces: duration as
        // hours, minutes and seconds, then heat index and ticket count, both formatted by
        // getWanString.
        stringBuilder.append("时长：").append(TimeHelper.getTimeHms(liveBean.getTime_span())).append("   ").
                append("热度：").append(UnitSociax.getWanString(liveBean.getHot_index())).append("   ").
                append("龙票：").append(UnitSociax.getWanString(liveBean.getFish_count()));

        mHolder.tv_times_person_yupiao.setText(stringBuilder.toString());

        return convertView;
    }

    private void initHolder(ViewHolder mHolder, View convertView) {
        mHolder.iv_live_img = (ImageView) convertView.findViewById(R.id.iv_live_img);
        // tv_title is looked up by an id from the com.dordeno.tschat resource class.
        mHolder.tv_title = (TextView) convertView.findViewById(com.dordeno.tschat.R.id.tv_title);
        mHolder.tv_live_time = (TextView) convertView.findViewById(R.id.tv_live_time);
        mHolder.tv_times_person_yupiao = (TextView) convertView.findViewById(R.id.tv_times_person_yupiao);
    }

    static class ViewHolder{
        public android.widget.ImageView iv_live_img;
        public TextView tv_title;
        public TextView tv_live_time;
        public TextView tv_times_person_yupiao;
    }

}
