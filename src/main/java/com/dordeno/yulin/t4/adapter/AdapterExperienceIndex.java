/*
 * Lists experience-index log entries. Each row shows a signed value, its description and its time
 * as formatted by TimeHelper.getChinesTime. The first row gets a rounded top background and the
 * last a rounded bottom one, with plain white backgrounds in between.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.IndexLogBean;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.List;

public class AdapterExperienceIndex extends BaseAdapter {

    private List<IndexLogBean> list;
    private Context context;

    public AdapterExperienceIndex(Context context, List<IndexLogBean> list){
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        // The list passed in must be non-null, since it is read directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder1 holder = null;
        View mView = convertView;
        // Views are recycled through the untagged setTag slot, which holds the holder.
        if (convertView == null) {
            holder = new viewHolder1();
            mView=  View.inflate(context, R.layout.list_item_experience_index,null);
            initViewHolder(holder, mView);
            mView.setTag(holder);
        } else {
            holder= (viewHolder1) convertView.getTag();
        }
        // Only a type exactly equal to "增加" gets a plus sign; any other type is shown with a
        // minus. For example, value 5 with that type shows "+5".
        if(list.get(position).getType().equals("增加"))
        {
            holder.tv_score.setText("+"+list.get(position).getValue());
        }
        else
        {
            holder.tv_score.setText("-"+list.get(position).getValue());
        }

        holder.tv_title2.setText(list.get(position).getDesc());

        String chinesTime= TimeHelper.getChinesTime(list.get(position).getCtime());
        holder.tv_time.setText(chinesTime);

        // A single-item list takes this first-row branch, so it gets the top background and a
        // visible divider.
        if(position==0){
            holder.ll.setBackgroundResource(R.drawable.bg_stroke_top_white);
            holder.v.setVisibility(View.VISIBLE);
        }else if(position==list.size()-1){
            holder.ll.setBackgroundResource(R.drawable.roundbackground_white_white_bottom);
            // INVISIBLE hides the last row's divider but keeps its space.
            holder.v.setVisibility(View.INVISIBLE);
        }else{
            // Middle rows reset both background and divider, because a recycled view may still
            // carry first-row or last-row styling.
            holder.ll.setBackgroundColor( context.getResources().getColor(com.dordeno.tschat. R.color.white));
            holder.v.setVisibility(View.VISIBLE);
        }

        return mView;
    }

    private void initViewHolder(viewHolder1 holder, View v) {
        holder.tv_title2=(TextView) v.findViewById(R.id.tv_title2);
        holder.tv_score=(TextView) v.findViewById(R.id.tv_score);
        holder.tv_time=(TextView) v.findViewById(R.id.tv_time);
        holder.ll = (LinearLayout)v.findViewById(R.id.ll);
        holder.v=v.findViewById(R.id.v);
    }

    class viewHolder1{
        private TextView tv_title2,tv_score,tv_time;
        private View v;
        private LinearLayout ll;
    }
}
