/*
 * Shows BaiKeTopicBean topics as rows with a cover image and a title, and opens
 * ActivitySpecialDetail for a topic when its image is tapped. The single BaikeCatListBean passed
 * in is shared by all rows and is read only at click time. Its title decides which analytics event
 * name, if any, is reported with the topic title before the detail screen starts. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaiKeTopicBean;
import com.dordeno.yulin.model.BaikeCatListBean;
import com.dordeno.yulin.t4.android.baike.ActivitySpecialDetail;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterBaikeHomeAll extends BaseAdapter{
    private Context context;
    private List<BaiKeTopicBean> data_list;
    private BaikeCatListBean bean;
    /**
     * data_list is held by reference, not copied. A click calls bean.getTitle().contains, so bean
     * and its title must be non-null by the time a row is tapped.
     */
    public AdapterBaikeHomeAll(Context context, List<BaiKeTopicBean> data_list, BaikeCatListBean bean) {
        this.context = context;
        this.data_list = data_list;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_baike_home_all, null, false);
            initViewHolder(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (viewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(data_list.get(position).getTopic_title());
        FrescoUtils.getInstance().setImageUri(viewHolder.iv_head, data_list.get(position).getTopic_cover_url(), 0);

        // A new listener is set on every bind and replaces the one from the view's previous
        // position. Because position is final, each listener reads the row it was bound for.
        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and use contains, so a title holding two of the keywords
                // reports only the first one matched. A title matching none sends no event but
                // still opens the detail screen.
                if (bean.getTitle().contains("新手必读")){
                    SDKUtil.UMengSingleProperty(context,"baike_basis_n",data_list.get(position).getTopic_title());
                }else if(bean.getTitle().contains("日常喂养")){
                    SDKUtil.UMengSingleProperty(context,"baike_daily_n",data_list.get(position).getTopic_title());
                }else if(bean.getTitle().contains("进阶高手")){
                    SDKUtil.UMengSingleProperty(context,"baike_senior_n",data_list.get(position).getTopic_title());
                }
                Intent intent = new Intent(context, ActivitySpecialDetail.class);
                intent.putExtra("baike_topic_name",data_list.get(position).getTopic_title());
                // Appending an empty string passes the topic id as a String extra.
                intent.putExtra("baike_topic_id",data_list.get(position).getTopic_id()+"");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Finds the image and title views once for each inflated row.
     */
    private void initViewHolder(viewHolder viewHolder, View convertView) {
        viewHolder.iv_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
        viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
    }
    class viewHolder{
        private SimpleDraweeView iv_head;
        private TextView tv_name;
    }

}
