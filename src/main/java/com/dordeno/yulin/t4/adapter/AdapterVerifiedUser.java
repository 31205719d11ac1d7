/*
 * Binds verified users into the listitem_user row for a CShawnAdapter, which asks getLayoutId for
 * the layout and calls initView for each row. Each row shows avatar, name, a VIP badge,
 * certification text, group badges and a follow button that is hidden on the logged-in user's own
 * row. A follow tap sends the change through FunctionChangeStatus and, only after the request
 * succeeds, flips the local follow flag and rebinds the list, so the button text changes only once
 * the request has succeeded.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.model.VipBean;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class AdapterVerifiedUser extends CShawnAdapter<UserInfoBean> {
    public AdapterVerifiedUser(Context cxt) {
        super(cxt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_user;
    }

    /**
     * 初始化视图
     * @param holder
     * @param position
     */
    @Override
    protected void initView(CShawnViewHolder holder, int position,final UserInfoBean bean) {
        ImageView image_photo = (ImageView) holder.getView(R.id.image_photo);
        // Loads the middle-size avatar as a circle, falling back to default_user.
        GlideUtils.getInstance().glideLoadWithCircle(mContext,
                bean.getAvatar().getAvatar_middle(),image_photo, R.drawable.default_user);
        TextView textView=(TextView) holder.getView(R.id.unnames);
        textView.setText(bean.getUname());

        VipBean vipInfoBean = bean.getVip_info();
        // Type 1 uses the "vip" prefix and type 2 "super_vip", followed by the VIP level, e.g.
        // type 1 at level 2 gives "vip2"; a valid membership also hides img_level, while an
        // invalid one or missing VIP info hides the VIP badge.
        if (vipInfoBean != null) {
            switch (bean.getVip_info().getCurrent_vip_type()) {
                case 0:
                    ((ImageView) holder.getView(R.id.img_vip_level)).setVisibility(View.GONE);
                    break;
                case 1:
                    //钻石会员
                    if (bean.getVip_info().isIs_valid()) {
                        ((ImageView) holder.getView(R.id.img_level)).setVisibility(View.GONE);
                        ((ImageView) holder.getView(R.id.img_vip_level)).setVisibility(View.VISIBLE);
                        ((ImageView) holder.getView(R.id.img_vip_level)).setImageResource(UnitSociax.getResId(mContext, "vip"
                                + bean.getVip_info().getLevel(), "drawable"));
                    } else {
                        ((ImageView) holder.getView(R.id.img_vip_level)).setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    //至尊会员
                    if (bean.getVip_info().isIs_valid()) {
                        ((ImageView) holder.getView(R.id.img_level)).setVisibility(View.GONE);
                        ((ImageView) holder.getView(R.id.img_vip_level)).setVisibility(View.VISIBLE);
                        ((ImageView) holder.getView(R.id.img_vip_level)).setImageResource(UnitSociax.getResId(mContext, "super_vip"
                                + bean.getVip_info().getLevel(), "drawable"));
                    } else {
                        ((ImageView) holder.getView(R.id.img_vip_level)).setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            ((ImageView) holder.getView(R.id.img_vip_level)).setVisibility(View.GONE);
        }


        TextView content = (TextView) holder.getView(R.id.uncontent);
        content.setText(bean.getCertInfo());
        // Group badges from the bean's user group list are added into ll_uname_adn, passing the
        // value 14.
        UnitSociax.addUserGroup(mContext, bean.getUser_group(), (LinearLayout) holder.getView(R.id.ll_uname_adn), 14);
        // Only following == 0 shows the follow action; any other value shows the followed state.
        if (bean.getFollow_status().getFollowing() == 0) {
            holder.getView(R.id.image_add).setBackgroundResource(R.drawable.roundbackground_blue);
            ((TextView) holder.getView(R.id.image_add)).setText(R.string.fav_add_follow);
            ((TextView) holder.getView(R.id.image_add)).setTextColor(mContext.getResources().getColor(R.color.color_of_cursor));
        } else {
            holder.getView(R.id.image_add).setBackgroundResource(R.drawable.bg_stroke_gray);
            ((TextView) holder.getView(R.id.image_add)).setText(R.string.fav_followed);
            ((TextView) holder.getView(R.id.image_add)).setTextColor(mContext.getResources().getColor(R.color.color_stroke_gray));
        }

        // Comparing uids hides the button on the logged-in user's own row; with no logged-in user
        // it stays visible.
        if (Thinksns.getMy() != null) {
            holder.getView(R.id.image_add).setVisibility(bean.getUid() == Thinksns.getMy().getUid() ? View.GONE : View.VISIBLE);
        } else {
            holder.getView(R.id.image_add).setVisibility(View.VISIBLE);
        }
        holder.getView(R.id.image_add).setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(final View v) {
                // Disables the button until the request ends; changeUserInfoFollow receives true
                // when the user is already followed, e.g. following 1 passes true.
                v.setClickable(false);
                FunctionChangeStatus fun = new FunctionChangeStatus(mContext);
                fun.changeUserInfoFollow(bean.getUid() , bean.getFollow_status().getFollowing() == 1);
                fun.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {
                        // Flips following between 0 and 1 locally; notifyDataSetChanged rebinds
                        // the row, and setting the new click listener there makes the button
                        // clickable again, because View.setOnClickListener turns clickability on.
                        if (bean.getFollow_status().getFollowing() == 0) {
                            bean.getFollow_status().setFollowing(1);
                        } else {
                            bean.getFollow_status().setFollowing(0);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskError() {
                        // On failure shows a toast saying the network request failed and
                        // re-enables the button so the user can retry.
                        ToastUtils.showToastWithImg(mContext, "网络请求失败",30);
                        v.setClickable(true);
                    }

                    @Override
                    public void onTaskCancle() {
                        // A cancelled request also re-enables the button.
                        v.setClickable(true);
                    }
                });
            }
        });
    }
}
