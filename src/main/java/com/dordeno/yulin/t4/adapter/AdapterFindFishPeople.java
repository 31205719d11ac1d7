/*
 * Shows a scrollable list of users, one row per UserInfoBean, with a header row above it that
 * holds a contact-search entry and a WeChat share entry. The list and the RecyclerView go to the
 * base adapter, which calls back here to create and bind header and data rows. Each data row shows
 * name, intro, fan count, distance, avatar, headwear, badge, level or VIP icon and a follow
 * button. A follow click sends the change through FunctionChangeStatus. On success it flips the
 * bean's following flag in memory and redraws every row.
 */
package com.dordeno.yulin.t4.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.wechat.friends.Wechat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.findpeople.ActivityFindFishPeople;
import com.dordeno.yulin.t4.android.findpeople.ActivitySearchUser;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Data rows use listitem_user_local and the header uses header_find_fish_people; the header
 * appears only after setHeadData has been called.
 */
public class AdapterFindFishPeople extends RecyclerViewBaseAdapter {

    /**
     * Used only by the WeChat entry in the header, to call startShare on the hosting screen.
     */
    ActivityFindFishPeople activity;

    /**
     * The list is handed to the base adapter, which keeps it as mData; this class reads items from
     * it but never replaces it.
     */
    public AdapterFindFishPeople(ActivityFindFishPeople activity, Context context, RefreshLoadMoreRecyclerView recyclerView, List<UserInfoBean> mList) {
        super(context, mList, recyclerView);
        this.activity=activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take the parent's layout
        // params while RecyclerView does the attaching.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_user_local, viewGroup, false);
        return new ContentViewHolder(itemView);
    }

    /**
     * Empty state shows a fixed text and image; emptySubText is left as the base class set it.
     */
    @Override
    protected void setEmptyImage(ImageView emptyImage,TextView emptyText,TextView emptySubText) {
        emptyText.setText("暂无内容~");
        emptyImage.setImageResource(R.drawable.img_no_friend);
        emptyImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Stops binding when there is no data, so the get below is never called on an empty list.
        if (NullUtil.isListEmpty(mData))
            return;
        final UserInfoBean bean= (UserInfoBean) mData.get(position);
        // A null bean or a holder of another type, such as the header's, leaves the row unbound.
        if (bean==null||!(viewHolder instanceof ContentViewHolder))
            return;
        ContentViewHolder holder= (ContentViewHolder) viewHolder;
        holder.tv_uname.setText(bean.getUname());
        // Falls back to a fixed placeholder line when the intro is null or empty.
        holder.tv_user_intro.setText(!NullUtil.isStringEmpty(bean.getIntro()) ?bean.getIntro() :"这家伙很懒，什么也没留下");
        if(bean.getUser_data()!=null){
            // Without user_data the fan count reads 0 instead of failing.
            holder.tv_fans_count.setText("粉丝 "+bean.getUser_data().getFollower_count());
        }else{
            holder.tv_fans_count.setText("粉丝 0");
        }

        holder.tv_distance.setVisibility(View.VISIBLE);
        // Distances of 1000 or more are formatted by getKString and labelled in kilometres;
        // smaller ones print raw with a metre label, e.g. 850 gives "距离 850 米".
        if(bean.getDistance()>=1000){
            holder.tv_distance.setText("距离 "+UnitSociax.getKString(bean.getDistance())+" 公里");
        }else{
            holder.tv_distance.setText("距离 "+bean.getDistance()+" 米");
        }
        GlideUtils.getInstance().glideLoadWithCircle(mContext, bean.getAvatar_big(), holder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
        // Holders are recycled, so each branch must set visibility explicitly or a headwear from
        // an earlier user would stay on screen.
        if (bean.getHeadwear() != null) {
            holder.iv_headwear.setVisibility(View.VISIBLE);
           FrescoUtils.getInstance().setImageUri(holder.iv_headwear, bean.getHeadwear().getImg(),R.drawable.transparent);
        } else {
            holder.iv_headwear.setVisibility(View.GONE);
        }
        //V标
        if (!NullUtil.isListEmpty(bean.getUser_group()) && (!NullUtil.isStringEmpty(bean.getUser_group().get(0)))) {
            holder.img_v.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().glideLoad(mContext, bean.getUser_group().get(0), holder.img_v, R.drawable.transparent);
        } else {
            holder.img_v.setVisibility(View.GONE);
        }
        //等级图
        holder.img_level.setImageResource(UnitSociax.getResId(mContext, "icon_level" + bean.getLevel().getLevel(), "drawable"));
        // Reset to visible on every bind because the VIP branch below may hide it for this holder.
        holder.img_level.setVisibility(View.VISIBLE);
        //VIP等级图

        if (bean.getVip_info() != null) {
            // A valid VIP or SVIP replaces the normal level icon with "vip" or "super_vip" plus
            // the VIP level, e.g. valid SVIP level 2 shows "super_vip2". Type values other than 0,
            // 1 or 2 leave img_vip_level as the last binding set it.
            switch (bean.getVip_info().getCurrent_vip_type()) {
                case 0: //普通用户
                    holder.img_vip_level.setVisibility(View.GONE);
                    break;
                case 1: //VIP用户
                    if (bean.getVip_info().isIs_valid()) {
                        holder.img_level.setVisibility(View.GONE);
                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip" + bean.getVip_info().getLevel(), "drawable"));
                    } else {
                        holder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;
                case 2: //SVIP用户
                    if (bean.getVip_info().isIs_valid()) {
                        holder.img_level.setVisibility(View.GONE);
                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip" + bean.getVip_info().getLevel(), "drawable"));
                    } else {
                        holder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            holder.img_vip_level.setVisibility(View.GONE);
        }

        /*
        1 是已关注，0未关注
        */
        if ((bean.getFollow_status().getFollowing() == 1) && (bean.getFollow_status().getFollower() == 1)) {
            holder.tv_follow.setText(R.string.follow_each);
            holder.tv_follow.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_stroke_gray);
            holder.tv_follow.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
        } else if (bean.getFollow_status().getFollowing() == 1) {
            holder.tv_follow.setText(R.string.fav_followed);
            holder.tv_follow.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_stroke_gray);
            holder.tv_follow.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
        } else if (bean.getFollow_status().getFollowing() == 0) {
            holder.tv_follow.setText(R.string.fav_add_follow);
            holder.tv_follow.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
            holder.tv_follow.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
        }

        //【关注】【取消关注】
        holder.tv_follow.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                FunctionChangeStatus mFunChangeStatus = new FunctionChangeStatus(mContext);
                // Passes the uid and whether this user is already followed.
                mFunChangeStatus.changeUserInfoFollow(bean.getUid(), (bean.getFollow_status().getFollowing() == 1));
                mFunChangeStatus.setListenerSociax(new ListenerSociax() {

                    // On success the in-memory flag flips, e.g. 0 becomes 1, and the full redraw
                    // then shows followed, or mutual if follower is already 1; follower itself is
                    // never changed here.
                    @Override
                    public void onTaskSuccess() {
                        //修改“关注状态”
                        if (bean.getFollow_status().getFollowing() == 0) {
                            bean.getFollow_status().setFollowing(1);
                        } else {
                            bean.getFollow_status().setFollowing(0);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskError() {
                        // On failure the bean is left as it was, so the button keeps its old
                        // state.
                        ToastUtils.showToastWithImg(mContext, "网络请求失败", 30);
                    }

                    @Override
                    public void onTaskCancle() {
                    }
                });
            }
        });
        // Tags the row view with its bean so code holding only the view can reach the item.
        viewHolder.itemView.setTag(bean);
    }
    /**
     * Registers the header with the base adapter through addHeader; the header row is then built
     * by onCreateHeader1ViewHolder.
     */
    public void setHeadData() {
        addHeader(6);
    }
    @Override
    public RecyclerView.ViewHolder onCreateHeader1ViewHolder(@NonNull ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_find_fish_people, viewGroup, false);
        return new HeadViewHolder(itemView);
    }

    @Override
    public void onBindHeader1ViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Cast is unchecked, so only a holder made by onCreateHeader1ViewHolder may reach this
        // method.
        final HeadViewHolder holder=(HeadViewHolder)viewHolder;
        holder.tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With contacts permission already granted, the search screen opens at once;
                // otherwise the permission is requested first and the same screen opens only when
                // granted.
                if(UnitSociax.checkPermissionGranted(mContext,Manifest.permission.READ_CONTACTS)){
                    Intent it = new Intent(mContext, ActivitySearchUser.class);
                    it.putExtra("type", 117);
                    mContext.startActivity(it);
                }else{
                    // RxPermissions needs an activity, so mContext must be an
                    // ActivityFindFishPeople here or the cast throws.
                    new RxPermissions((ActivityFindFishPeople)mContext)
                            .request(Manifest.permission.READ_CONTACTS)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean isGranted) throws Exception {
                                    if(isGranted){
                                        Intent it = new Intent(mContext, ActivitySearchUser.class);
                                        it.putExtra("type", 117);
                                        mContext.startActivity(it);
                                    }else{
                                        // A refusal only shows a toast; the search screen is not
                                        // opened.
                                        ToastUtils.showToastWithImg(mContext, "请在应用设置中打开通讯录和短信权限", 20);
                                    }
                                }
                            });
                }
            }
        });
        holder.tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the WeChat platform name to the hosting activity, which runs the share.
                activity.startShare(Wechat.NAME);
            }
        });
    }
    /**
     * Holds the two header entries so onBindHeader1ViewHolder can attach their click handlers.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_contact,tv_wechat;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_contact=itemView.findViewById(R.id.tv_contact);
            tv_wechat=itemView.findViewById(R.id.tv_wechat);
        }
    }
    /**
     * Looks up each row view once, when the row is inflated, so binding a recycled row does no
     * view lookups.
     */
    private final static class ContentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_headwear;
        ImageView img_v;
        ImageView img_level;
        ImageView img_vip_level;
        ImageView iv_user_head;
        TextView tv_uname,tv_user_intro,tv_fans_count,tv_distance,tv_follow;

        public ContentViewHolder(View itemView) {
            super(itemView);
            iv_headwear =  itemView.findViewById(R.id.iv_headwear);
            img_v =  itemView.findViewById(R.id.img_v);
            img_level =  itemView.findViewById(R.id.img_level);
            img_vip_level =  itemView.findViewById(R.id.img_vip_level);
            iv_user_head=itemView.findViewById(R.id.iv_user_head);
            tv_uname=itemView.findViewById(R.id.tv_uname);
            tv_user_intro=itemView.findViewById(R.id.tv_user_intro);
            tv_fans_count=itemView.findViewById(R.id.tv_fans_count);
            tv_distance=itemView.findViewById(R.id.tv_distance);
            tv_follow=itemView.findViewById(R.id.tv_follow);
        }
    }
}
