/*
 * Binds auction bid records to list rows, one row per AuctionLogBean. getView reuses rows through
 * a ViewHolder kept in the view tag. It then fills the avatar, a masked user name, the bid time,
 * the price and a status label from the bean at that position. The list passed in is held as
 * given, so the caller's later changes appear once the list view is refreshed.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionLogBean;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterAuctionRecordPeopleListView extends BaseAdapter{

    private Context context;
    /**
     * Backing data read by position in getCount, getItem and getView, so it must not be null.
     */
    private List<AuctionLogBean> list;

    public AdapterAuctionRecordPeopleListView(Context context, List<AuctionLogBean> list) {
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
        // Row ids are positions, so they do not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A row is inflated only when no recycled view is offered; the holder caches the child
        // views so findViewById runs once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listitem_auction_record_people, null);
            initViewHolder(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AuctionLogBean bean = list.get(position);

        //设置头像
        GlideUtils.getInstance().glideLoadWithCircle(context, bean.getUser_info().getAvatar().getAvatar_middle(),
                viewHolder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);

        // Masks the name by keeping its first and last characters with stars between them; for
        // names longer than two characters the star count is length minus two, so "abcde" becomes
        // "a***e".
        String uname = bean.getUser_info().getUname();
        String text;
        if(!NullUtil.isStringEmpty(uname)){
            if(uname.length()>2){
                int count=uname.length()-2;
                StringBuilder sb=new StringBuilder(count);
                for(int i=0;i<count;i++){
                    char c='*';
                    sb.append(c);
                }
                text=uname.substring(0, 1) + sb.toString() + uname.substring(uname.length()-1);
                viewHolder.tv_user_name.setText(text);
            }else{
                int count=3;
                StringBuilder sb=new StringBuilder(count);
                for(int i=0;i<count;i++){
                    char c='*';
                    sb.append(c);
                }

                text=uname.substring(0, 1) + sb.toString() + uname.substring(uname.length()-1);
                viewHolder.tv_user_name.setText(text);
            }
        }else{
            // A null or empty name shows a placeholder text meaning no user name.
            viewHolder.tv_user_name.setText("无用户名");
        }

        long ctime = bean.getCtime();
        viewHolder.tv_time.setText(TimeHelper.getCompletedTime(ctime));
        viewHolder.tv_money.setText("¥"+bean.getAuction_price_format());

        // Status 1 (deal) and 2 (leading) share the red background; status 3 (out) uses gray.
        if(bean.getStatus()==1){
            viewHolder.tv_type.setText("成交");
            viewHolder.tv_type.setBackgroundResource(R.drawable.shape_round_red);
        }else if(bean.getStatus()==2){
            viewHolder.tv_type.setText("领先");
            viewHolder.tv_type.setBackgroundResource(R.drawable.shape_round_red);
        }else if(bean.getStatus()==3){
            viewHolder.tv_type.setText("出局");
            viewHolder.tv_type.setBackgroundResource(R.drawable.shape_round_gray);
        }

        return convertView;
    }

    /**
     * Looks up the five row children; called only when a row is first inflated.
     */
    private void initViewHolder(ViewHolder viewHolder, View convertView) {
        viewHolder.iv_user_head = (ImageView) convertView.findViewById(R.id.image_photo);
        viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
        viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
    }

    class ViewHolder {
        public ImageView iv_user_head;
        public TextView tv_user_name;
        public TextView tv_time;
        private TextView tv_type;
        private TextView tv_money;
    }

}
