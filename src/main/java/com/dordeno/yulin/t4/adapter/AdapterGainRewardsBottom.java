/*
 * Shows reward entries from ModelTaskCenter.Credit in a ListView, each with a title, shell and
 * experience rewards, a completion counter and a go button. getView recycles rows through a tagged
 * holder and rebinds every field, and the go button's listener chooses a screen by the entry's
 * name, e.g. the home tab, post creation, the order list, a store application, feedback, invites
 * or the record list.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreEnterApply;
import com.dordeno.yulin.t4.android.record.ActivityManageRecordList;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.t4.android.user.ActivityInviteFriends;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBase3;
import com.dordeno.yulin.t4.model.ModelTaskCenter;

import java.util.List;

public class AdapterGainRewardsBottom extends BaseAdapter {

    private Context context;
    private List<ModelTaskCenter.Credit> list;

    public AdapterGainRewardsBottom(Context context, List<ModelTaskCenter.Credit> list) {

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, the same way for every new row.
            convertView = View.inflate(context, R.layout.list_item_gain_rewards_bottom, null);
            holder.tv_go = (TextView) convertView.findViewById(R.id.tv_go);
            holder.tv_title = (TextView) convertView.findViewById(com.dordeno.tschat.R.id.tv_title);
            // Fake bold is set once at inflation; a recycled row keeps the same title view and its
            // paint.
            holder.tv_title.getPaint().setFakeBoldText(true);
            holder.tv_exp_num = (TextView) convertView.findViewById(R.id.tv_exp_num);
            holder.tv_shell_num = (TextView) convertView.findViewById(R.id.tv_shell_num);
            holder.tv_exp_text = (TextView) convertView.findViewById(R.id.tv_exp_text);
            holder.tv_every_text = (TextView) convertView.findViewById(R.id.tv_every_text);
            holder.tv_schedule = (TextView) convertView.findViewById(R.id.tv_schedule);
            holder.tv_number_of_times = (TextView) convertView.findViewById(R.id.tv_number_of_times);
            holder.pb_experience_progress = convertView.findViewById(R.id.pb_experience_progress);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tv_title.setText(list.get(position).getAlias());
        // The score is shown with a plus sign, e.g. a score of 5 reads "+5".
        holder.tv_shell_num.setText("+" + list.get(position).getScore());

        // Zero experience hides both the number and its label; both branches set visibility
        // because a recycled row may have shown them.
        if (list.get(position).getExperienceX() != 0) {
            holder.tv_exp_num.setText("+" + list.get(position).getExperienceX());
            holder.tv_exp_num.setVisibility(View.VISIBLE);
            holder.tv_exp_text.setVisibility(View.VISIBLE);
        } else {
            holder.tv_exp_num.setVisibility(View.GONE);
            holder.tv_exp_text.setVisibility(View.GONE);
        }

        holder.tv_every_text.setText(list.get(position).getEvery_text());
        // A cycle_times of 0 hides the bar and counter and shows the unlimited-times label;
        // otherwise complete_times 2 of cycle_times 5 shows "2/5" with bar max 5 and progress 2.
        if (list.get(position).getCycle_times() != 0) {
            holder.pb_experience_progress.setVisibility(View.VISIBLE);
            holder.tv_schedule.setVisibility(View.VISIBLE);
            holder.tv_schedule.setText(list.get(position).getComplete_times() + "/" + list.get(position).getCycle_times());
            holder.pb_experience_progress.setMax(list.get(position).getCycle_times());
            holder.pb_experience_progress.setProgress(list.get(position).getComplete_times());
            holder.tv_number_of_times.setText("领取次数");
        } else {
            holder.pb_experience_progress.setVisibility(View.GONE);
            holder.tv_schedule.setVisibility(View.GONE);
            holder.tv_number_of_times.setText("不限次数");
        }
        holder.tv_go.setText(list.get(position).getButton_text());

        // A new listener is set on every bind, and it reads the entry at the bound position when
        // clicked.
        holder.tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A name matching none of the literals, including null, starts nothing, because
                // every test calls equals on the literal.
                String name = list.get(position).getName();
                Intent intent = null;
                //评论动态，点赞动态，举报动态，关注用户
                if ("comment_weibo".equals(name) || "digg_weibo".equals(name) || "report_weibo".equals(name) || "follow".equals(name)) {
                    intent = new Intent(context, ActivityHome.class);
                    intent.putExtra("select_tab", "select_home");
                    context.startActivity(intent);
                }
                //发帖
                else if ("publish_topic".equals(name) || "post_have_topic".equals(name)) {
                    intent = new Intent(context, ActivityCreateBase3.class);
                    // The posting tasks open the create screen with isRich set to true.
                    intent.putExtra("isRich", true);
                    context.startActivity(intent);
                }
                //分享直播，打赏直播
                else if ("live_share".equals(name) || "live_reward".equals(name)) {
                    intent = new Intent(context, ActivityHome.class);
                    intent.putExtra("select_tab", "select_live");
                    context.startActivity(intent);
                }
                //商城评价
                else if ("mall_comment_word".equals(name) || "mall_comment_img".equals(name) || "mall_comment_video".equals(name)) {
                    // The mall comment tasks open the order list with page_index 4 and
                    // person_status 1.
                    intent = new Intent(context, ActivityOrderLists.class);
                    intent.putExtra("page_index", 4);
                    intent.putExtra("person_status", 1);
                    context.startActivity(intent);
                }
                //上传档口
                else if ("upload_store".equals(name)) {
                    intent = new Intent(context, ActivityStoreEnterApply.class);
                    //申请上传档口
                    intent.putExtra("is_business", "0");
                    context.startActivity(intent);
                } else if ("suggest".equals(name)) {//意见反馈
                    intent = new Intent(context, ActivityFeedBack.class);
                    context.startActivity(intent);
                } else if ("invite_uid".equals(name)) {//邀请好友
                    intent = new Intent(context, ActivityInviteFriends.class);
                    context.startActivity(intent);
                } else if ("archive_post".equals(name) || "archive_share".equals(name)) {//发布或分享档案
                    intent = new Intent(context, ActivityManageRecordList.class);
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    /**
     * Created once per inflated row and carried in that row's tag.
     */
    private static class Holder {
        public TextView tv_go;
        public ProgressBar pb_experience_progress;
        public TextView tv_title;
        public TextView tv_exp_text;
        public TextView tv_exp_num;
        public TextView tv_shell_num;
        public TextView tv_every_text;
        public TextView tv_schedule;
        public TextView tv_number_of_times;

    }

}
