/*
 * Lists live-room tasks in a fixed order, each row with an icon, a three-part title, a description
 * and a go button. The row position decides both the icon resource name and which fixed texts and
 * task fields are shown, so the list must arrive in the order the switch expects, positions 0
 * through 6. A task counts as done once its complete value reaches its limit, which switches the
 * button between a grey done style and a blue go style.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LiveTaskBean;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class AdapterLiveTask extends BaseAdapter {
    private Context context;
    private List<LiveTaskBean> list;

    public AdapterLiveTask(Context context, List<LiveTaskBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // A holder is created and tagged only when a new row is inflated; recycled rows reuse the
        // one stored in their tag.
        final viewHolder holder;
        if (contentView == null) {
            holder = new viewHolder();
            contentView = View.inflate(context, R.layout.list_item_live_task, null);
            initViewHolder(holder,contentView);
            contentView.setTag(holder);
        } else {
            holder = (viewHolder) contentView.getTag();
        }

        // Icons are named from a one-based index, so position 0 looks up drawable ic_live_task1
        // and position 6 looks up ic_live_task7 through UnitSociax.getResId.
        int index=position+1;
        holder.iv.setImageResource(UnitSociax.getResId(context,"ic_live_task" + index,"drawable"));
        // Made visible first because rows 0 and 1 hide it, and a recycled view may still be
        // hidden.
        holder.tv_go.setVisibility(View.VISIBLE);
        // With limit 5 and complete 5 the task is done and shows 已完成 on grey; with complete 3 it
        // shows 去完成 on blue. The style is set even for rows 0 and 1, where the button is then
        // hidden.
        if(list.get(position).getLimit_value()<=list.get(position).getComplete_value()){
            holder.tv_go.setText("已完成");
            holder.tv_go.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_stroke_gray);
            holder.tv_go.setTextColor(context.getResources().getColor(R.color.bg_gray_Color));
        }else{
            holder.tv_go.setText("去完成");
            holder.tv_go.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
            holder.tv_go.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
        }
        switch (position){
            // Row 0 counts watches: title2 shows the complete value and title3 the limit, so 2 of
            // 10 reads as 2 then /10次.
            case 0:
                holder.tv_go.setVisibility(View.GONE);
                holder.tv_title1.setText("观看直播 | 每日上限");
                holder.tv_title2.setText(list.get(position).getComplete_value()+"");
                holder.tv_title3.setText("/"+list.get(position).getLimit_value()+"次");
                holder.tv_des.setText("根据粉丝等级获得数额不等的鲜花");
                break;
            // Rows 1 and 2 show only the task's reward value followed by 亲密度, and title2 is
            // cleared since a recycled row may still hold a count.
            case 1:
                holder.tv_go.setVisibility(View.GONE);
                holder.tv_title1.setText("观看15分钟 | 获得");
                holder.tv_title2.setText("");
                holder.tv_title3.setText(list.get(position).getValue()+"亲密度");
                holder.tv_des.setText("仅单次直播有效");
                break;
            case 2:
                holder.tv_title1.setText("分享直播 | 获得");
                holder.tv_title2.setText("");
                holder.tv_title3.setText(list.get(position).getValue()+"亲密度");
                holder.tv_des.setText("仅每日首次分享有效");
                break;
            // Rows 3 to 6 take the title from the task name and show progress as complete over
            // limit; their descriptions are fixed text, not read from the task.
            case 3:
                holder.tv_title1.setText(list.get(position).getName()+" | ");
                holder.tv_title2.setText(list.get(position).getComplete_value()+"");
                holder.tv_title3.setText("/"+list.get(position).getLimit_value()+"亲密度");
                holder.tv_des.setText("发表1条评论可获得2亲密度");
                break;
            case 4:
                holder.tv_title1.setText(list.get(position).getName()+" | ");
                holder.tv_title2.setText(list.get(position).getComplete_value()+"");
                holder.tv_title3.setText("/"+list.get(position).getLimit_value()+"亲密度");
                holder.tv_des.setText("送出1鲜花可获得1亲密度");
                break;
            case 5:
                holder.tv_title1.setText(list.get(position).getName()+" | ");
                holder.tv_title2.setText(list.get(position).getComplete_value()+"");
                holder.tv_title3.setText("/"+list.get(position).getLimit_value()+"亲密度");
                holder.tv_des.setText("送出1龙币可获得1亲密度");
                break;
            case 6:
                holder.tv_title1.setText(list.get(position).getName()+" | ");
                holder.tv_title2.setText(list.get(position).getComplete_value()+"");
                holder.tv_title3.setText("/"+list.get(position).getLimit_value()+"亲密度");
                holder.tv_des.setText("浏览1件商品可获得5亲密度");
                break;
        }

        return contentView;
    }

    class viewHolder
    {
        private TextView tv_title1,tv_title2,tv_title3,tv_des,tv_go;
        private ImageView iv;
    }

    /**
     * Fills every holder field from the inflated row; called once per new view, before the holder
     * is stored as its tag.
     */
    private void initViewHolder(viewHolder holder, View contentView)
    {
        holder.tv_title1 = (TextView) contentView.findViewById(R.id.tv_title1);
        holder.tv_title2 = (TextView) contentView.findViewById(R.id.tv_title2);
        holder.tv_title3 = (TextView) contentView.findViewById(R.id.tv_title3);
        holder.tv_des = (TextView) contentView.findViewById(R.id.tv_des);
        holder.tv_go = (TextView) contentView.findViewById(R.id.tv_go);
        holder.iv = (ImageView) contentView.findViewById(R.id.iv);
    }
}
