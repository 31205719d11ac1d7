/*
 * Shows draw events one row per ModleEventInfo: the number of winners followed by a fixed suffix,
 * the name from the event's user info, the prize name and a label for the event type. Views are
 * reused through a HolderRank stored as a tag under tag_position, as in the other draw adapters.
 * The constructor's list is kept by reference.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModleEventInfo;

import java.util.ArrayList;
import java.util.List;

public class AdapterLuckyDrawNow extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so a null argument makes getCount throw.
     */
    private List<ModleEventInfo> datas = new ArrayList<>();
    private Context mContext;

    public AdapterLuckyDrawNow(Context context, List<ModleEventInfo> list) {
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
            view = View.inflate(mContext, R.layout.item_lucky_draw_now, null);
            initHolder(holder, view);
            view.setTag(R.id.tag_position, holder);
        } else {
            holder = (HolderRank) convertView.getTag(R.id.tag_position);
            view = convertView;
        }
        ModleEventInfo modleEventInfo = datas.get(location);
        // The count is joined into the text by string concatenation, so a count of 3 gives "3"
        // followed by the suffix.
        holder.tv_people_num.setText(modleEventInfo.getPrize_num() + "人中奖");
        // If getUser_info returns null, this line throws before the prize name is set.
        holder.tv_umane.setText(modleEventInfo.getUser_info().getUname());
        holder.tv_prize_name.setText(modleEventInfo.getPrize_name());
        // Types outside 1 to 3 leave tv_type untouched, so a recycled row keeps its previous
        // label.
        if (modleEventInfo.getEvent_type() == 1) {//3.限时爆灯抽奖(Prize) 2.刷屏抽奖(Barrage) 1.打赏抽奖(Reward)
            holder.tv_type.setText("礼物抽奖");
        } else if (modleEventInfo.getEvent_type() == 2) {
            holder.tv_type.setText("刷屏抽奖");
        } else if (modleEventInfo.getEvent_type() == 3) {
            holder.tv_type.setText("爆灯抽奖");
        }

        return view;
    }

    /**
     * 初始化Holder
     */
    private void initHolder(HolderRank holder, View view) {
        // Lookup or cast failures are printed and leave the matching field null.
        try {
            holder.tv_umane = (TextView) view.findViewById(R.id.tv_umane);
            holder.tv_prize_name = (TextView) view.findViewById(R.id.tv_prize_name);
            holder.tv_people_num = (TextView) view.findViewById(R.id.tv_people_num);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getBlueText(String text) {
        return "<font color=\"#4C7AAD\">" + text + "</font>";
    }

    class HolderRank {
        TextView tv_prize_name;
        TextView tv_umane;
        TextView tv_people_num;
        TextView tv_type;

    }
}
