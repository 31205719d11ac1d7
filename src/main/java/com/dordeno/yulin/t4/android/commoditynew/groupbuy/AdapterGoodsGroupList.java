/*
 * Shows a list of group-buy entries, one row each, with the sponsor's avatar and name, the number
 * of members still missing, a live countdown and a join button. Row views are reused through a
 * holder kept in the view's tag. Each row's countdown is stored in a sparse array keyed by the
 * hash code of its time label, so a reused row cancels the timer of its earlier item before it
 * starts one for the new item. Join taps go back to the owner by position through the listener
 * interface. The owner calls cancelAllTimers to stop every running timer.
 */
package com.dordeno.yulin.t4.android.commoditynew.groupbuy;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelGoodsGroup;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterGoodsGroupList extends BaseAdapter {

    Context mContext;
    /**
     * The constructor replaces this list with the caller's list, so the adapter and its owner work
     * on the same list, and addData appends to it.
     */
    List<ModelGoodsGroup> datas = new ArrayList<ModelGoodsGroup>(); //真实列表

    /**
     * Maps the hash code of a row's time TextView to the last timer started for that view. A new
     * timer for the same view overwrites the entry, and nothing is ever removed.
     */
    private SparseArray<CountDownTimer> countDownCounters=null; //计时器集合

    OnClickFightListener onClickFightListener;

    public AdapterGoodsGroupList(Context mContext, List<ModelGoodsGroup> datas, OnClickFightListener onClickFightListener) {
        this.mContext = mContext;
        this.datas = datas;
        this.onClickFightListener = onClickFightListener;
        countDownCounters = new SparseArray<>();
    }

    /**
     * The row count is capped while the list itself is not. With 14 entries only positions 0 to 9
     * are shown, and with 3 entries all 3 are shown.
     */
    @Override
    public int getCount() {
        //限制弹框中展示的数量，显示最多的数量为10条
        return datas.size() <= 10 ? datas.size() : 10;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to reuse. Otherwise the holder saved in
        // the tag gives back the same child views without another lookup.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_goods_group_list, null);
            holder = new ViewHolder();
            holder.iv_user_head = convertView.findViewById(R.id.iv_user_head);
            holder.tv_group_username = convertView.findViewById(R.id.tv_group_username);
            holder.tv_num_left = convertView.findViewById(R.id.tv_num_left);
            holder.tv_left_time = (TextView) convertView.findViewById(R.id.tv_left_time);
            holder.tv_fight_group = convertView.findViewById(R.id.tv_fight_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ModelGoodsGroup item = (ModelGoodsGroup) getItem(position);
        //头像加载
        if (item.getSponsor_user().getAvatar() != null) {
            // Loads the middle-size avatar with a default placeholder and a circular crop.
            Glide.with(mContext.getApplicationContext()).load(item.getSponsor_user().getAvatar().getAvatar_middle()).placeholder(com.dordeno.tschat.R.drawable.default_user).transform(new GlideCircleTransform(mContext)).into(holder.iv_user_head);
        } else {
            // Clearing first cancels any load still pending on a reused view, so a late image from
            // the earlier item cannot replace the default picture set next.
            Glide.with(mContext.getApplicationContext()).clear(holder.iv_user_head);
            holder.iv_user_head.setImageResource(com.dordeno.tschat.R.drawable.default_user);
        }
        //拼团人的用户名
        holder.tv_group_username.setText("" + item.getSponsor_user().getUname());
        //该团剩余人数
        holder.tv_num_left.setText("还差" + (item.getMember_num() - item.getMember_num_real()) + "人");

        // The anonymous timer below needs a final reference to the row's views.
        final ViewHolder viewHolder = holder;
        /*--------处理倒计时---之前的还存在则先取消之前的(以倒计时控件的hashCode标识)-----*/
        CountDownTimer countDownTimer = countDownCounters.get(holder.tv_left_time.hashCode());
        // Cancels the timer left on this label by the item the reused row showed before, so two
        // timers never write to one label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        /*-----------取消结束--------------*/
        if (item.getEnd_time() - item.getCurrent_time() > 0) {
            CountDownTimer countDownTimer1 = new CountDownTimer((item.getEnd_time() - item.getCurrent_time()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String[] parseData = TimeHelper.formatSecKillTime(millisUntilFinished);
                    viewHolder.tv_left_time.setText("剩余" + parseData[0] + ":" + parseData[1] + ":" + parseData[2]);
                }

                @Override
                public void onFinish(final String count) {
                    viewHolder.tv_left_time.setText("已结束");
                }
            }.start();
            // Replaces any earlier entry for this label, so the array holds at most one timer per
            // label.
            countDownCounters.put(holder.tv_left_time.hashCode(),countDownTimer1);
        } else {
            // A group that has already ended gets the ended text at once.
            holder.tv_left_time.setText("已结束");
        }

        // The listener is set again on every bind so it carries this row's current position rather
        // than the one from an earlier use of the view.
        holder.tv_fight_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*-------回传接口,默认此处点击立即拼团-------*/
                if (onClickFightListener != null) {
                    onClickFightListener.onClickFight(position);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {

        ImageView iv_user_head;
        TextView tv_group_username, tv_num_left, tv_left_time,tv_fight_group;
    }

    /**
     * Appends to the shared list and refreshes the rows. The cap in getCount still limits display
     * to ten.
     */
    public void addData(List<ModelGoodsGroup> list){
        this.datas.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnClickFightListener {
        void onClickFight(int position);
    }

    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        // Walks the array by index and uses keyAt to get each key. Cancelled timers stay in the
        // array.
        for (int i = 0, length = countDownCounters.size(); i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters
                    .keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

}
