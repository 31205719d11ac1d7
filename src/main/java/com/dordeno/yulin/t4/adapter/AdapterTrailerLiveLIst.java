/*
 * Shows trailer items as a two-column grid in a ListView. Each row holds two LiveBean cards, so
 * getCount halves the list size, rounding up, and getView binds items 2*position and 2*position+1
 * into one row. A viewHolder cached in the row's tag keeps the left and right sets of views, which
 * initViewHolder fills when the row is inflated. Each card sizes its cover from the window width,
 * loads images through GlideUtils, shows a type badge and an auction marker, and loops a pulsing
 * animation. Tapping a card opens ActivityTrailerDetail with that item's trailer_id, and a missing
 * right item makes the right card invisible.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.t4.android.live.mylive.ActivityTrailerDetail;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 预告列表适配器 类方法
 */

public class AdapterTrailerLiveLIst extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, not a copy, so later edits to it by the
     * caller change what getCount and getView see. Each row uses two entries.
     */
    private List<LiveBean> liveList;
    /**
     * Used to inflate rows, convert dp to px, load images, log the analytics event and start
     * ActivityTrailerDetail.
     */
    private Context context;

    public AdapterTrailerLiveLIst(List<LiveBean> list, Context context) {
        this.liveList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts rows, not items: two items per row, rounded up. Example: 5 items give ceil(2.5) =
        // 3 rows, and the last row holds only a left card; 0 items give 0 rows.
        return (int) Math.ceil(liveList.size() * 1.0f / 2);
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat item list, not rows. getView passes the doubled index, so a row
        // position passed here picks the item at that index, not the row's left item.
        return liveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        viewHolder holder;
        View convertView;
        // Views are inflated and looked up only when ListView offers no recycled row; otherwise
        // the holder stored in the tag is reused. Every field below is therefore set again on each
        // call, because a recycled row still shows its previous items.
        if (view == null) {
            holder = new viewHolder();
            // Inflated with no parent, so layout params declared on the item's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_trailer_list, null, false);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
            convertView = view;
        }
        //左边
        int p=position*2;
        // The left item sits at index 2*position. Because getCount rounds up, this index is at
        // most size-1: 5 items, row 2 gives index 4.
        final LiveBean leftLiveData = (LiveBean) getItem(p);

        if (p < liveList.size()) {
            // The listener is replaced on every bind, so a recycled row opens the item it now
            // shows. trailer_id is sent as a String by appending empty text to it.
            holder.rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtil.UMengSingleProperty(context, "live_preview_x", "预告列表");
                    Intent intent=new Intent(context, ActivityTrailerDetail.class);
                    intent.putExtra("trailer_id", leftLiveData.getTrailer_id()+"");
                    context.startActivity(intent);
                }
            });
            // Card width is half of the window width minus 34 dp. Example: if the window is 1080
            // px and 34 dp converts to 102 px, width is (1080-102)/2 = 489 px. The cover becomes a
            // 489×489 square, and the top block is 26 dp taller than that.
            int width = (UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 34)) / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            //减去下面的信息布局
            holder.iv_cover.setLayoutParams(params);
            //设置上半部分布局
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, width + UnitSociax.dip2px(context, 26));
            holder.rl_top.setLayoutParams(params2);

            holder.tv_anchor_uname.setText(leftLiveData.getUser_info().getUname());
            holder.tv_live_title.setText(leftLiveData.getTitle());
            holder.tv_watch_count.setText(TimeHelper.getLiveTrailerTime(leftLiveData.getStime())+ " 开播");

            // Group badges are added when the user has groups; otherwise the container is emptied
            // so a recycled row drops the previous item's badges.
            if(!NullUtil.isListEmpty(leftLiveData.getUser_info().getUser_group())){
                UnitSociax.addUserGroup(context,leftLiveData.getUser_info().getUser_group(),holder.ll_user_group,10);
            }else{
                holder.ll_user_group.removeAllViews();
            }

            GlideUtils.getInstance().glideLoadCornerTransform(context, leftLiveData.getCover(), holder.iv_cover, R.drawable.default_yulin, 6, false, false, true, true);
            GlideUtils.getInstance().glideLoadWithCircle(context, leftLiveData.getUser_info().getAvatar().getAvatar_middle(), holder.iv_anchor_head, com.dordeno.tschat.R.drawable.default_user);
            // Type 0 gets a yellow background, and types 1 to 3 share a blue one with different
            // labels. Any other value leaves the badge text and background as the row last had
            // them.
            if (leftLiveData.getType() == 0) {//用户
                holder.anchor_type.setBackgroundResource(R.drawable.shape_round_yellow3);
                holder.anchor_type.setText("用户");
            } else if (leftLiveData.getType() == 1) {//商家
                holder.anchor_type.setBackgroundResource(R.drawable.shape_round_blue_16);
                holder.anchor_type.setText("商家");
            } else if (leftLiveData.getType() == 2) {//美女
                holder.anchor_type.setBackgroundResource(R.drawable.shape_round_blue_16);
                holder.anchor_type.setText("美女");
            } else if (leftLiveData.getType() == 3) {//大神
                holder.anchor_type.setBackgroundResource(R.drawable.shape_round_blue_16);
                holder.anchor_type.setText("大神");
            }

            // The auction marker appears only when is_auction equals 1.
            if (leftLiveData.getIs_auction() == 1) {//是拍卖
                holder.iv_live_type.setVisibility(View.VISIBLE);
            } else {
                holder.iv_live_type.setVisibility(View.GONE);
            }
            //开始动画
            Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale);//使用自定义动画
            Animation scaleAnimation2 = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale_second);
            // Captured by the anonymous listeners below, so it has to stay effectively final.
            ImageView finalView = holder.iv_status_circle;
            holder.iv_status_circle.startAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finalView.startAnimation(scaleAnimation2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finalView.startAnimation(scaleAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        //右边
        int position1=p+1;
        // The right item sits at index 2*position+1. It is missing only on the last row of an odd
        // count: 5 items, row 2 gives index 5, which is not below 5.
        if (position1 < liveList.size()) {
            final LiveBean rightLiveData = (LiveBean) getItem(position1);

            holder.rel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtil.UMengSingleProperty(context, "live_preview_x", "预告列表");
                    Intent intent=new Intent(context, ActivityTrailerDetail.class);
                    intent.putExtra("trailer_id", rightLiveData.getTrailer_id()+"");
                    context.startActivity(intent);
                }
            });

            // Set visible explicitly because a recycled row may have had its right card hidden by
            // the else branch below.
            holder.rel1.setVisibility(View.VISIBLE);

            // Sized the same way as the left card, so both columns stay equal.
            int width = (UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 34)) / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            //减去下面的信息布局
            holder.iv_cover1.setLayoutParams(params);
            //设置上半部分布局
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, width + UnitSociax.dip2px(context, 26));
            holder.rl_top1.setLayoutParams(params2);

            holder.tv_anchor_uname1.setText(rightLiveData.getUser_info().getUname());
            holder.tv_live_title1.setText(rightLiveData.getTitle());
            holder.tv_watch_count1.setText(TimeHelper.getLiveTrailerTime(rightLiveData.getStime()) + " 开播");
            if(!NullUtil.isListEmpty(rightLiveData.getUser_info().getUser_group())){
                UnitSociax.addUserGroup(context,rightLiveData.getUser_info().getUser_group(),holder.ll_user_group1,10);
            }else{
                holder.ll_user_group1.removeAllViews();
            }
            GlideUtils.getInstance().glideLoadCornerTransform(context, rightLiveData.getCover(), holder.iv_cover1, R.drawable.default_yulin, 6, false, false, true, true);
            GlideUtils.getInstance().glideLoadWithCircle(context, rightLiveData.getUser_info().getAvatar().getAvatar_middle(), holder.iv_anchor_head1, com.dordeno.tschat.R.drawable.default_user);
            if (rightLiveData.getType() == 0) {//用户
                holder.anchor_type1.setBackgroundResource(R.drawable.shape_round_yellow3);
                holder.anchor_type1.setText("用户");
            } else if (rightLiveData.getType() == 1) {//商家
                holder.anchor_type1.setBackgroundResource(R.drawable.shape_round_blue_16);
                holder.anchor_type1.setText("商家");
            } else if (rightLiveData.getType() == 2) {//美女
                holder.anchor_type1.setBackgroundResource(R.drawable.shape_round_blue_16);
                holder.anchor_type1.setText("美女");
            } else if (rightLiveData.getType() == 3) {//大神
                holder.anchor_type1.setBackgroundResource(R.drawable.shape_round_blue_16);
                holder.anchor_type1.setText("大神");
            }

            if (rightLiveData.getIs_auction() == 1) {//是拍卖
                holder.iv_live_type1.setVisibility(View.VISIBLE);
            } else {
                holder.iv_live_type1.setVisibility(View.GONE);
            }

            //开始动画
            Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale);//使用自定义动画
            Animation scaleAnimation2 = AnimationUtils.loadAnimation(context, R.anim.anim_repeat_scale_second);
            ImageView finalView = holder.iv_status_circle1;
            holder.iv_status_circle1.startAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finalView.startAnimation(scaleAnimation2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finalView.startAnimation(scaleAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the row layout.
            holder.rel1.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Looks up both cards' views once per inflated row; ids with the suffix 1 belong to the right
     * card. It runs before the holder is stored as the row's tag.
     */
    private void initViewHolder(viewHolder holder, View convertView) {
        holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
        holder.iv_anchor_head = (ImageView) convertView.findViewById(R.id.iv_anchor_head);
        holder.iv_status_circle = (ImageView) convertView.findViewById(R.id.iv_status_circle);
        holder.iv_live_type = (ImageView) convertView.findViewById(R.id.iv_live_type);
        holder.tv_anchor_uname = (TextView) convertView.findViewById(R.id.tv_anchor_uname);
        holder.tv_live_title = (TextView) convertView.findViewById(R.id.tv_live_title);
        holder.anchor_type = (TextView) convertView.findViewById(R.id.anchor_type);
        holder.tv_watch_count = (TextView) convertView.findViewById(R.id.tv_watch_count);
        holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
        holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
        holder.ll_user_group = (LinearLayout) convertView.findViewById(R.id.ll_user_group);
        holder.iv_cover1 = (ImageView) convertView.findViewById(R.id.iv_cover1);
        holder.iv_anchor_head1 = (ImageView) convertView.findViewById(R.id.iv_anchor_head1);
        holder.iv_status_circle1 = (ImageView) convertView.findViewById(R.id.iv_status_circle1);
        holder.iv_live_type1 = (ImageView) convertView.findViewById(R.id.iv_live_type1);
        holder.tv_anchor_uname1 = (TextView) convertView.findViewById(R.id.tv_anchor_uname1);
        holder.tv_live_title1 = (TextView) convertView.findViewById(R.id.tv_live_title1);
        holder.anchor_type1 = (TextView) convertView.findViewById(R.id.anchor_type1);
        holder.tv_watch_count1 = (TextView) convertView.findViewById(R.id.tv_watch_count1);
        holder.rl_top1 = (RelativeLayout) convertView.findViewById(R.id.rl_top1);
        holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
        holder.ll_user_group1 = (LinearLayout) convertView.findViewById(R.id.ll_user_group1);
    }

    /**
     * Per-row cache of both cards' views, kept in the row view's tag. Fields without a suffix
     * belong to the left card, and fields ending in 1 belong to the right card.
     */
    class viewHolder {
        RelativeLayout rel, rel1;
        ImageView iv_cover, iv_anchor_head, iv_status_circle, iv_live_type;//左边
        ImageView iv_cover1, iv_anchor_head1, iv_status_circle1, iv_live_type1;//右边
        LinearLayout ll_user_group,ll_user_group1;
        TextView tv_anchor_uname, tv_live_title, anchor_type, tv_watch_count;//左边
        TextView tv_anchor_uname1, tv_live_title1, anchor_type1, tv_watch_count1;//右边
        RelativeLayout rl_top;
        RelativeLayout rl_top1;

    }
}
