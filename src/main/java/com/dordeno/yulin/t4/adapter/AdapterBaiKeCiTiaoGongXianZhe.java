/*
 * Binds each UserInfoBean into an item_citaogonxianzhe row with a circular avatar, the user name,
 * a follower count and a follow button. Whether the button shows depends on login state and the
 * bean's follow status. When a logged-in user taps it, FunctionChangeStatus.changeUserInfoFollow
 * receives the uid and the current follow state, and on success the bean's flag is flipped locally
 * and the whole list is rebound. When logged out, the tap opens ActivityLogin instead. Taps on
 * ll_all and tv_del are handed to the hosting screen as child clicks.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.List;

public class AdapterBaiKeCiTiaoGongXianZhe extends BaseMyQuickAdapter<UserInfoBean, BaseViewHolder> {

    private int type;

    public AdapterBaiKeCiTiaoGongXianZhe(Context context, List<UserInfoBean> datas) {
        super(context, R.layout.item_citaogonxianzhe, datas, R.drawable.img_no_admin, "没有用户~", "", false);
    }

    public AdapterBaiKeCiTiaoGongXianZhe(Context context, List<UserInfoBean> datas, boolean canLoadMore) {
        super(context, R.layout.item_citaogonxianzhe, datas, canLoadMore);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfoBean userInfoBean) {

        final ImageView ivHead = holder.getView(R.id.image_head);
        final TextView tvAdd = holder.getView(R.id.image_add);

        // Both ids are registered with the library's item-child click mechanism, so their handling
        // lives in whatever listener the owning screen sets on this adapter, not here.
        holder.addOnClickListener(R.id.ll_all);
        holder.addOnClickListener(R.id.tv_del);
        // The avatar URL is read through getAvatar(), so every bean must carry a non-null avatar
        // object or binding throws.
        GlideUtils.getInstance().glideLoadWithCircle(mContext, userInfoBean.getAvatar().getAvatar_middle(), ivHead, com.dordeno.tschat.R.drawable.default_user);

        holder.setText(R.id.tv_manager_name, userInfoBean.getUname());

        // Logged-out users always see the follow button, so a tap can route them to login.
        // Logged-in users see it only while following is 0, and it is hidden once followed. Each
        // branch sets visibility explicitly, so a recycled row never keeps the previous user's
        // state.
        if (Thinksns.isLogin()) {
            if (userInfoBean.getFollow_status().getFollowing() == 0) {
                tvAdd.setVisibility(View.VISIBLE);
                tvAdd.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
                tvAdd.setText(R.string.fav_add_follow);
                tvAdd.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
            } else {
                tvAdd.setVisibility(View.GONE);
            }
        } else {
            tvAdd.setVisibility(View.VISIBLE);
            tvAdd.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
            tvAdd.setText(R.string.fav_add_follow);
            tvAdd.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
        }

        // The count is concatenated with the suffix text, e.g. a follower count of 12 renders as
        // "12粉丝".
        holder.setText(R.id.tv_fans, userInfoBean.getFollower_count() + "粉丝");

        // A new listener is attached on every bind, replacing the one left on a recycled view, so
        // a tap always acts on the bean bound at that moment.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Thinksns.isLogin()) {
                    FunctionChangeStatus functionChangeStatus = new FunctionChangeStatus(mContext);
                    // The second argument is true only when following is exactly 1, so the call
                    // receives the state before the change; e.g. following 0 passes false.
                    functionChangeStatus.changeUserInfoFollow(userInfoBean.getUid(),
                            userInfoBean.getFollow_status().getFollowing() == 1);
                    functionChangeStatus.setListenerSociax(new ListenerSociax() {
                        @Override
                        public void onTaskSuccess() {
                            // The flag is flipped only after success is reported: 0 becomes 1 and
                            // any other value becomes 0. notifyDataSetChanged then rebinds the
                            // row, which hides the button after a follow.
                            if (userInfoBean.getFollow_status().getFollowing() == 0) {
                                userInfoBean.getFollow_status().setFollowing(1);
                            } else {
                                userInfoBean.getFollow_status().setFollowing(0);
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onTaskError() {
                            // On failure the bean is left untouched, so the row keeps showing its
                            // previous state.
                            ToastUtils.showToastWithImg(mContext, "网络请求失败", 30);
                        }

                        @Override
                        public void onTaskCancle() {

                        }
                    });
                } else {
                    mContext.startActivity(new Intent(mContext, ActivityLogin.class));
                }
            }
        });
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }

}
