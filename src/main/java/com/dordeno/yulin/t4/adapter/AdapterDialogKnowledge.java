/*
 * Binds course knowledge entries into dialog rows that show a title and a message. A bottom text
 * appears only under the final row. Row views are recycled through a holder stored in the view
 * tag, and initViewHolder fills that holder once per inflated view.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CourseKnowledgeBean;

import java.util.List;

public class AdapterDialogKnowledge extends BaseAdapter {
    private List<CourseKnowledgeBean> data_list;
    private Context context;

    public AdapterDialogKnowledge(Context context, List<CourseKnowledgeBean> data_list) {
        this.context = context;
        this.data_list = data_list;
    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int i) {
        return data_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        viewHolder holder=null;
        if(view==null){
            holder=new viewHolder();
            // With a null parent, the row root's layout_width and layout_height attributes are not
            // turned into layout params at inflation time.
            view= LayoutInflater.from(context).inflate(R.layout.item_dialog_konwledge,null,false);
            initViewHolder(holder,view);
            view.setTag(holder);
        }else{
            holder=(viewHolder) view.getTag();
        }

        holder.tv_title.setText(data_list.get(i).getTitle());
        holder.tv_des.setText(data_list.get(i).getMessage());
        // Visibility is set in both branches because recycled views keep their old state. For
        // example, with three entries only position 2 shows tv_bottom, and positions 0 and 1 hide
        // it even when they reuse the last row's view.
        if(i==data_list.size()-1){
            holder.tv_bottom.setVisibility(View.VISIBLE);
        }else{
            holder.tv_bottom.setVisibility(View.GONE);
        }

        return view;
    }

    private void initViewHolder(viewHolder holder, View view) {
        // tv_title is resolved through com.dordeno.tschat.R while the other ids use this app's R, so
        // the layout must contain both ids.
        holder.tv_title=(TextView)view.findViewById(com.dordeno.tschat.R.id.tv_title);
        holder.tv_des=(TextView)view.findViewById(R.id.tv_des);
        holder.tv_bottom=(TextView)view.findViewById(R.id.tv_bottom);
    }

    /**
     * Holds the three text views, which are looked up once per newly inflated row.
     */
    class viewHolder{
        private TextView tv_title,tv_des,tv_bottom;
    }
}
