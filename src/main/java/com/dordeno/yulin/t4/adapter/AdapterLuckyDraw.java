/*
 * Backs a list of draw events for a ListView-style widget, one row per ModleEventInfo. Each row
 * shows the event's end time without seconds, its prize name and an icon picked by event type. A
 * row view is inflated only when no recycled view is offered. Its child views are looked up once
 * into a HolderRank stored as a view tag, and later binds read that holder back instead of
 * searching again. The list given to the constructor is kept by reference, so the caller's later
 * edits appear after the widget refreshes.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterLuckyDraw extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, and a null argument makes getCount
     * throw.
     */
    private List<ModleEventInfo> datas = new ArrayList<>();
    private Context mContext;

    public AdapterLuckyDraw(Context context, List<ModleEventInfo> list) {
        super();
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
        // Ids are just positions, so an id does not stay with its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int location = position;
        int type = this.getItemViewType(location);
        HolderRank holder = null;
        View view = null;
        if (convertView == null) {
            holder = new HolderRank();
            view = View.inflate(mContext, R.layout.item_lucky_draw, null);
            initHolder(holder, view);
            // The holder is stored under the tag_position key, and the reuse branch reads it back
            // with that same key.
            view.setTag(R.id.tag_position, holder);
        } else {
            holder = (HolderRank) convertView.getTag(R.id.tag_position);
            view = convertView;
        }
        ModleEventInfo modleEventInfo = datas.get(location);
        holder.tv_time.setText(TimeHelper.getNoSecondTime(modleEventInfo.getEnd_time()));
        holder.tv_title.setText(modleEventInfo.getPrize_name());
        // Types other than 1, 2 and 3 set no image, so a recycled row keeps the icon it showed
        // before.
        if (modleEventInfo.getEvent_type() == 3) {//3.限时爆灯抽奖(Prize) 2.刷屏抽奖(Barrage) 1.打赏抽奖(Reward)
            holder.iv_head.setImageResource(R.drawable.ic_lucky_draw1);
        } else if (modleEventInfo.getEvent_type() == 2) {
            holder.iv_head.setImageResource(R.drawable.ic_lucky_draw2);
        } else if (modleEventInfo.getEvent_type() == 1) {
            holder.iv_head.setImageResource(R.drawable.ic_lucky_draw3);
        }

        return view;
    }

    /**
     * 初始化Holder
     */
    private void initHolder(HolderRank holder, View view) {
        // A failed cast here is only printed, and the affected holder field stays null.
        try {
            holder.ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_people_num = (TextView) view.findViewById(R.id.tv_people_num);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getBlueText(String text) {
        return "<font color=\"#4C7AAD\">" + text + "</font>";
    }

    class HolderRank {

        LinearLayout ll_parent;
        TextView tv_title;
        TextView tv_time;
        TextView tv_people_num;
        ImageView iv_head;

    }
}
