/*
 * Shows one row per task-center credit entry: the alias as a bold title, the score and experience
 * as "+N" rewards, and an action button whose label comes from the entry. Rows are recycled
 * through a Holder stored in the view's tag. Each bind attaches a fresh click listener that opens
 * a screen chosen by the entry's name.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.commodity.address.ActivityAddressList;
import com.dordeno.yulin.t4.android.record.ActivityAddRecord;
import com.dordeno.yulin.t4.android.record.ActivityManageRecordList;
import com.dordeno.yulin.t4.android.user.ActivityChangeUserInfo;
import com.dordeno.yulin.t4.model.ModelTaskCenter;
import com.dordeno.yulin.t4.unit.SDKUtil;

import java.util.List;

public class AdapterGainRewardsTop extends BaseAdapter {
    private Context context;
    private List<ModelTaskCenter.Credit> list;

    public AdapterGainRewardsTop(Context context , List<ModelTaskCenter.Credit> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count follows the caller's list directly, because the constructor keeps that
        // same list rather than a copy.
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
        // Inflation and the four view lookups happen only for a fresh view; a recycled view reuses
        // the Holder saved in its tag.
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = View.inflate(context , R.layout.list_item_gain_rewards_top , null);
            holder.tv_go = (TextView) convertView.findViewById(R.id.tv_go);
            holder.tv_title = (TextView) convertView.findViewById(com.dordeno.tschat.R.id.tv_title);
            holder.tv_title.getPaint().setFakeBoldText(true); //加粗
            holder.tv_shell_num = (TextView) convertView.findViewById(R.id.tv_shell_num);
            holder.tv_exp_num = (TextView) convertView.findViewById(R.id.tv_exp_num);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.tv_title.setText("");
        holder.tv_title.setText(list.get(position).getAlias());

        // A plus sign is put in front of each number, so a score of 5 shows as "+5".
        holder.tv_shell_num.setText("+"+list.get(position).getScore());
        holder.tv_exp_num.setText("+"+list.get(position).getExperienceX());
        holder.tv_go.setText(list.get(position).getButton_text());
        /**
         * add_avatar 完善头像 去个人信息修改界面
         * add_des 完善介绍 去个人信息修改界面
         * add_sex 完善性别 去个人信息修改界面
         * add_address 完善地址 去个人信息修改界面
         */
        holder.tv_go.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on every bind, so a recycled button acts for the row it
            // currently shows, and the entry is read again at click time.
            @Override
            public void onClick(View v) {
                // The name is compared with the constant on the left, so a null name matches no
                // branch and the click does nothing; any name not listed here also does nothing.
                String name = list.get(position).getName(); //返回的按钮名字

                // All four profile-completion tasks lead to the same user info edit screen.
                if("add_avatar".equals(name) || "add_sex".equals(name)
                        || "add_address".equals(name) || "add_des".equals(name)){
                    context.startActivity(new Intent(context,ActivityChangeUserInfo.class));
                } else if("mall_address".equals(name)){
                    //自定义，跳转到地址管理
                    context.startActivity(new Intent(context,ActivityAddressList.class));
                } else if("archive_add".equals(name)){
                    //自定义  我的档案-添加
                    SDKUtil.UMengClick(context , "growthcenter_file");
                    // An analytics click event is logged before the screen opens, and the remind
                    // branch below does the same with its own event key.
                    context.startActivity(new Intent(context,ActivityAddRecord.class));

                } else if("archive_remind".equals(name)){
                    //自定义  我的档案-提醒
                    SDKUtil.UMengClick(context , "growthcenter_remind");
                    context.startActivity(new Intent(context,ActivityManageRecordList.class));
                }
            }
        });




        return convertView;
    }
    /**
     * Caches the row's views so that recycled rows skip repeated findViewById calls.
     */
    private static class Holder {
        public TextView tv_title;
        public TextView tv_shell_num;
        public TextView tv_exp_num;
        public TextView tv_go;
    }
}
