/*
 * Shows a list of ModelUser search results, each with avatar, optional headwear, first approval
 * badge, follow button, name, level or VIP badge, certification text and follower count.
 * getRealView reuses a holder under R.id.tag_viewholder and binds each part from the model. It
 * reads login state from Thinksns to decide whether the follow button shows. A follow tap goes to
 * the SearchFriendListener when logged in and opens ActivityLogin otherwise. Taps on the avatar or
 * the row open ActivityUserInfo with the user's uid. getMaxId reports the last user's uid.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.search.SearchFriendListener;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * descrition:搜索适配器
 */

public class AdapterSearchFriend extends ListBaseAdapter<ModelUser> {
    /**
     * Kept beside the base mContext. It is used for the login intent and for resolving VIP
     * drawables.
     */
    private Context context;
    private SearchFriendListener searchFriendListener;

    public AdapterSearchFriend(Context context ,SearchFriendListener searchFriendListener) {
        super(context);
        this.context = context;
        this.searchFriendListener=searchFriendListener;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        // The model is read below with no null check, so every item in the list must be non-null.
        final ModelUser model = getItem(position);
        ViewHolder holder;
        if (convertView != null && convertView.getTag(R.id.tag_viewholder) != null) {
            holder = (ViewHolder) convertView.getTag(R.id.tag_viewholder);
        } else {
            convertView = getLayoutInflater(mContext).inflate(R.layout.listitem_user_local, null);
            holder = new ViewHolder();

            holder.tv_follow = convertView.findViewById(R.id.tv_follow);
            holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            holder.iv_headwear = (SimpleDraweeView) convertView.findViewById(R.id.iv_headwear);
            holder.tv_uname = (TextView) convertView.findViewById(R.id.tv_uname);
            holder.img_v = (ImageView) convertView.findViewById(R.id.img_v);
            holder.img_level = (ImageView) convertView.findViewById(R.id.img_level);
            holder.img_vip_level = (ImageView) convertView.findViewById(R.id.img_vip_level);
            holder.tv_user_intro = (TextView) convertView.findViewById(R.id.tv_user_intro);
            holder.tv_fans_count = (TextView) convertView.findViewById(R.id.tv_fans_count);
            holder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
            convertView.setTag(R.id.tag_viewholder, holder);
        }
        GlideUtils.getInstance().glideLoadWithCircle(mContext, model.getPostUface(), holder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
        //头饰
        if (model.getHeadwear() != null) {
            holder.iv_headwear.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(holder.iv_headwear, model.getHeadwear().getImg(), R.drawable.transparent);
        } else {
            holder.iv_headwear.setVisibility(View.GONE);
        }
        // The badge shows the first approval entry only. It needs the approval list to hold at
        // least one element, and an empty list hides the badge.
        if (model.getUserApprove() != null && model.getUserApprove().getApprove().size() > 0) {
            holder.img_v.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().glideLoad(mContext, model.getUserApprove().getApprove().get(0), holder.img_v, R.drawable.transparent);
        } else {
            holder.img_v.setVisibility(View.GONE);
        }

        // Example: a logged-in user viewing their own row gets equal uids, so the first test
        // fails. isLogin is then true, so the button is GONE. Logged-out users always see the
        // button, and tapping it leads to login.
        if (Thinksns.getMy() !=null &&!( model.getUid() ==Thinksns.getMy().getUid() ) &&! model.isFollowed() ) {
            holder.tv_follow.setVisibility(View.VISIBLE);
        } else {
            holder.tv_follow.setVisibility(Thinksns.isLogin() ? View.GONE : View.VISIBLE);
        }

        holder.tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Thinksns.isLogin()) {
                    // Disabling the view before notifying the listener blocks repeat taps from
                    // sending a second follow request for the same row.
                    v.setClickable(false);

                    if(searchFriendListener!=null){
                        searchFriendListener.onFollowWeibo(model);
                    }

                } else {
                    // Signed-out taps open the login screen instead of following.
                    context.startActivity(new Intent(context, ActivityLogin.class));
                }
            }
        });

        //名称
        holder.tv_uname.setText(model.getUserName()+"");
        //等级
        if (holder.img_level != null&& model.getUserLevel() != null) {
            // The level drawable is found by name through UnitSociax.getResId; level 3 asks for
            // "icon_level3". The null checks handle a layout that lacks img_level.
            holder.img_level.setVisibility(View.VISIBLE);
            holder.img_level.setImageResource(UnitSociax.getResId(mContext, "icon_level" + model.getUserLevel().getLevel(), "drawable"));
        } else if (holder.img_level != null) {
            holder.img_level.setVisibility(View.GONE);
        }
        //会员等级
        if (model.getVip_info() != null) {
            // A valid VIP hides the ordinary level icon and shows "vip" or "super_vip" plus the
            // level. For example, type 2 at level 1 asks for "super_vip1". A type other than 0, 1
            // or 2 leaves the VIP badge as the last bind left it.
            switch (model.getVip_info().getCurrent_vip_type()) {
                case 0://不显示vip等级
                    holder.img_vip_level.setVisibility(View.GONE);
                    break;
                case 1: //显示vip等级
                    if (model.getVip_info().isIs_valid()) {
                        holder.img_level.setVisibility(View.GONE);
                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(context, "vip" + model.getVip_info().getLevel(), "drawable"));
                    } else {
                        holder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;
                case 2://显示超级vip等级
                    if (model.getVip_info().isIs_valid()) {
                        holder.img_level.setVisibility(View.GONE);
                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(context, "super_vip" + model.getVip_info().getLevel(), "drawable"));
                    } else {
                        holder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            holder.img_vip_level.setVisibility(View.GONE);
        }


        // getItem(position) returns the same item held in model, so the certification text comes
        // from the row being bound. Empty text hides the line.
        if (!NullUtil.isStringEmpty(getItem(position).getCertInfo())) {  //显示认证信息
            String certInfo = getItem(position).getCertInfo();
            holder.tv_user_intro.setText(certInfo);
            holder.tv_user_intro.setVisibility(View.VISIBLE);

        } else {
            holder.tv_user_intro.setVisibility(View.GONE);
        }

        //粉丝
        holder.tv_fans_count.setText("粉丝 "+model.getFollowedCount());



        // The avatar and the whole row both open the profile page with the uid under the "uid"
        // extra.
        holder.iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityUserInfo.class);
                intent.putExtra("uid", model.getUid());
                mContext.startActivity(intent);
            }
        });


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityUserInfo.class);
                intent.putExtra("uid", model.getUid());
                mContext.startActivity(intent); // 个人资料页
            }
        });


        return convertView;
    }

    /**
     * Returns 0 for an empty list, otherwise the uid of the last loaded user.
     */
    @Override
    public int getMaxId() {
        if (getLast() == null) {
            return 0;
        } else {
            return getLast().getUid();
        }
    }

    private class ViewHolder {
        LinearLayout ll_user_info;
        TextView tv_uname, tv_fans_count, tv_user_intro, tv_follow;
        ImageView iv_user_head, img_v, img_level, img_vip_level;
        SimpleDraweeView iv_headwear;
    }
}
