/*
 * Lists reminders in a ListView, with each row showing an icon, a name, an interval, the next
 * reminder time and the archive title. getView reuses rows through a tagged ViewHolder. The type
 * given at construction changes the time line: type 1 marks reminders already sent, and every
 * other type shows only the next time.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ArchivesRemindBean;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.List;

public class AdapterArchivesRemind extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is read directly by getCount and getView, so changes to it need
     * notifyDataSetChanged to appear.
     */
    private List<ArchivesRemindBean.DayBean> list;
    private int type;

    public AdapterArchivesRemind(Context context, List<ArchivesRemindBean.DayBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag. A recycled row just reads its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_archives_remind, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A reminder with type data gets a circular icon and the type's name. A custom reminder
        // gets a fixed icon and its own text.
        if (list.get(position).getRtype_format() != null) {
            GlideUtils.getInstance().glideLoadWithCircle(context, list.get(position).getRtype_format().getPic_id_format(), holder.iv_left, R.drawable.default_yulin_circle);
            holder.tv_title.setText(list.get(position).getRtype_format().getName());
        } else {
            holder.iv_left.setImageResource(R.drawable.ic_custom_remind);
            holder.tv_title.setText(list.get(position).getCustomize());
        }
        holder.tv_1.setText(list.get(position).getInterval_day() + "天一次，");
        // The interval is made visible on every bind, since a recycled row may have hidden it in
        // the reminded case below.
        holder.tv_1.setVisibility(View.VISIBLE);
        if (type == 1) {
            // A reminder marked as sent (1) shows the right icon and the gray label, hides the
            // interval and shows its reminder time. Otherwise the next time is shown as today with
            // the hour.
            if (list.get(position).getIs_reminded() == 1) {
                holder.iv_right.setVisibility(View.VISIBLE);
                holder.tv_gary.setVisibility(View.VISIBLE);
                holder.tv_1.setVisibility(View.GONE);
                holder.tv_2.setText("提醒时间 " + TimeHelper.getNoSecondTime(list.get(position).getNext_time()));
            } else {
                holder.iv_right.setVisibility(View.GONE);
                holder.tv_gary.setVisibility(View.GONE);
                holder.tv_2.setText("下一次 今天 " + TimeHelper.getStandardTimeWithHour(list.get(position).getNext_time()));
            }
        } else {
            // Modes other than 1 hide the reminded markers and show the next time without seconds.
            holder.iv_right.setVisibility(View.GONE);
            holder.tv_gary.setVisibility(View.GONE);
            holder.tv_2.setText("下一次 " + TimeHelper.getNoSecondTime(list.get(position).getNext_time()));
        }
        // The archive's title is read from archive format data on every row.
        holder.tv_name.setText(list.get(position).getArchive_format().getTitle());
        return convertView;
    }

    private void initViewHolder(ViewHolder holder, View rootView) {
        holder.tv_title = (TextView) rootView.findViewById(com.dordeno.tschat.R.id.tv_title);
        holder.tv_1 = (TextView) rootView.findViewById(R.id.tv_1);
        holder.tv_2 = (TextView) rootView.findViewById(R.id.tv_2);
        holder.tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        holder.iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        holder.iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        holder.tv_gary = (TextView) rootView.findViewById(R.id.tv_gary);
    }

    /**
     * Caches the row's views so that getView avoids repeated lookups.
     */
    class ViewHolder {
        private TextView tv_1;
        private TextView tv_2;
        private TextView tv_name;
        private TextView tv_title;
        private TextView tv_gary;

        private ImageView iv_left;
        private ImageView iv_right;

    }
}
