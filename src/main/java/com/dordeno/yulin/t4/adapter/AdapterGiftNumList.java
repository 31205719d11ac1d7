/*
 * Lists live items as rows that pair a count with a title, and hides the count when it is zero.
 * Views are recycled through a Holder kept in the row's tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LiveBean;

import java.util.List;

public class AdapterGiftNumList extends BaseAdapter {
    private Context context;
    private List<LiveBean> list;

    public AdapterGiftNumList(Context context , List<LiveBean> list){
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = View.inflate(context , R.layout.item_gift_num_item , null);
            holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
           holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);

            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // The count becomes text through string concatenation, so 12 shows as "12".
        holder.tv_1.setText(""+list.get(position).getFish_count());
        holder.tv_2.setText(list.get(position).getTitle());

        // Visibility is set in both branches because a recycled row may still carry the state of
        // an earlier item. A count of 0 uses GONE, which takes the number out of the layout
        // instead of leaving a blank gap.
        if (list.get(position).getFish_count() != 0){
            holder.tv_1.setVisibility(View.VISIBLE);
        }else {
            holder.tv_1.setVisibility(View.GONE);
        }


        return convertView;
    }
    /**
     * Holds the count and title views so that rebinding a recycled row needs no lookups.
     */
    private static class Holder {
        public TextView tv_1;
        public TextView tv_2;

    }
}
